/*
 * Requests a paged list of albums of one type and turns each returned JSON row into an AlbumInfo.
 * On the first page only, it reads a collection count and cover from the response's extension
 * data. Then, for every type except 2, it puts a collection album at the head of the list.
 * parseNotItemEntityBeforeItems uses the count and cover that parseExtension stored, so it relies
 * on that call order.
 */
package com.obvalia.daltenix.playlist.controller;

import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.daltenix.playlist.model.CoverInfo;

import app.network.QueryRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumListRequest extends QueryRequest<AlbumInfo> {
    public AlbumListRequest(int type) {
        this.albumType = type;
    }

    @Override
    protected void fillQueryBody(@Nullable JSONObject body) throws JSONException {
        // The base fields go in first, and albumtype and version are added on top of them.
        super.fillQueryBody(body);
        if (body != null) {
            body.put("albumtype", albumType);
        }
        if (body != null) {
            body.put("version", 1);
        }
    }

    public final int getAlbumType() {
        return albumType;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    protected AlbumInfo parseItem(@org.jetbrains.annotations.Nullable JSONObject jsonObject) {
        if (jsonObject != null) {
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.parse(jsonObject);
            return albumInfo;
        }
        return null;
    }

    @Override
    protected void parseExtension(@org.jetbrains.annotations.Nullable JSONObject jsonObject) {
        // Pages after the first skip this, so this method leaves the count and cover as the first
        // page set them.
        if (isQueryMore()) {
            return;
        }
        this.collectCount = jsonObject != null ? jsonObject.optInt("collectcount") : 0;
        JSONObject coverJson = jsonObject != null ? jsonObject.optJSONObject(
                "collectpicture") : null;
        // When collectpicture is absent, an empty object is parsed instead, so parse is never
        // handed null.
        this.collectCover.parse(coverJson != null ? coverJson : new JSONObject());
    }

    @Override
    protected void parseNotItemEntityBeforeItems(@org.jetbrains.annotations.Nullable JSONObject jsonObject) {
        if (isQueryMore()) {
            return;
        }
        // Index 0 keeps the collection entry ahead of every album the server returns.
        if (this.albumType != 2) {
            mItems.add(0, AlbumInfo.getCollection(this.collectCount, this.collectCover));
        }
    }

    private int collectCount;
    private CoverInfo collectCover = new CoverInfo();
    private int albumType;

    @NotNull
    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/album/albumtype/list";
    }
}
