/*
 * Section with type 3 and position 4 listing BannerInfo publishers read from info.publisher.
 */
package app.model.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.BannerInfo;

public class PublisherSection extends BaseSection {
    public List<BannerInfo> publishers = new ArrayList<>();

    public PublisherSection(JSONObject json){
        // All three presets come before parseJson, which replaces the title whenever a JSON object
        // is given, with an empty string if it has no title.
        title = "出版社专区";
        type = 3;
        position = 4;
        parseJson(json);
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                JSONArray array = info.optJSONArray("publisher");
                if (array != null && array.length() > 0) {
                    for (int i=0; i<array.length();i++){
                        BannerInfo info1 = new BannerInfo();
                        info1.fromJson(array.optJSONObject(i));
                        publishers.add(info1);
                    }
                }
            }
        }
    }
}
