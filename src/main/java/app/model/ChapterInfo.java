package app.model;

import org.json.JSONObject;

/**
 * Chapter node parsed from JSON, with flags such as lock and complete kept as ints and the node
 * position held in public long fields.
 */
public class ChapterInfo {
    private int isCenter;
    private int isFirstLock;
    private String route;
    private String vipRoute;
    private int lock;
    private int complete;
    private String cover;
    private boolean isVip;
    private int bookId;
    private int stars;
    private int overFree;
    public long curNodeId;
    public long level;
    public long sequence;
    /**
     * showTip and showBadge are not read by fromJson, so they keep whatever value they had before
     * parsing.
     */
    public boolean showTip = false;
    public boolean showBadge = false;

    public void fromJson(JSONObject o) {
        if (o == null) {
            return;
        }
        this.isCenter = o.optInt("iscenter");
        this.isFirstLock = o.optInt("isfirstlock");
        this.route = o.optString("route");
        this.vipRoute = o.optString("viproute");
        this.lock = o.optInt("lock");
        this.complete = o.optInt("complete");
        this.cover = o.optString("cover");
        // A missing isvip key yields false; the int fields default to 0 and the strings to empty.
        this.isVip = o.optBoolean("isvip");
        this.bookId = o.optInt("bookid");
        this.stars = o.optInt("stars");
        this.overFree = o.optInt("overfree");
        this.curNodeId = o.optLong("curnodeid");
        this.level = o.optLong("level");
        this.sequence = o.optLong("sequence");
    }
}
