/*
 * Keeps the app-wide playlist, the current position and the play mode, and drives the underlying
 * player through them. In shuffle mode (2), playIndex is a position in shuffleOrder and the
 * playlist index is shuffleOrder[playIndex]. In the other modes, playIndex is the playlist index
 * itself, and playAt, setCurrentIndex and getPlayIndex convert between the two forms. The playlist
 * with its album, and the mode with the playlist index, are saved to per-user JSON files and
 * loaded again at construction and on each user change. Player events move playback on, listeners
 * and the EventBus are told of changes, and on Wi-Fi up to five upcoming URLs are handed to a
 * preloader.
 */
package com.obvalia.daltenix.playlist.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.web.PlayerStatus;
import cn.cydevex.web.UrlUtils;

import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.daltenix.playlist.model.PlayableItem;

import app.ui.base.AppInstance;
import app.network2.NetworkUtil;
import app.daltenix.StringRes;

import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContext;
import app.util.TypedValue2;
import com.obvalia.utils.JsonFileUtils;
import com.obvalia.utils.toast.ToastUtil;

import lib.audio.player.AudioPlayerManager;

import de.greenrobot.event.EventBus;

import app.core.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistPlayer extends PlayerProgressTracker implements AccountManager.UserChangeListener {

    public enum PlayerEvent {
        kChangeCurrentPlay,
        kPreparingState,
        kPlayingState,
        kPlayListLoaded
    }

    public interface PlaylistListener {
        void onPlaylistChanged(boolean isCurrentChanged);
    }

    private AlbumInfo album;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PlaylistPlayer instance;

    private PlaylistPlayer(UrlUtils urlUtils) {
        super(urlUtils);
        // State is loaded before resetOrder, so the shuffle order is built around the restored
        // playlist index.
        loadState();
        resetOrder(false);
        // Registering here means every user switch reloads that user's files through
        // onUserChanged.
        AppInstance.getInstance().getAccount().addUserChangeListener(this);
    }

    private String getModeFilePath() {
        // The user id is part of the file name, so each user keeps their own mode and position.
        return AppInstance.getInstance().getPathManager().getRootPath() +
                "idandmode" + AppInstance.getInstance().getAccount().getUserId();
    }

    /**
     * index is a shuffle position in mode 2 and a playlist index otherwise; returns null when the
     * playlist is empty.
     */
    private PlayableItem getItemAt(int index) {
        if (!hasPlaylist()) {
            return null;
        }

        if (playMode == 2) {
            return playlist.get(shuffleOrder[index]);
        }
        return playlist.get(index);
    }

    private String getPlaylistFilePath() {
        return AppInstance.getInstance().getPathManager().getRootPath() +
                "playlist" + AppInstance.getInstance().getAccount().getUserId();
    }

    private void skipToPlayable() {
        boolean isConnected =  NetworkUtil.isNetworkConnected(AppContext.getContext());

        // Offline, playback moves to the first cached item found from the current position on,
        // wrapping around; with none cached, it shows a network error and pauses. Online, it just
        // moves to the next item.
        if (!isConnected) {

            if (hasCachedItem()) {
                int iterator = playIndex;
                int targetIndex = -1;
                for (int i = 0; i < playlist.size(); ++i) {
                    PlayableItem item = getItemAt(iterator);
                    if (item != null) {
                        if (AudioPlayerManager.getInstance().isCached(item.getUrl())) {
                            // The match is found by shuffle position, but playAt takes a playlist
                            // index, so the position is mapped through shuffleOrder first.
                            targetIndex = playMode == 2 ? shuffleOrder[iterator] : iterator;
                            break;
                        }
                        iterator = (iterator + 1) % playlist.size();
                    }
                }
                if (targetIndex != -1) {
                    playAt(targetIndex);
                    return;
                }
            }
            ToastUtil.showToast(StringRes.read_network_error);
            pausePlayer();
            return;
        }
        playNext(true);
    }

    /**
     * index is a playlist index; in shuffle mode it is turned into the position in shuffleOrder
     * that holds it. Example: shuffleOrder {2,0,1} with index 0 gives playIndex 1.
     */
    private void setCurrentIndex(int index) {
        if (playMode == 2 && shuffleOrder != null) {
            for (int i = 0; i < shuffleOrder.length; ++i) {
                if (shuffleOrder[i] == index) {
                    index = i;
                    break;
                }
            }
        }
        playIndex = index;
        notifyListeners(true);
    }

    public static PlaylistPlayer getInstance() {
        if (instance == null) {
            synchronized (PlaylistPlayer.class) {
                if (instance == null) {
                    instance = new PlaylistPlayer(UrlUtils.createDefault());
                }
            }
        }
        return instance;
    }

    /**
     * Defaults are set first, so when readJson gives null the state stays an empty playlist in
     * mode 0 at index 0.
     */
    private void loadState() {
        playlist = new ArrayList<>();
        album = new AlbumInfo();
        playMode = 0;
        playIndex = 0;

        String path = getPlaylistFilePath();
        JSONObject playlistJson = JsonFileUtils.readJson(new File(path), "GBK");
        if (playlistJson != null) {
            parsePlaylist(playlistJson);
        }

        path = getModeFilePath();
        JSONObject modeJson = JsonFileUtils.readJson(new File(path), "GBK");
        if (modeJson != null) {
            applyModeState(modeJson);
        }
    }

    private void applyModeState(JSONObject modeJson) {
        playMode = modeJson.optInt("playmode");
        // The saved index is a playlist index (see saveModeState); resetOrder turns it back into a
        // shuffle position.
        playIndex = modeJson.optInt("playindex");
    }

    private void parsePlaylist(JSONObject playlistJson) {
        JSONArray items = playlistJson.optJSONArray("playlist");
        if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); ++i) {
                JSONObject json = items.optJSONObject(i);
                PlayableItem playableItem = new PlayableItem();
                playableItem.parse(json);
                playlist.add(playableItem);
            }
        }

        JSONObject albumJson = playlistJson.optJSONObject("album");
        album = new AlbumInfo();
        album.parse(albumJson);
    }

    private void recordListenDuration() {
        // Milliseconds since the last startPlay, resume or record, cast to int.
        long duration = System.currentTimeMillis() - startTime;

        Analytics.recordDuration(AppContext.getContext(),
                "Ears_During", (int) duration);
        // Resetting the start time keeps the next record from counting this span again.
        startTime = System.currentTimeMillis();
    }

    /**
     * Preloads only on Wi-Fi and with a playlist. It queues up to 5 items from the current
     * position, wrapping around. Example: 3 items at position 2 queue positions 2, 0, 1, 2, 0.
     */
    private void preloadUpcoming() {
        if (!NetworkUtil.isWifiConnected(AppContext.getContext()) || !hasPlaylist()) {
            return;
        }

        cancelPreload();
        ArrayList<String> urls = new ArrayList<>();
        int iterator = playIndex;
        for (int i = 0; i < 5; ++i) {
            PlayableItem item = getItemAt(iterator);
            if (item == null) {
                continue;
            }
            urls.add(item.getUrl());
            iterator = (iterator + 1) % playlist.size();
        }

        preloader.setAudioList(urls);
    }

    private void cancelPreload() {
        preloader.setAudioList(new ArrayList<>());
    }

    private void notifyListeners(boolean isCurrentChanged) {
        for (int i = 0; i < listeners2.size(); ++i) {
            listeners2.get(i).onPlaylistChanged(isCurrentChanged);
        }
    }

    private void startPlayback(boolean forcePlay) {
        // Without forcePlay and with the player idle, the new current item is only selected:
        // progress is set to 0 and the state to 0.
        if (forcePlay || isPreparingOrPlaying()) {
            PlayableItem item = getCurrentItem();
            startPlay(AppContext.getContext(), item.getUrl());
        } else {
            setPendingProgress(0f);
            setState(0);
        }
        // Preloading, saving and the event happen in both branches, so the stored index follows
        // every change of the current item.
        preloadUpcoming();
        saveModeState();
        EventBus.getDefault().post(new TypedValue2(PlayerEvent.kChangeCurrentPlay));
    }

    private void saveModeState() {
        JSONObject json = new JSONObject();
        try {
            json.put("playmode", playMode);
            // getPlayIndex stores the playlist index, not the shuffle position, so the same item
            // is restored after the shuffle order is rebuilt.
            json.put("playindex", getPlayIndex());
        } catch (JSONException ignored) {
        }

        // Both files are written in GBK, the same encoding loadState reads them with.
        JsonFileUtils.writeJson(json, new File(getModeFilePath()), "GBK");
    }

    private void savePlaylist() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (playlist != null) {
                for (PlayableItem item : playlist) {
                    array.put(item.toJson());
                }
            }
            json.put("playlist", array);
            json.put("album", album.toJson());
        } catch (JSONException ignored) {
        }
        JsonFileUtils.writeJson(json, new File(getPlaylistFilePath()), "GBK");
    }

    private boolean hasCachedItem() {
        for (PlayableItem item : playlist) {
            if (AudioPlayerManager.getInstance().isCached(item.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With startAtRandom, shuffle mode rebuilds the whole order and starts at its first entry,
     * while the other modes start at the first item. Without it, the order is rebuilt around the
     * current index so the same item stays current.
     */
    private void resetOrder(boolean startAtRandom) {
        if (playlist == null || playlist.size() == 0) {
            return;
        }

        if (startAtRandom) {
            int index = 0;
            if (playMode == 2) {
                buildShuffleOrder(true);
                index = this.shuffleOrder[0];
            }
            setCurrentIndex(index);
        } else {
            if (playMode == 2) {
                buildShuffleOrder(false);
            }
            setCurrentIndex(playIndex);
        }
    }

    /**
     * Fills shuffleOrder with 0 to n-1 and swaps each position with a random one. When
     * randomizeAll is false, any swap touching position playIndex is skipped, so
     * shuffleOrder[playIndex] stays equal to playIndex and the current item keeps its place. For
     * example, with 4 items and playIndex 1, the order might become {3,1,0,2}.
     */
    private void buildShuffleOrder(boolean randomizeAll) {
        shuffleOrder = new int[playlist.size()];
        for (int i = 0; i < shuffleOrder.length; ++i) {
            shuffleOrder[i] = i;
        }
        for (int i = 0; i < shuffleOrder.length; ++i) {
            int swapTarget = (int) (Math.random() * shuffleOrder.length);
            boolean shouldSwap = randomizeAll
                    || (i != playIndex && swapTarget != playIndex);
            if (shouldSwap) {
                int tmp = shuffleOrder[i];
                shuffleOrder[i] = shuffleOrder[swapTarget];
                shuffleOrder[swapTarget] = tmp;
            }
        }
    }

    public String getAlbumTitle() {
        if (album != null) {
            return album.getTitle();
        }
        return "";
    }

    /**
     * Returns a playlist index: in shuffle mode it maps the position through shuffleOrder, and it
     * returns 0 when no order has been built.
     */
    public int getPlayIndex() {
        if (playMode != 2) {
            return playIndex;
        }
        if (shuffleOrder == null || shuffleOrder.length == 0) {
            return 0;
        }
        return shuffleOrder[playIndex];
    }

    public PlayableItem getCurrentItem() {
        PlayableItem item = getItemAt(playIndex);
        // Returning an empty PlayableItem instead of null lets callers read its URL without a
        // check.
        return item != null ? item : new PlayableItem();
    }

    public ArrayList<PlayableItem> getPlaylist() {
        return playlist;
    }

    public int getPlayMode() {
        return playMode;
    }

    public boolean hasPlaylist() {
        return playlist != null && playlist.size() > 0;
    }

    public void playNext(boolean isManual) {
        // In repeat-one mode (1), only a manual skip moves on, and an automatic advance replays
        // the same position. Positions wrap: with 3 items, position 2 goes to 0.
        if (isManual || playMode != 1) {
            playIndex = (playIndex + 1) % playlist.size();
        }
        notifyListeners(true);
        // Pausing first records the listen time of the item being left before the new one starts.
        pausePlayer();
        startPlayback(true);
    }

    public void downloadCurrent() {
        PlayableItem item = getCurrentItem();
        togglePlay(AppContext.getContext(), item.getUrl());
    }

    public void playPrevious(boolean isManual) {
        if (isManual || playMode != 1) {
            if (playIndex != 0) {
                playIndex--;
            } else {
                // Going back from the first position wraps to the last one.
                playIndex = playlist.size() - 1;
            }
        }
        notifyListeners(true);
        pausePlayer();
        startPlayback(true);
    }

    public void addPlaylistListener(PlaylistListener listener) {
        if (!listeners2.contains(listener)) {
            listeners2.add(listener);
        }
    }

    /**
     * index is a playlist index and, as in setCurrentIndex, is turned into a shuffle position in
     * mode 2. Asking for the position that is already current does nothing, so the item is not
     * restarted.
     */
    public void playAt(int index) {
        if (playMode == 2 && shuffleOrder != null) {
            for (int i = 0; i < shuffleOrder.length; ++i) {
                if (shuffleOrder[i] == index) {
                    index = i;
                    break;
                }
            }
        }
        if (playIndex != index) {
            playIndex = index;
            notifyListeners(true);
            startPlayback(true);
        }
    }

    public boolean setPlaylist(AlbumInfo album, ArrayList<PlayableItem> playlist) {
        if (playlist == null || playlist.size() == 0) {
            // The error message depends on whether the given album is the very object
            // getCollection returns (an identity comparison); the current playlist is left as it
            // was.
            if (album == AlbumInfo.getCollection()) {
                ToastUtil.showErrorToast(StringRes.player_collect_list_err);
            } else {
                ToastUtil.showErrorToast(StringRes.player_play_list_err);
            }
            return false;
        }
        this.album = album;
        this.playlist = playlist;
        // resetOrder runs after the new list is set, so the shuffle order matches the new list's
        // size.
        resetOrder(true);
        pausePlayer();
        startPlayback(true);
        // Only the playlist file is written here, because startPlayback has already saved the mode
        // file.
        savePlaylist();
        return true;
    }

    public void removePlaylistListener(PlaylistListener listener) {
        listeners2.remove(listener);
    }

    @Override
    public void onPlayerEvent(PlayerStatus event) {
        super.onPlayerEvent(event);
        // The notifier hears every event, even when there is no playlist to act on.
        PlaylistNotifier.getInstance().notifyIndexChange(getState());

        if (playlist == null || playlist.size() == 0) {
            return;
        }

        if (getState() == 4) {
            // The move to the next item is posted to the main thread and the state is checked
            // again there, so a state change in between cancels the move.
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    if (getState() != 4) {
                        return;
                    }
                    playNext(false);
                }
            });
        } else if (getState() == 5) {
            skipToPlayable();
        }
        if (isPreparingOrPlaying()) {
            PlayNotificationManager.getInstance().setShown(true);
        }
        EventBus.getDefault().post(new TypedValue2(PlayerEvent.kChangeCurrentPlay));
    }

    public void saveState() {
        savePlaylist();
        saveModeState();
    }

    @Override
    public void pausePlayer() {
        // Every pause records the time listened since the last startPlay, resume or record.
        super.pausePlayer();
        cancelPreload();
        recordListenDuration();
    }

    @Override
    public void resumePlayer() {
        super.resumePlayer();
        // Restarting the clock here and in startPlay leaves paused time out of what
        // recordListenDuration reports.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void startPlay(Context context, String url) {
        super.startPlay(context, url);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onUserChanged() {
        // The file paths depend on the user id, so this loads the new user's playlist and mode.
        loadState();
        resetOrder(false);
    }

    /**
     * Cycles the mode through 0, 1, 2 and back to 0. Leaving shuffle turns the shuffle position
     * back into a playlist index. Entering shuffle from mode 1 builds an order that keeps the
     * current item in place, since playIndex is still a playlist index at that point.
     */
    public void cyclePlayMode() {
        if (playMode == 0) {
            playMode = 1;
        } else if (playMode == 1) {
            playMode = 2;
        } else if (playMode == 2) {
            playMode = 0;
            playIndex = shuffleOrder != null && shuffleOrder.length > 0 ? shuffleOrder[playIndex] : 0;
        }

        if (playMode == 2) {
            buildShuffleOrder(false);
        }

        // false tells listeners that only the mode changed, not the current item.
        notifyListeners(false);
        saveModeState();
    }

    public long getAlbumId() {
        if (album != null) {
            return album.getAlbumId();
        }
        return 0;
    }

    private final ArrayList<PlaylistListener> listeners2 = new ArrayList<>();
    private ArrayList<PlayableItem> playlist = new ArrayList<>();
    /**
     * A shuffle position in mode 2, and a playlist index in modes 0 and 1.
     */
    private int playIndex = 0;
    // 0: loop the list, 1: repeat the current item, 2: shuffle
    private int playMode = 0;
    /**
     * A permutation of playlist indexes, built only when the mode is 2; it is null until first
     * built.
     */
    private int[] shuffleOrder;
    private long startTime = System.currentTimeMillis();
    /**
     * Used only to post the automatic move to the next item onto the main thread.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());
    /**
     * preloadUpcoming gives the preloader up to five URLs, and cancelPreload gives it an empty
     * list.
     */
    private final AudioPreloader preloader = AudioPreloader.Companion.create(5);
}
