package app.model;

import org.json.JSONObject;

/**
 * BaseItem for one video's details, parsed from lowercase JSON keys; a null object leaves every
 * field as it was.
 */
public class VideoDetailInfo
extends BaseItem {
    private String url;
    private String cover;
    private long tvId;
    private String title;
    private boolean isLock;
    private long playTimes;
    private long duration;
    private String mpCover;
    private String unlockRouter;
    private String route;
    private long albumId;

    public void fromJson(JSONObject o) {
        if (o == null) {
            return;
        }
        this.url = o.optString("url");
        this.cover = o.optString("cover");
        this.tvId = o.optLong("tvid");
        this.title = o.optString("title");
        this.mpCover = o.optString("mpcover");
        this.unlockRouter = o.optString("unlockrouter");
        this.isLock = o.optBoolean("islock");
        // Counts and ids use optLong, so missing or non-numeric values become 0 and large ids are
        // not narrowed to int.
        this.playTimes = o.optLong("playtimes");
        this.duration = o.optLong("duration");
        this.route = o.optString("route");
        this.albumId = o.optLong("albumid");
    }
}
