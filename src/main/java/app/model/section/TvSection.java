/*
 * Section listing VideoDetailInfo entries read from info.tv, with type 6 and position 8.
 */
package app.model.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.VideoDetailInfo;

public class TvSection extends BaseSection {
    public List<VideoDetailInfo> tvs = new ArrayList<>();

    public TvSection(JSONObject json){
        // DubSection sets the same type value, so type alone does not tell these two sections
        // apart; their positions differ, 7 and 8.
        type = 6;
        position = 8;
        parseJson(json);
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                JSONArray array = info.optJSONArray("tv");
                if (array != null && array.length() > 0) {
                    for (int i=0; i<array.length();i++){
                        VideoDetailInfo info1 = new VideoDetailInfo();
                        info1.fromJson(array.optJSONObject(i));
                        tvs.add(info1);
                    }
                }
            }
        }
    }
}
