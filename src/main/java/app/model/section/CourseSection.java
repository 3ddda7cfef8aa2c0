/*
 * Section with type 5 and position 6 listing ProductInfo courses read from info.course.
 */
package app.model.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ProductInfo;

public class CourseSection extends BaseSection {
    public List<ProductInfo> courses = new ArrayList<>();

    public CourseSection(JSONObject json){
        type = 5;
        position = 6;
        parseJson(json);
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                JSONArray array = info.optJSONArray("course");
                if (array != null && array.length() > 0) {
                    for (int i=0; i<array.length();i++){
                        ProductInfo info1 = new ProductInfo();
                        info1.fromJson(array.optJSONObject(i));
                        courses.add(info1);
                    }
                }
                /* append a free, unbought placeholder course when there is at most one */
                if (courses.size() <= 1) {
                    // Example: an empty or absent course array yields a one-item list holding only
                    // the placeholder, and one parsed course yields two items. Without an info
                    // object no placeholder is added and the list stays empty.
                    ProductInfo info1 = new ProductInfo();
                    info1.free = true;
                    info1.setBuy(false);
                    courses.add(info1);
                }
            }
        }
    }
}
