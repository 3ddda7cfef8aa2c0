/*
 * Section with type 1 and position 2 that holds ChapterInfo cards read from info.cardinfo in the
 * JSON.
 */
package app.model.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ChapterInfo;

public class CardSection extends BaseSection {
    public List<ChapterInfo> cards = new ArrayList<>();
    public int firstIndex = -1;
    public int lastIndex = -1;
    public boolean hasMore = false;

    public CardSection(JSONObject json){
        type = 1;
        position = 2;
        // The preset title is set before parseJson, so it remains only when json is null; a JSON
        // object without a title key leaves an empty string.
        title = "每日学";
        parseJson(json);
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                JSONArray array = info.optJSONArray("cardinfo");
                if (array != null && array.length() > 0) {
                    // Every index adds one card in array order; optJSONObject returns null for a
                    // non-object element, and that null is passed to fromJson.
                    for (int i=0; i<array.length();i++){
                        ChapterInfo info1 = new ChapterInfo();
                        info1.fromJson(array.optJSONObject(i));
                        cards.add(info1);
                    }
                }
            }
        }
    }
}
