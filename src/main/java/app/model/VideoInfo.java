package app.model;

import org.json.JSONObject;

/**
 * BaseItem for a playable video parsed from camelCase JSON keys; videoId stays a string, and
 * absent keys become empty strings.
 */
public class VideoInfo
extends BaseItem {
    private String title;
    private String videoId;
    private String coverUrl;
    private String videoUrl;
    private String subtitleUrl;
    private String route;

    public void fromJson(JSONObject o) {
        if (o == null) {
            return;
        }
        this.title = o.optString("title");
        this.videoId = o.optString("videoId");
        this.coverUrl = o.optString("coverUrl");
        this.videoUrl = o.optString("videoUrl");
        this.subtitleUrl = o.optString("subtitleUrl");
        this.route = o.optString("route");
    }
}
