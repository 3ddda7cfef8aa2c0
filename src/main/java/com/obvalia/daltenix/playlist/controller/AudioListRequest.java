/*
 * Loads a paged list of audio entries, either with no album id (mode 0) or for one album (mode 1,
 * which adds albumid to the header info and uses a different URL). Each response carries side
 * arrays of product audios, books, products, users, levels, songs and albums. parseExtension
 * parses these into id-keyed tables, and parseItem joins each audio row to those tables to build a
 * song or product entity with its album, book, level and author. A row whose linked song, product
 * audio or product is absent comes back as null. Loaded items can be removed one at a time or
 * turned into a PlayableItem list for playback.
 */
package com.obvalia.daltenix.playlist.controller;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ProductAudioInfo;
import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.daltenix.playlist.model.AudioInfo;
import com.obvalia.daltenix.playlist.model.PlayableItem;
import com.obvalia.daltenix.playlist.model.SongInfo;

import app.network.QueryRequest;

import app.core.user.OnlineServiceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioListRequest extends QueryRequest<AudioInfo> {
    /**
     * 0 when built without an album, 1 when built with one; it picks the URL, the header field,
     * and whether the collect count is read.
     */
    private final int mode;
    private final long albumId;

    public AudioListRequest() {
        mode = 0;
        this.albumId = 0;
    }

    public AudioListRequest(long album) {
        this.mode = 1;
        this.albumId = album;
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject jsonObject) {
        super.fillXCHeaderInfo(jsonObject);
        // Only album mode sends albumid; if the put fails, the exception is swallowed and the
        // request goes on without it.
        if (this.mode == 1) {
            try {
                jsonObject.put("albumid", this.albumId);
            } catch (JSONException ignored) {
            }
        }
    }

    public int getCollectCount() {
        return this.collectCount;
    }

    @Override
    protected String getQueryUrlSuffix() {
        if (this.mode == 0) {
            return "/ugc/daltenix/playlist/uid/list";
        }
        return "/ugc/album/single/list";
    }

    @Override
    protected AudioInfo parseItem(JSONObject jsonObject) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.parse(jsonObject);
        long albumId = audioInfo.getAlbumId();
        AlbumInfo album = this.albums.get(albumId);
        if (album == null) {
            // Audio whose album id is not in the albums table is given the collection album
            // instead.
            album = AlbumInfo.getCollection();
        }
        audioInfo.setAlbum(album);
        // For audio type 1 the song entity is attached; a song missing from the songs table gives null.
        if (audioInfo.getAudioType() == 1) {
            SongInfo song = this.songs.get(audioInfo.getAudioId());
            if (song == null) {
                return null;
            }
            // The song takes its cover from whichever album it was resolved to, including the
            // collection fallback.
            song.setCoverInfo(album.getCoverInfo());
            audioInfo.setEntity(song);
            return audioInfo;
        }
        // Any other audio type is resolved through a chain: the product audio by audio id, then
        // its product by product id; a miss at either step gives null.
        ProductAudioInfo productAudio = this.productAudios.get(audioInfo.getAudioId());
        if (productAudio == null) {
            return null;
        }
        DalteNixProduct orgProduct = this.products.get(productAudio.getProductId());
        if (orgProduct == null) {
            return null;
        }
        orgProduct.setProductAudioInfo(productAudio);
        DalteNix book = this.books.get(orgProduct.getBookId());
        if (book != null) {
            book.setLevelInfo(this.levels.get(book.getLevel()));
            orgProduct.setBook(book);
        } else {
            book = new DalteNix();
            book.setLevelInfo(new Level());
            orgProduct.setBook(book);
        }
        // The author is null when the users array had no entry for this author id, since
        // LongSparseArray.get returns null for a missing key.
        orgProduct.setAuthor(this.authors.get(orgProduct.getAuthorId()));
        audioInfo.setEntity(orgProduct);
        return audioInfo;
    }

    public void removeItem(AudioInfo audioInfo) {
        this.mItems.remove(audioInfo);
        // Listeners are told after the removal, so they see the shorter list.
        notifyListUpdate();
    }

    public ArrayList<PlayableItem> toPlayableList() {
        ArrayList<PlayableItem> playables = new ArrayList<>();
        // Order and size follow the loaded items one to one, so an index in this list matches
        // itemAt.
        for (int i = 0; i < itemCount(); ++i) {
            playables.add(itemAt(i).toPlayable());
        }
        return playables;
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        // i is only used by the albums loop at the end.
        int i = 0;
        JSONArray productAudioArray = jsonObject.optJSONArray("productaudios");
        // Each table is filled the same way: null entries are skipped, and a later entry with the
        // same id replaces an earlier one. These private tables are not cleared anywhere in this
        // class, so entries from earlier pages stay available to parseItem.
        if (productAudioArray != null && productAudioArray.length() > 0) {
            for (int i2 = 0; i2 < productAudioArray.length(); i2++) {
                JSONObject productAudioJson = productAudioArray.optJSONObject(i2);
                if (productAudioJson != null) {
                    ProductAudioInfo productAudioInfo = new ProductAudioInfo();
                    productAudioInfo.parse(productAudioJson);
                    this.productAudios.put(productAudioInfo.getAudioId(), productAudioInfo);
                }
            }
        }
        JSONArray bookArray = jsonObject.optJSONArray("books");
        if (bookArray != null && bookArray.length() > 0) {
            for (int i3 = 0; i3 < bookArray.length(); i3++) {
                JSONObject bookJson = bookArray.optJSONObject(i3);
                if (bookJson != null) {
                    DalteNix book = new DalteNix();
                    book.parse(bookJson);
                    this.books.put(book.getBookId(), book);
                }
            }
        }
        JSONArray productArray = jsonObject.optJSONArray("products");
        if (productArray != null && productArray.length() > 0) {
            for (int i4 = 0; i4 < productArray.length(); i4++) {
                JSONObject productJson = productArray.optJSONObject(i4);
                if (productJson != null) {
                    DalteNixProduct dalteNixProduct = new DalteNixProduct();
                    dalteNixProduct.parse(productJson);
                    this.products.put(dalteNixProduct.getProcutId(), dalteNixProduct);
                }
            }
        }
        JSONArray userArray = jsonObject.optJSONArray("users");
        if (userArray != null && userArray.length() > 0) {
            for (int i5 = 0; i5 < userArray.length(); i5++) {
                JSONObject userJson = userArray.optJSONObject(i5);
                if (userJson != null) {
                    OnlineServiceInfo onlineServiceInfo = new OnlineServiceInfo();
                    onlineServiceInfo.parse(userJson);
                    this.authors.put(onlineServiceInfo.id(), onlineServiceInfo);
                }
            }
        }
        JSONArray levelArray = jsonObject.optJSONArray("levels");
        if (levelArray != null && levelArray.length() > 0) {
            for (int i6 = 0; i6 < levelArray.length(); i6++) {
                JSONObject levelJson = levelArray.optJSONObject(i6);
                if (levelJson != null) {
                    Level level = new Level();
                    level.parse(levelJson);
                    // Levels are keyed by their int level, which is the key parseItem looks up
                    // from book.getLevel().
                    this.levels.put(level.getLevel(), level);
                }
            }
        }
        JSONArray songArray = jsonObject.optJSONArray("songs");
        if (songArray != null && songArray.length() > 0) {
            for (int i7 = 0; i7 < songArray.length(); i7++) {
                JSONObject songJson = songArray.optJSONObject(i7);
                if (songJson != null) {
                    SongInfo songInfo = new SongInfo();
                    songInfo.parse(songJson);
                    this.songs.put(songInfo.getAudioId(), songInfo);
                }
            }
        }
        JSONArray albumArray = jsonObject.optJSONArray("albums");
        if (albumArray != null && albumArray.length() > 0) {
            while (i < albumArray.length()) {
                JSONObject albumJson = albumArray.optJSONObject(i);
                if (albumJson != null) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.parse(albumJson);
                    this.albums.put(albumInfo.getAlbumId(), albumInfo);
                }
                i++;
            }
        }
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject jsonObject) {
        // Only the mode without an album reads a collect count; in album mode getCollectCount
        // stays 0.
        if (this.mode == 0) {
            this.collectCount = jsonObject.optInt("colleccount");
        }
    }

    /**
     * Lookup tables that parseExtension fills and parseItem reads; each one is keyed by the same
     * id that parseItem uses to look it up.
     */
    private final LongSparseArray<ProductAudioInfo> productAudios = new LongSparseArray<>();
    private final LongSparseArray<DalteNix> books = new LongSparseArray<>();
    private final LongSparseArray<DalteNixProduct> products = new LongSparseArray<>();
    private final LongSparseArray<OnlineServiceInfo> authors = new LongSparseArray<>();
    private final SparseArray<Level> levels = new SparseArray<>();
    private final LongSparseArray<SongInfo> songs = new LongSparseArray<>();
    private final LongSparseArray<AlbumInfo> albums = new LongSparseArray<>();
    private int collectCount;
}
