/*
 * Builds the home-page model from a JSON list. parse walks the items, and each item's type picks
 * which section object is created and stored in its field, while types records the accepted type
 * values in list order. loading, refreshing and title are not changed by parsing.
 */
package app.model.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeData {
    public LevelSection levelSection;
    public CardSection cardSection;
    public EntrySection entrySection;
    public PublisherSection publisherSection;
    public DalteNixSection dalteNixSection;
    public CourseSection courseSection;
    public DubSection dubSection;
    public TvSection tvSection;

    public boolean loading = false;
    public boolean refreshing = false;
    public String title = "";
    public List<Integer> types = new ArrayList<>();
    public EmptySection emptySection = new EmptySection();

    private void addSection(int type, JSONObject json) {
        // Type 1 is stored in levelSection but not recorded in types; every type above 1,
        // including ones with no case below, is recorded, while 0 and negatives are not.
        if (type > 1) types.add(type);
        // A repeated type replaces the earlier section in its field, while types receives the
        // value twice.
        switch (type){
            case 1: levelSection = new LevelSection(json); break;
            case 2: cardSection = new CardSection(json); break;
            case 3: entrySection = new EntrySection(json); break;
            case 4: publisherSection = new PublisherSection(json); break;
            case 5: dalteNixSection = new DalteNixSection(json); break;
            case 6: courseSection = new CourseSection(json); break;
            case 7: dubSection = new DubSection(json); break;
            case 8: tvSection = new TvSection(json); break;
        }
    }

    public void parse(JSONObject json) {
        if (json != null) {
            JSONArray list = json.optJSONArray("list");
            // types is cleared only when a non-empty list arrives, and the section fields are
            // never reset, so sections missing from a new list stay from the previous parse.
            if (list != null && list.length() > 0) {
                types.clear();
                for (int i=0; i<list.length(); i++){
                    JSONObject item = list.optJSONObject(i);
                    // optInt gives 0 when type is missing, which matches no case and is not
                    // recorded.
                    if (item != null) addSection(item.optInt("type"), item);
                }
            }
        }
    }
}
