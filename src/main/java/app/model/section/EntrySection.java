/*
 * Section with type 2 and position 3 listing ActionInfo entries taken from info.entry.
 */
package app.model.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ActionInfo;

public class EntrySection extends BaseSection {
    public List<ActionInfo> entries = new ArrayList<>();

    public EntrySection(JSONObject json){
        type = 2;
        position = 3;
        parseJson(json);
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                JSONArray array = info.optJSONArray("entry");
                if (array != null && array.length() > 0) {
                    // Elements are converted in index order, so entries keeps the JSON order;
                    // title and route were already set by the base parse.
                    for (int i=0; i<array.length();i++){
                        ActionInfo info1 = new ActionInfo();
                        info1.fromJson(array.optJSONObject(i));
                        entries.add(info1);
                    }
                }
            }
        }
    }
}
