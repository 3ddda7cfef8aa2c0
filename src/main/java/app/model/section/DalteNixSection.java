/*
 * Section with type 4 and position 5 holding PurchaseInfo entries read from info.daltenix; its
 * preset title remains only when no JSON object is given.
 */
package app.model.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.PurchaseInfo;

public class DalteNixSection extends BaseSection {
    public List<PurchaseInfo> pictures = new ArrayList<>();

    public DalteNixSection(JSONObject json){
        type = 4;
        position = 5;
        title = "精选绘本";
        parseJson(json);
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                JSONArray array = info.optJSONArray("daltenix");
                if (array != null && array.length() > 0) {
                    // One PurchaseInfo per array slot, kept in array order; a missing or empty
                    // array leaves the list empty.
                    for (int i=0; i<array.length();i++){
                        PurchaseInfo info1 = new PurchaseInfo();
                        info1.fromJson(array.optJSONObject(i));
                        pictures.add(info1);
                    }
                }
            }
        }
    }
}
