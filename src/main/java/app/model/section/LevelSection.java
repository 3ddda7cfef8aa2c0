/*
 * Section with type 0 and position 1 holding level and experience data read from info.experience:
 * experience points, status flags, current and next level titles, and button and state routes and
 * text.
 */
package app.model.section;

import org.json.JSONObject;

public class LevelSection extends BaseSection {
    /**
     * Neither flag is set by parsing; both start false.
     */
    public boolean showing = false;
    public boolean chosen = false;
    private int confirmStatus;
    private int exp;
    private int lvupStatus;
    private int nextLvupExp;
    private int readFinishStatus;
    private String levelTitle;
    private String nextLevelTitle;
    private String buttonRoute;
    private String buttonCover;
    private boolean lvupFailed;
    private String stateTitle;
    private String stateRoute;
    private String stateImmitPoint;

    public LevelSection(JSONObject json){
        type = 0;
        position = 1;
        parseJson(json);
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        // If json, info or experience is absent, every experience field keeps its Java default of
        // 0, false or null.
        if (json!=null){
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                JSONObject experience = info.optJSONObject("experience");
                if (experience != null) {
                    // Within experience, missing keys give 0 from optInt, false from optBoolean
                    // and an empty string from optString, so a partial object yields zeros and
                    // empty strings rather than nulls.
                    confirmStatus = experience.optInt("confirmstatus");
                    exp = experience.optInt("exp");
                    lvupStatus = experience.optInt("lvupstatus");
                    nextLvupExp = experience.optInt("nextlvupexp");
                    readFinishStatus = experience.optInt("readfinishstatus");
                    levelTitle = experience.optString("leveltitle");
                    nextLevelTitle = experience.optString("nextleveltitle");
                    buttonRoute = experience.optString("buttonroute");
                    buttonCover = experience.optString("buttoncover");
                    lvupFailed = experience.optBoolean("islvupfailed");
                    stateTitle = experience.optString("statetitle");
                    stateRoute = experience.optString("stateroute");
                    stateImmitPoint = experience.optString("stateimmitpoint");
                }
            }
        }
    }
}
