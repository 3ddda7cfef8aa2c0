/*
 * Request for one album's video list. fillQueryBody sends the album id and index, and each
 * returned item is parsed into a VideoItem. parseExtension reads response-level data: the unlock
 * route, the album info from the first "albums" entry, and a map from tv id to lock state.
 * parseItem marks each item locked from the map that parseExtension last stored.
 */
package com.alvevel.cartoon.video;

import app.network.QueryRequest;

import com.obvalia.daltenix.playlist.model.AlbumInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleAlbumQuery extends QueryRequest<VideoItem> {
    private long albumId;
    private AlbumInfo album = new AlbumInfo();
    private int index;
    private JSONObject lockForMe = new JSONObject();
    private String unlockRouter;

    public SingleAlbumQuery(long albumId) {
        this.albumId = albumId;
    }

    /**
     * The one-argument constructor leaves index at 0, which fillQueryBody then sends as idx.
     */
    public SingleAlbumQuery(long albumId, int index) {
        this.albumId = albumId;
        this.index = index;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("albumid", albumId);
        body.put("idx", index);
    }

    @Override
    protected VideoItem parseItem(JSONObject itemJson) {
        VideoItem videoItem = new VideoItem();
        videoItem.parse(itemJson);
        // Keys in lockforme are tv ids as strings. For example, {"1001": true} locks the item with
        // tv id 1001, and ids missing from the map count as unlocked.
        videoItem.setLocked(lockForMe.optBoolean(String.valueOf(videoItem.getTvId()), false));
        return videoItem;
    }

    public void unlockItem(long tvId) {
        // Only the first item with a matching tv id is changed. If none matches, every item stays
        // as it was.
        for (int i = 0; i < itemCount(); i++) {
            if (itemAt(i).getTvId() == tvId) {
                itemAt(i).setLocked(false);
                break;
            }
        }
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        super.parseExtension(jsonObject);
        unlockRouter = jsonObject.optString("unlockrouter");
        JSONArray albums = jsonObject.optJSONArray("albums");
        if (null != albums && albums.length() > 0) {
            album.parse(albums.optJSONObject(0));
        }
        // lockForMe is replaced by an empty object when the key is absent, so parseItem never
        // looks up a value on null.
        lockForMe = jsonObject.optJSONObject("lockforme");
        if (null == lockForMe) {
            lockForMe = new JSONObject();
        }

    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return album.getTitle();
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/album/single/list";
    }

    public String getUnlockRouter() {
        return unlockRouter;
    }
}
