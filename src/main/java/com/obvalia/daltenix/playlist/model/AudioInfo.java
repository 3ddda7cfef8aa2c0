/*
 * Represents one playlist entry. parse fills ids and flags from JSON, and the album and the
 * concrete entity, a song or a product, are attached later through setters. getUrl and toPlayable
 * branch on the audio type to cast the entity, and toPlayable builds a PlayableItem with cover,
 * title and URL for playback. toPlayable therefore needs setAlbum and setEntity to have been
 * called first.
 */
package com.obvalia.daltenix.playlist.model;

import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ProductAudioInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class AudioInfo implements Serializable {

    public static final int TypeProduct = 0;

    public static final int TypeSong = 1;

    private long mPlayId;

    private long mAlbumId;

    private int mAudioType;

    private long mAudioId;

    public static final long EmptySingleId = -1L;

    /**
     * Holds a SongInfo when the type is TypeSong and a DalteNixProduct when it is TypeProduct;
     * the casts below depend on this.
     */
    private Object mEntity;

    private boolean mIsCollect;

    private AlbumInfo mAlbum;

    private boolean mIsshowlyric;

    public AlbumInfo getAlbum() {
        return mAlbum;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public long getAudioId() {
        return mAudioId;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public Object getEntity() {
        return mEntity;
    }

    public boolean getIsShowIyric() {
        return mIsshowlyric;
    }

    public long getPlayId() {
        return mPlayId;
    }

    /**
     * Returns an empty string when the type is neither TypeSong nor TypeProduct. For a product the
     * URL comes from its ProductAudioInfo.
     */
    public String getUrl() {
        String url = "";
        if (mAudioType == TypeSong) {
            url = ((SongInfo) mEntity).getUrl();
        } else if (mAudioType == TypeProduct) {
            DalteNixProduct product = (DalteNixProduct) mEntity;
            ProductAudioInfo audioInfo = product.getProductAudioInfo();
            url = audioInfo.getUrl();
        }
        return url;
    }

    public boolean isIsCollect() {
        return mIsCollect;
    }

    /**
     * iscollect defaults to true when absent, while isshowlyric defaults to false. A missing
     * audiotype yields 0, which is TypeProduct.
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        mPlayId = jsonObject.optLong("playid");
        mAlbumId = jsonObject.optLong("albumid");
        mAudioType = jsonObject.optInt("audiotype");
        mAudioId = jsonObject.optLong("audioid");
        mIsCollect = jsonObject.optBoolean("iscollect", true);
        mIsshowlyric = jsonObject.optBoolean("isshowlyric", false);
    }

    public void setAlbum(AlbumInfo album) {
        mAlbum = album;
    }

    public void setCollect(boolean collect) {
        mIsCollect = collect;
    }

    public void setEntity(Object entity) {
        mEntity = entity;
    }

    /**
     * Common fields are copied first, and cover, title and URL depend on the type. A song with no
     * cover gets empty cover strings, and a product takes its cover and title from its book. For
     * any other type those fields keep the empty strings set by the PlayableItem constructor.
     */
    public PlayableItem toPlayable() {
        PlayableItem item = new PlayableItem();
        item.setAlbumTitle(mAlbum.getTitle());
        item.setAlbumId(getAlbumId());
        item.setId(getAudioId());
        item.setType(getAudioType());
        item.setIsShowLyric(getIsShowIyric());
        if (mAudioType == TypeSong) {
            SongInfo song = (SongInfo) mEntity;
            CoverInfo cover = song.getCoverInfo();
            if (null != cover) {
                item.setOriginCover(cover.getOriginCover());
                item.setTinyCover(cover.getTinyCover());
            } else {
                item.setOriginCover("");
                item.setTinyCover("");
            }
            item.setTitle(song.getTitle());
            item.setUrl(song.getUrl());
            item.setIsCollect(isIsCollect());
        } else if (mAudioType == TypeProduct) {
            DalteNixProduct product = (DalteNixProduct) mEntity;
            DalteNix book = product.getBook();
            ProductAudioInfo audioInfo = product.getProductAudioInfo();
            item.setOriginCover(book.getCoverOrigin());
            item.setTinyCover(book.getCoverThumb());
            item.setTitle(book.getTitle());
            item.setUrl(audioInfo.getUrl());
            item.setIsCollect(isIsCollect());
        }
        return item;
    }
}
