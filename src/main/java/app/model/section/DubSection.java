/*
 * Section with type 6 and position 7 listing VideoInfo entries read from info.dub; with no info
 * object or an empty array the list stays empty.
 */
package app.model.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.VideoInfo;

public class DubSection extends BaseSection {
    public List<VideoInfo> dubs = new ArrayList<>();

    public DubSection(JSONObject json){
        type = 6;
        position = 7;
        // Safe to call from the constructor because field initialisers such as dubs run before the
        // constructor body.
        parseJson(json);
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                JSONArray array = info.optJSONArray("dub");
                if (array != null && array.length() > 0) {
                    for (int i=0; i<array.length();i++){
                        VideoInfo info1 = new VideoInfo();
                        info1.fromJson(array.optJSONObject(i));
                        dubs.add(info1);
                    }
                }
            }
        }
    }
}
