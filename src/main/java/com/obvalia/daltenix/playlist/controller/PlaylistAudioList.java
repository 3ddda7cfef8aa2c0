/*
 * Loads a paged audio list from one of two server endpoints and turns each JSON item into an
 * AudioInfo joined with its related entities. parseExtension reads the ext arrays into id-keyed
 * tables: product audios, books, products, users, levels, songs and albums. parseItem then looks
 * each item up in those tables and attaches the song or product, book, level, author and album.
 * The constructor fixes the mode: mode 0 uses the user playlist endpoint and reads a collect
 * count, while mode 1 sends the album id in the header and uses the album endpoint.
 */
package com.obvalia.daltenix.playlist.controller;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import com.alvevel.business.server.QueryList;
import com.obvalia.image.UserInfo;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ProductAudioInfo;
import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.daltenix.playlist.model.AudioInfo;
import com.obvalia.daltenix.playlist.model.SongInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistAudioList extends QueryList<AudioInfo> {

    /**
     * Lookup tables filled by parseExtension; a later entry with the same id overwrites an earlier
     * one.
     */
    private final LongSparseArray productAudios = new LongSparseArray();
    private final LongSparseArray books = new LongSparseArray();
    private final LongSparseArray products = new LongSparseArray();
    private final LongSparseArray users = new LongSparseArray();
    /**
     * Keyed by the int level value rather than a long id.
     */
    private final SparseArray levels = new SparseArray();
    private final LongSparseArray songs = new LongSparseArray();
    private final LongSparseArray albums = new LongSparseArray();

    @Override
    protected AudioInfo parseItem(JSONObject o) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.parse(o);

        long albumId = audioInfo.getAlbumId();
        AlbumInfo albumInfo = (AlbumInfo) albums.get(albumId);
        if (albumInfo == null) {
            // Items whose album is not in ext get the collection album from
            // AlbumInfo.getCollection.
            albumInfo = AlbumInfo.getCollection();
        }
        audioInfo.setAlbum(albumInfo);

        // Type 1 is a song: its cover comes from the album, and no product, book or author is
        // attached.
        if (audioInfo.getAudioType() == 1) {
            SongInfo songInfo = (SongInfo) songs.get(audioInfo.getAudioId());
            if (songInfo == null) {
                return null;
            }
            songInfo.setCoverInfo(albumInfo.getCoverInfo());
            audioInfo.setEntity(songInfo);
            return audioInfo;
        }
        ProductAudioInfo productAudioInfo = (ProductAudioInfo) productAudios
                .get(audioInfo.getAudioId());
        if (productAudioInfo == null) {
            return null;
        }
        DalteNixProduct product = (DalteNixProduct) products
                .get(productAudioInfo.getProductId());
        if (product == null) {
            return null;
        }

        // Lookups form a chain: audio id gives the product audio, its product id the product, the
        // product's book id the book, and the book's level the Level.
        product.setProductAudioInfo(productAudioInfo);
        DalteNix book = (DalteNix) books.get(product.getBookId());
        // A missing book is replaced by an empty DalteNix with an empty Level; a known book
        // whose level is absent gets a null level info.
        if (book != null) {
            book.setLevelInfo((Level) levels.get(book.getLevel()));
            product.setBook(book);
        } else {
            DalteNix bk = new DalteNix();
            bk.setLevelInfo(new Level());
            product.setBook(bk);
        }
        // An author id absent from users sets a null author.
        product.setAuthor((UserInfo) users.get(product.getAuthorId()));
        audioInfo.setEntity(product);
        return audioInfo;
    }

    private final int mode;

    /**
     * Removes by equality from the loaded items and tells list listeners.
     */
    public void removeItem(AudioInfo info) {
        mItems.remove(info);
        notifyListUpdate();
    }

    //模式0：我收藏
    public PlaylistAudioList() {
        mode = 0;
        albumId = 0;
    }

    //模式1：我的专辑
    public PlaylistAudioList(long albumId) {
        mode = 1;
        this.albumId = albumId;
    }

    /**
     * Converts every loaded item in order, so the result has itemCount elements.
     */
    public ArrayList toPlayableList() {
        ArrayList plist = new ArrayList();
        for (int i = 0; i < itemCount(); i++) {
            plist.add(itemAt(i).toPlayable());
        }
        return plist;
    }

    /**
     * Set only in mode 0, from the "colleccount" field; stays 0 in mode 1.
     */
    private int collectCount;

    public int getCollectCount() {
        return collectCount;
    }

    private final long albumId;

    @Override
    protected void fillXCHeaderInfo(JSONObject o) {
        super.fillXCHeaderInfo(o);
        // Only mode 1 adds albumid; a JSONException from put is ignored, and the header then goes
        // out without it.
        if (mode == 1) {
            try {
                o.put("albumid", albumId);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        if (mode == 0) {
            return "/ugc/daltenix/playlist/uid/list";
        }
        return "/ugc/album/single/list";
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        // Each array is optional: a missing or empty array is skipped, as is any element that is
        // not an object.
        JSONArray array = ext.optJSONArray("productaudios");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    ProductAudioInfo info = new ProductAudioInfo();
                    info.parse(o);
                    productAudios.put(info.getAudioId(), info);
                }
            }
        }
        array = ext.optJSONArray("books");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    DalteNix book = new DalteNix();
                    book.parse(o);
                    books.put(book.getBookId(), book);
                }
            }
        }
        array = ext.optJSONArray("products");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    DalteNixProduct book = new DalteNixProduct();
                    book.parse(o);
                    products.put(book.getProcutId(), book);
                }
            }
        }
        array = ext.optJSONArray("users");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    UserInfo info = new UserInfo();
                    info.parse(o);
                    users.put(info.id(), info);
                }
            }
        }
        array = ext.optJSONArray("levels");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    Level level = new Level();
                    level.parse(o);
                    levels.put(level.getLevel(), level);
                }
            }
        }
        array = ext.optJSONArray("songs");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    SongInfo song = new SongInfo();
                    song.parse(o);
                    songs.put(song.getAudioId(), song);
                }
            }
        }
        array = ext.optJSONArray("albums");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    AlbumInfo album = new AlbumInfo();
                    album.parse(o);
                    albums.put(album.getAlbumId(), album);
                }
            }
        }
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject data) {
        if (mode == 0) {
            collectCount = data.optInt("colleccount");
        }
    }
}
