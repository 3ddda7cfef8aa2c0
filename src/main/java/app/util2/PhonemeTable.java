/*
 * Builds a map at class load from cmu codes to four notations (ipa63, ipa88, kk and symbol), read
 * from an embedded JSON table, and answers getSymbol lookups from it. The static block parses the
 * table and fills the shared phonemes map, and getSymbol only reads that map after folding AH1
 * into AH. Rows whose cmu codes match share one entry, so later rows overwrite earlier ones. Rows
 * with an empty cmu all land under the empty key.
 */
package app.util2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音素表
 */
public abstract class PhonemeTable {

    /**
     * The outer key is the row's cmu string exactly as written, including multi-code keys with
     * spaces such as "Y UW" or "T S". The value is a HashMap with the keys ipa63, ipa88, kk and
     * symbol, all Strings. Only the static block writes it, and the JVM finishes that block before
     * getSymbol can run.
     */
    private static Map phonemes;

    static{
        try{
            // The map is created before parsing, so a JSONException part way through leaves a
            // non-null map holding the rows parsed so far, and getSymbol returns the empty string
            // for the rest.
            phonemes = new HashMap();
            // Each array element is a JSON string whose text is itself a JSON object, which is why
            // the escaping is doubled and the loop parses each element a second time. Every row
            // gives cmu, ipa63, ipa88, kk and symbol. Several rows, such as "axr" and "ao r", have
            // an empty cmu and fill only kk and symbol, and some rows such as ER have an empty kk.
            JSONArray array = new JSONArray("[\n" +
                    "  \"{\\\"cmu\\\":\\\"IH\\\",\\\"ipa63\\\":\\\"i\\\",\\\"ipa88\\\":\\\"\u026a\\\",\\\"kk\\\":\\\"\u026a\\\",\\\"symbol\\\":\\\"ih\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"AH0\\\",\\\"ipa63\\\":\\\"\u04d9\\\",\\\"ipa88\\\":\\\"\u0259\\\",\\\"kk\\\":\\\"\u04d9\\\",\\\"symbol\\\":\\\"ax\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"AA\\\",\\\"ipa63\\\":\\\"\u0254\\\",\\\"ipa88\\\":\\\"\u0252\\\",\\\"kk\\\":\\\"\u0254\\\",\\\"symbol\\\":\\\"oh\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"UH\\\",\\\"ipa63\\\":\\\"u\\\",\\\"ipa88\\\":\\\"\u028a\\\",\\\"kk\\\":\\\"\u028a\\\",\\\"symbol\\\":\\\"uh\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"AH\\\",\\\"ipa63\\\":\\\"\u028c\\\",\\\"ipa88\\\":\\\"\u028c\\\",\\\"kk\\\":\\\"\u028c\\\",\\\"symbol\\\":\\\"ah\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"EH\\\",\\\"ipa63\\\":\\\"e\\\",\\\"ipa88\\\":\\\"e\\\",\\\"kk\\\":\\\"\u025b\\\",\\\"symbol\\\":\\\"eh\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"AE\\\",\\\"ipa63\\\":\\\"\u00e6\\\",\\\"ipa88\\\":\\\"\u00e6\\\",\\\"kk\\\":\\\"\u00e6\\\",\\\"symbol\\\":\\\"ae\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"IY\\\",\\\"ipa63\\\":\\\"i:\\\",\\\"ipa88\\\":\\\"i\u02d0\\\",\\\"kk\\\":\\\"i\\\",\\\"symbol\\\":\\\"iy\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"ER\\\",\\\"ipa63\\\":\\\"\u04d9:\\\",\\\"ipa88\\\":\\\"\u025c\u02d0\\\",\\\"kk\\\":\\\"\\\",\\\"symbol\\\":\\\"er\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"\\\",\\\"ipa63\\\":\\\"\\\",\\\"ipa88\\\":\\\"\\\",\\\"kk\\\":\\\"\u025a\u025d:\\\",\\\"symbol\\\":\\\"axr\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"AO\\\",\\\"ipa63\\\":\\\"\u0254:\\\",\\\"ipa88\\\":\\\"\u0254\u02d0\\\",\\\"kk\\\":\\\"\u0254\\\",\\\"symbol\\\":\\\"ao\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"\\\",\\\"ipa63\\\":\\\"\\\",\\\"ipa88\\\":\\\"\\\",\\\"kk\\\":\\\"\u0254r\\\",\\\"symbol\\\":\\\"ao r\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"UW\\\",\\\"ipa63\\\":\\\"u:\\\",\\\"ipa88\\\":\\\"u\u02d0\\\",\\\"kk\\\":\\\"u\\\",\\\"symbol\\\":\\\"uw\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"Y UW\\\",\\\"ipa63\\\":\\\"ju:\\\",\\\"ipa88\\\":\\\"ju:\\\",\\\"kk\\\":\\\"u\\\",\\\"symbol\\\":\\\"y uw\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"AA R\\\",\\\"ipa63\\\":\\\"\u0251:\\\",\\\"ipa88\\\":\\\"\u0251\u02d0\\\",\\\"kk\\\":\\\"\u0251\\\",\\\"symbol\\\":\\\"aa\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"\\\",\\\"ipa63\\\":\\\"\\\",\\\"ipa88\\\":\\\"\\\",\\\"kk\\\":\\\"\u0251r\\\",\\\"symbol\\\":\\\"aa r\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"EY\\\",\\\"ipa63\\\":\\\"ei\\\",\\\"ipa88\\\":\\\"e\u026a\\\",\\\"kk\\\":\\\"e\\\",\\\"symbol\\\":\\\"ey\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"AY\\\",\\\"ipa63\\\":\\\"ai\\\",\\\"ipa88\\\":\\\"a\u026a\\\",\\\"kk\\\":\\\"a\u026a\\\",\\\"symbol\\\":\\\"ay\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"OY\\\",\\\"ipa63\\\":\\\"\u0254i\\\",\\\"ipa88\\\":\\\"\u0254\u026a\\\",\\\"kk\\\":\\\"\u0254\u026a\\\",\\\"symbol\\\":\\\"oy\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"AW\\\",\\\"ipa63\\\":\\\"au\\\",\\\"ipa88\\\":\\\"a\u028a\\\",\\\"kk\\\":\\\"a\u028a\\\",\\\"symbol\\\":\\\"aw\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"OW\\\",\\\"ipa63\\\":\\\"\u04d9u\\\",\\\"ipa88\\\":\\\"\u0259\u028a\\\",\\\"kk\\\":\\\"o\\\",\\\"symbol\\\":\\\"ow\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"IH R\\\",\\\"ipa63\\\":\\\"i\u04d9\\\",\\\"ipa88\\\":\\\"\u026a\u0259\\\",\\\"kk\\\":\\\"\u026a\u04d9\\\",\\\"symbol\\\":\\\"ia\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"\\\",\\\"ipa63\\\":\\\"\\\",\\\"ipa88\\\":\\\"\\\",\\\"kk\\\":\\\"\u026ar\\\",\\\"symbol\\\":\\\"ih r\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"EH R\\\",\\\"ipa63\\\":\\\"\u025b\u04d9\\\",\\\"ipa88\\\":\\\"e\u0259\\\",\\\"kk\\\":\\\"\\\",\\\"symbol\\\":\\\"ea\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"\\\",\\\"ipa63\\\":\\\"\\\",\\\"ipa88\\\":\\\"\\\",\\\"kk\\\":\\\"\u025br\\\",\\\"symbol\\\":\\\"eh r\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"UW R\\\",\\\"ipa63\\\":\\\"u\u04d9\\\",\\\"ipa88\\\":\\\"\u028a\u0259\\\",\\\"kk\\\":\\\"\\\",\\\"symbol\\\":\\\"ua\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"\\\",\\\"ipa63\\\":\\\"\\\",\\\"ipa88\\\":\\\"\\\",\\\"kk\\\":\\\"\u028ar\\\",\\\"symbol\\\":\\\"uh r\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"P\\\",\\\"ipa63\\\":\\\"p\\\",\\\"ipa88\\\":\\\"p\\\",\\\"kk\\\":\\\"p\\\",\\\"symbol\\\":\\\"p\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"K\\\",\\\"ipa63\\\":\\\"k\\\",\\\"ipa88\\\":\\\"k\\\",\\\"kk\\\":\\\"k\\\",\\\"symbol\\\":\\\"k\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"M\\\",\\\"ipa63\\\":\\\"m\\\",\\\"ipa88\\\":\\\"m\\\",\\\"kk\\\":\\\"m\\\",\\\"symbol\\\":\\\"m\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"S\\\",\\\"ipa63\\\":\\\"s\\\",\\\"ipa88\\\":\\\"s\\\",\\\"kk\\\":\\\"s\\\",\\\"symbol\\\":\\\"s\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"F\\\",\\\"ipa63\\\":\\\"f\\\",\\\"ipa88\\\":\\\"f\\\",\\\"kk\\\":\\\"f\\\",\\\"symbol\\\":\\\"f\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"SH\\\",\\\"ipa63\\\":\\\"\u0283\\\",\\\"ipa88\\\":\\\"\u0283\\\",\\\"kk\\\":\\\"\u0283\\\",\\\"symbol\\\":\\\"sh\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"T S\\\",\\\"ipa63\\\":\\\"ts\\\",\\\"ipa88\\\":\\\"ts\\\",\\\"kk\\\":\\\"ts\\\",\\\"symbol\\\":\\\"t s\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"B\\\",\\\"ipa63\\\":\\\"b\\\",\\\"ipa88\\\":\\\"b\\\",\\\"kk\\\":\\\"b\\\",\\\"symbol\\\":\\\"b\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"G\\\",\\\"ipa63\\\":\\\"\u0261\\\",\\\"ipa88\\\":\\\"g\\\",\\\"kk\\\":\\\"\u0261\\\",\\\"symbol\\\":\\\"g\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"N\\\",\\\"ipa63\\\":\\\"n\\\",\\\"ipa88\\\":\\\"n\\\",\\\"kk\\\":\\\"n\\\",\\\"symbol\\\":\\\"n\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"Z\\\",\\\"ipa63\\\":\\\"z\\\",\\\"ipa88\\\":\\\"z\\\",\\\"kk\\\":\\\"z\\\",\\\"symbol\\\":\\\"z\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"V\\\",\\\"ipa63\\\":\\\"v\\\",\\\"ipa88\\\":\\\"v\\\",\\\"kk\\\":\\\"v\\\",\\\"symbol\\\":\\\"v\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"ZH\\\",\\\"ipa63\\\":\\\"\u0292\\\",\\\"ipa88\\\":\\\"\u0292\\\",\\\"kk\\\":\\\"\u0292\\\",\\\"symbol\\\":\\\"zh\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"D Z\\\",\\\"ipa63\\\":\\\"dz\\\",\\\"ipa88\\\":\\\"dz\\\",\\\"kk\\\":\\\"dz\\\",\\\"symbol\\\":\\\"d z\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"T\\\",\\\"ipa63\\\":\\\"t\\\",\\\"ipa88\\\":\\\"t\\\",\\\"kk\\\":\\\"t\\\",\\\"symbol\\\":\\\"t\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"L\\\",\\\"ipa63\\\":\\\"l\\\",\\\"ipa88\\\":\\\"l\\\",\\\"kk\\\":\\\"l\\\",\\\"symbol\\\":\\\"l\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"NG\\\",\\\"ipa63\\\":\\\"\u014b\\\",\\\"ipa88\\\":\\\"\u014b\\\",\\\"kk\\\":\\\"\u014b\\\",\\\"symbol\\\":\\\"ng\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"TH\\\",\\\"ipa63\\\":\\\"\u03b8\\\",\\\"ipa88\\\":\\\"\u03b8\\\",\\\"kk\\\":\\\"\u03b8\\\",\\\"symbol\\\":\\\"th\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"W\\\",\\\"ipa63\\\":\\\"w\\\",\\\"ipa88\\\":\\\"w\\\",\\\"kk\\\":\\\"w\\\",\\\"symbol\\\":\\\"w\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"CH\\\",\\\"ipa63\\\":\\\"t\u0283\\\",\\\"ipa88\\\":\\\"t\u0283\\\",\\\"kk\\\":\\\"t\u0283\\\",\\\"symbol\\\":\\\"ch\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"T R\\\",\\\"ipa63\\\":\\\"tr\\\",\\\"ipa88\\\":\\\"tr\\\",\\\"kk\\\":\\\"tr\\\",\\\"symbol\\\":\\\"t r\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"D\\\",\\\"ipa63\\\":\\\"d\\\",\\\"ipa88\\\":\\\"d\\\",\\\"kk\\\":\\\"d\\\",\\\"symbol\\\":\\\"d\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"R\\\",\\\"ipa63\\\":\\\"r\\\",\\\"ipa88\\\":\\\"r\\\",\\\"kk\\\":\\\"r\\\",\\\"symbol\\\":\\\"r\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"HH\\\",\\\"ipa63\\\":\\\"h\\\",\\\"ipa88\\\":\\\"h\\\",\\\"kk\\\":\\\"h\\\",\\\"symbol\\\":\\\"hh\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"DH\\\",\\\"ipa63\\\":\\\"\u00f0\\\",\\\"ipa88\\\":\\\"\u00f0\\\",\\\"kk\\\":\\\"\u00f0\\\",\\\"symbol\\\":\\\"dh\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"Y\\\",\\\"ipa63\\\":\\\"j\\\",\\\"ipa88\\\":\\\"j\\\",\\\"kk\\\":\\\"j\\\",\\\"symbol\\\":\\\"y\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"JH\\\",\\\"ipa63\\\":\\\"d\u0292\\\",\\\"ipa88\\\":\\\"d\u0292\\\",\\\"kk\\\":\\\"d\u0292\\\",\\\"symbol\\\":\\\"jh\\\"}\",\n" +
                    "  \"{\\\"cmu\\\":\\\"D R\\\",\\\"ipa63\\\":\\\"dr\\\",\\\"ipa88\\\":\\\"dr\\\",\\\"kk\\\":\\\"dr\\\",\\\"symbol\\\":\\\"d r\\\"}\"\n" +
                    "]");
            // Rows are applied in array order, which matters because a later row with the same cmu
            // overwrites an earlier one.
            int n = array.length();
            for(int i = 0; i < n; i++){
                // optString returns the element's text rather than a nested object, and new
                // JSONObject parses that text. A malformed row throws here and ends the whole loop
                // through the catch below.
                JSONObject obj = new JSONObject(array.optString(i));
                // A missing cmu becomes the empty key. In this table the empty key gathers the six
                // rows axr, ao r, aa r, ih r, eh r and uh r. Each of them overwrites the same
                // inner map, so only the last one, uh r, survives, and getSymbol("") returns "uh
                // r".
                String cmu = obj.optString("cmu", "");
                // An existing inner map is reused rather than replaced, so for a duplicate cmu
                // every field takes the later row's value, since the four puts always write all
                // four keys.
                Map map = (Map) phonemes.get(cmu);
                if(map == null){
                    map = new HashMap();
                    phonemes.put(cmu, map);
                }
                // Missing fields are stored as the empty string, never null, so the String cast in
                // getSymbol yields a String for any key that is present.
                map.put("ipa63", obj.optString("ipa63", ""));
                map.put("ipa88", obj.optString("ipa88", ""));
                map.put("kk", obj.optString("kk", ""));
                map.put("symbol", obj.optString("symbol", ""));
            }
        }catch(JSONException e){}
    }

    /**
     * 获取symbol
     */
    public static String getSymbol(String cmu){
        // AH1 is folded into AH before the lookup, so it returns the AH row's symbol "ah"; AH0
        // keeps its own row, the schwa "ax". Other stress forms such as AH2 are not folded. A null
        // or unknown code returns the empty string.
        if(TextUtils.equals(cmu, "AH1")) cmu = "AH";
        // The lookup is an exact, case-sensitive match on the whole string. So "ih" or "IH1"
        // returns the empty string while "IH" returns "ih", and a multi-code string like "AA R"
        // must carry exactly one space to find the "aa" row.
        Map map = (Map) phonemes.get(cmu);
        if(map != null){
            // The stored symbol may itself contain a space: "AA R" gives "aa", but "Y UW" gives "y
            // uw" and "T S" gives "t s".
            return (String) map.get("symbol");
        }else{
            return "";
        }
    }

}
