/*
 * Stores six string parameters, a context and an extra key/value map, and returns each string
 * either raw or URL-encoded as UTF-8. The map is turned into a JSON object string only on request.
 * Setters exist for b, d, e and the context, and n() checks exactly those four before the values
 * are used. clone gives each copy its own map.
 */
package com.weibo.ssosdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 implements Cloneable {

    private String b = "";
    private String c = "";
    private String d = "";
    private String e = "";
    private String f = "";
    private String g = "";
    private HashMap<String, String> h = new HashMap<>();
    private Context a;

    /**
     * URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c". Java platforms must support
     * UTF-8, so the "" fallback is not reached in practice.
     */
    private String m(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public String a(boolean isEncode) {
        if (isEncode) {
            return m(b);
        } else {
            return b;
        }
    }

    public Context b() {
        return a;
    }

    /**
     * An empty map gives "" rather than "{}", and one failing put drops the whole result. Keys
     * come out in HashMap iteration order, so their order in the JSON text can vary.
     */
    public String c(boolean isEncode) {
        if (h.isEmpty()){
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : h.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                return "";
            }
        }
        if (isEncode) {
            return m(jsonObject.toString());
        } else {
            return jsonObject.toString();
        }
    }

    // Copies the extra parameter map so the clone does not share it
    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so the strings and the context stay shared, and
            // only the map is rebuilt below.
            b_2 clone = (b_2) super.clone();
            HashMap<String, String> newParams = new HashMap<>();
            for (Map.Entry<String, String> entry : clone.h.entrySet()) {
                newParams.put(entry.getKey(), entry.getValue());
            }
            clone.h = newParams;
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String d(boolean isEncode) {
        if (isEncode) {
            return m(d);
        } else {
            return d;
        }
    }

    public String e(boolean isEncode) {
        if (isEncode) {
            return m(f);
        } else {
            return f;
        }
    }

    public String f(boolean isEncode) {
        if (isEncode) {
            return m(c);
        } else {
            return c;
        }
    }

    public String g(boolean isEncode) {
        if (isEncode) {
            return m(g);
        } else {
            return g;
        }
    }

    public String h(boolean isEncode) {
        if (isEncode) {
            return m(e);
        } else {
            return e;
        }
    }

    public void i(String value) {
        this.b = value;
    }

    public void j(Context context) {
        // Only the application context is kept. A null argument throws NullPointerException here.
        this.a = context.getApplicationContext();
    }

    public void k(String value) {
        this.d = value;
    }

    public void l(String value) {
        this.e = value;
    }

    public boolean n() {
        // The fields c, f and g and the map are not checked, so they may still be empty when this
        // returns true.
        return a != null && !TextUtils.isEmpty(b) && !TextUtils.isEmpty(d) && !TextUtils.isEmpty(e);
    }

}
