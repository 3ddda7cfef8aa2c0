/*
 * Keeps the one shared playlist, its album and the play mode, and drives the inherited player
 * through them. The list, mode and position are saved to per-user files and reloaded at
 * construction and on account change. Every skip goes through notifyListeners, pause and
 * updatePlayback, which starts the item, refreshes the Wi-Fi preload queue, saves the position and
 * posts kChangeCurrentPlay. In mode 2, items are read through shuffleOrder, so currentIndex is a
 * position in that array rather than a playlist index; getPlayIndex, playIndex and selectIndex
 * convert between the two.
 */
package com.obvalia.daltenix.playlist.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.util.DiskCacheManager;
import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;

import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.Util;
import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.daltenix.playlist.model.PlayableItem;
import com.obvalia.utils.toast.ToastUtil;

import app.core.ResourceIdsEight;
import app.util.AppContextHolder;
import app.util.FileUtils;
import app.util.TypedValue2;
import app.util.UserSession;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐播放器的控制类
 *
 * 专辑列表，单曲列表
 */
public class AudioPlayListManager extends AudioPlayerController implements UserSession.OnUserChangedListener {
    private final ArrayList<PlayStateListener> listeners = new ArrayList<>();

    private ArrayList<PlayableItem> playlist = new ArrayList<>(); // 播放单曲列表
    private AlbumInfo album; // 当前专辑信息
    private int currentIndex = 0; // 当前播放的位置
    /**
     * Modes 0 and 1 play in list order, but in mode 1 playNext and playPrevious only move when
     * forced, so a finished item restarts; mode 2 plays through shuffleOrder.
     */
    private int playMode = 0; // 播放模式
    private static volatile AudioPlayListManager instance;
    /**
     * A permutation of 0 to size-1 where shuffleOrder[p] is the playlist index played at position
     * p; rebuilt whenever mode 2 is entered or the queue is reset in mode 2.
     */
    private int[] shuffleOrder; // 随机播放顺序数组
    /**
     * Start of the span that reportListenTime measures; reset by startPlay and by each report.
     */
    private long playStartTime = System.currentTimeMillis();
    private Handler mainHandler;
    private final AudioPlaylistPlayer audioPlaylistPlayer = AudioPlaylistPlayer.Factory.create(5);

    public enum EventType {
        kChangeCurrentPlay,
        kPreparingState,
        kPlayingState,
        kPlayListLoaded
    }

    /**
     * Double-checked lazy creation; the volatile field makes the second check see a fully
     * constructed instance.
     */
    public static AudioPlayListManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayListManager.class) {
                if (instance == null) {
                    instance = new AudioPlayListManager(VoicePlayer.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Saved state must be loaded before resetQueue, which rebuilds the shuffle and reselects the
     * restored index; registering as the account listener makes onUserChanged repeat both steps
     * for the next user.
     */
    private AudioPlayListManager(VoicePlayer voicePlayer) {
        super(voicePlayer);
        this.mainHandler = new Handler(Looper.getMainLooper());
        loadState();
        resetQueue(false);
        AppHolder.getInstance().getAccount().setUserChangeListener(this);
    }

    /**
     * The user id is appended to the file name, so each account keeps its own playlist and mode
     * files.
     */
    private String getPlaylistFilePath() {
        return AppHolder.getInstance().getPathManager().getDataDir() + "playlist" + AppHolder.getInstance().getAccount().getUserId();
    }

    private String getModeFilePath() {
        return AppHolder.getInstance().getPathManager().getDataDir() + "idandmode" + AppHolder.getInstance().getAccount().getUserId();
    }

    /**
     * Defaults are set first, so when either file yields no JSON the matching defaults stay: an
     * empty list, a blank album, mode 0 and index 0.
     */
    private void loadState() {
        playlist.clear();
        album = new AlbumInfo();
        playMode = 0;
        currentIndex = 0;

        // 读取播放列表
        String playlistPath = getPlaylistFilePath();
        JSONObject meta = FileUtils.readJsonObject(new File(playlistPath), "GBK");
        if (meta != null) {
            restorePlaylist(meta);
        }

        // 读取播放模式
        String modePath = getModeFilePath();
        meta = FileUtils.readJsonObject(new File(modePath), "GBK");
        if (meta != null) {
            restoreModeAndIndex(meta);
        }
    }

    /**
     * Items are appended in array order; the album is replaced by a newly parsed AlbumInfo even
     * when the "album" key is absent.
     */
    private void restorePlaylist(JSONObject meta) {
        JSONArray songArray = meta.optJSONArray("playlist");
        if (songArray != null && songArray.length() > 0) {
            for (int i = 0; i < songArray.length(); i ++) {
                JSONObject songObj = songArray.optJSONObject(i);
                PlayableItem item = new PlayableItem();
                item.parse(songObj);
                playlist.add(item);
            }
        }

        JSONObject albumObj = meta.optJSONObject("album");
        album = new AlbumInfo();
        album.parse(albumObj);
    }

    /**
     * The saved index is the real playlist index written by getPlayIndex; resetQueue later maps it
     * to a shuffle position in mode 2.
     */
    private void restoreModeAndIndex(JSONObject meta) {
        playMode = meta.optInt("playmode");
        currentIndex = meta.optInt("playindex");
    }

    private void reportListenTime() {
        // The elapsed milliseconds are cast to int before reporting, and the start time is then
        // reset so the next report covers only the following span.
        long listenDuration = System.currentTimeMillis() - playStartTime;
        UMAnalyticsHelper.reportEventValue(AppContextHolder.getAppContext(), "Ears_During", (int) listenDuration);
        playStartTime = System.currentTimeMillis();
    }

    private void preloadNext() {
        if (!Util.isWifiConnected(AppContextHolder.getAppContext()) || !hasPlaylist()) {
            return;
        }

        clearPreloadQueue();
        ArrayList<String> list = new ArrayList<>();

        int position = currentIndex;
        // Collects five URLs from the current position onward in play order, wrapping around; with
        // 3 items at position 2 the positions are 2, 0, 1, 2, 0, so short lists repeat items.
        for (int i = 0; i < 5; i++) {
            PlayableItem item = getItemAt(position);
            if (item != null) {
                list.add(item.getUrl());
                position = (position + 1) % playlist.size();
            }
        }

        audioPlaylistPlayer.playAudioList(list);
    }

    private void clearPreloadQueue() {
        audioPlaylistPlayer.playAudioList(new ArrayList<>());
    }

    /**
     * In mode 1 the index stays unless force is set, so the end-of-track path replays the item
     * while notification buttons still move on; the index wraps, e.g. from 4 to 0 in a list of 5.
     * pause runs before updatePlayback so the old item's listen time is reported and the preload
     * queue dropped before the next item starts.
     */
    public void playNext(boolean force) {
        if (force || playMode != 1) {
            currentIndex = (currentIndex + 1) % playlist.size();
        }
        notifyListeners(true);
        pause();
        updatePlayback(true);
    }

    /**
     * Stepping back from position 0 wraps to the last position.
     */
    public void playPrevious(boolean force) {
        if (force || playMode != 1) {
            if (currentIndex != 0) {
                currentIndex--;
            } else {
                currentIndex = playlist.size() - 1;
            }
        }
        notifyListeners(true);
        pause();
        updatePlayback(true);
    }

    /**
     * Takes a real playlist index; in mode 2 it is first turned into its position in shuffleOrder.
     * Nothing happens when that position is already current.
     */
    public void playIndex(int index) {
        // 顺序兼容shuffle
        if (playMode == 2 && shuffleOrder != null) {
            for (int i = 0; i < shuffleOrder.length; i++) {
                if (shuffleOrder[i] == index) {
                    index = i;
                    break;
                }
            }
        }

        if (currentIndex != index) {
            currentIndex = index;
            notifyListeners(true);
            updatePlayback(true);
        }
    }

    public void playCurrent() {
        PlayableItem item = getCurrentItem();
        play(AppContextHolder.getAppContext(), item.getUrl());
    }

    /**
     * Returns the real playlist index of the current item; in mode 2, shuffleOrder[currentIndex]
     * undoes the shuffle, e.g. order {2,0,1} at position 0 gives 2.
     */
    public int getPlayIndex() {
        if (playMode == 2) {
            return (shuffleOrder == null || shuffleOrder.length == 0) ? 0 : shuffleOrder[currentIndex];
        }
        return currentIndex;
    }

    /**
     * Never returns null: a new empty PlayableItem is returned when there is no item.
     */
    public PlayableItem getCurrentItem() {
        PlayableItem item = getItemAt(currentIndex);
        if (item == null) {
            item = new PlayableItem();
        }
        return item;
    }

    /**
     * Returns the live list itself, so changes made by callers change the queue.
     */
    public ArrayList getPlaylist() {
        return playlist;
    }

    public boolean hasPlaylist() {
        return playlist != null && playlist.size() > 0;
    }

    public int getPlayMode() {
        return playMode;
    }

    public long getAlbumId() {
        return album != null ? album.getAlbumId() : 0;
    }

    public String getAlbumTitle() {
        return album != null ? album.getTitle() : "";
    }

    public void addListener(PlayStateListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(PlayStateListener l) {
        listeners.remove(l);
    }

    /**
     * Listeners run in registration order on the calling thread; isSkipping is true when the
     * current item changed and false for a mode change.
     */
    private void notifyListeners(boolean isSkipping) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlayStateChanged(isSkipping);
        }
    }

    /**
     * Cycles the mode 0, 1, 2, 0. Leaving mode 2 converts currentIndex back to a playlist index.
     * Entering mode 2 builds a shuffle that keeps the current item at its own index, so
     * currentIndex stays valid. Only the mode and index are saved; playback is not restarted.
     */
    public void switchPlayMode() {
        if (playMode == 0) {
            playMode = 1;
        } else if (playMode == 1) {
            playMode = 2;
        } else if (playMode == 2) {
            playMode = 0;
            currentIndex = (shuffleOrder == null || shuffleOrder.length == 0) ? 0 : shuffleOrder[currentIndex];
        }

        if (playMode == 2) {
            generateShuffle(false);
        }

        notifyListeners(false);
        saveModeAndIndex();
    }

    /**
     * With switchItem set, or while the player is busy, the current item is started; otherwise the
     * player is rewound to 0 and set to state 0 without starting.
     */
    private void updatePlayback(boolean switchItem) {
        if (switchItem || isBusy()) {
            PlayableItem item = getCurrentItem();
            startPlay(AppContextHolder.getAppContext(), item.getUrl());
        } else {
            seekTo(0.0F);
            setState(0);
        }
        preloadNext();
        saveModeAndIndex();
        EventBus.getDefault().post(new TypedValue2(EventType.kChangeCurrentPlay));
    }

    /**
     * 保存当前播放位置和播放模式
     */
    private void saveModeAndIndex() {
        JSONObject metaObj = new JSONObject();
        try {
            metaObj.put("playmode", playMode);
            // The real playlist index is stored, not the shuffle position, so the file stays valid
            // when the next shuffle differs.
            metaObj.put("playindex", getPlayIndex());
        } catch (JSONException e) {}
        FileUtils.writeJsonObject(metaObj, new File(getModeFilePath()), "GBK");
    }

    /**
     * 保存播放列表信息
     */
    private void savePlaylist() {
        JSONObject metaObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (playlist != null) {
                for (PlayableItem item : playlist) {
                    array.put(item.toJson());
                }
            }
            metaObj.put("playlist", array);
            metaObj.put("album", album.toJson());
        } catch (JSONException e) {}
        FileUtils.writeJsonObject(metaObj, new File(getPlaylistFilePath()), "GBK");
    }

    public interface PlayStateListener {
        void onPlayStateChanged(boolean skipChanged);
    }

    @Override
    public void pause() {
        // Pausing also drops the preload queue and reports the time since the last startPlay or
        // report.
        super.pause();
        clearPreloadQueue();
        reportListenTime();
    }

    @Override
    public void pauseIfPlaying() {
        super.pauseIfPlaying();
        reportListenTime();
    }

    @Override
    public void startPlay(Context appContext, String source) {
        super.startPlay(appContext, source);
        this.playStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        super.onStatusChanged(status);
        // The position is forwarded on every status change, before the empty-list check.
        PlayEventHub.getInstance().notifyPosition(getState());

        if (playlist == null || playlist.size() == 0) return;

        // state 4: the current item finished, move on to the next one
        if (getState() == 4) {
            // The skip is posted to the main thread and runs only if the state is still 4 at that
            // point, so a state change in between cancels it; playNext(false) keeps the same item
            // in mode 1.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getState() == 4) {
                        playNext(false);
                    }
                }
            });
        } else if (getState() == 5) {
            handlePlaybackError();
        }

        if (isBusy()) {
            PlayNotificationManager.getInstance().setVisible(true);
        }
        EventBus.getDefault().post(new TypedValue2(EventType.kChangeCurrentPlay));
    }

    @Override
    public void onUserChanged() {
        loadState();
        resetQueue(false);
    }

    /**
     * With isNew, builds a fresh shuffle and starts at its first entry; otherwise the shuffle
     * keeps the current item fixed and the restored index is reselected. Returns early on an empty
     * list, leaving shuffleOrder untouched.
     */
    private void resetQueue(boolean isNew) {
        if (playlist == null || playlist.size() == 0) return;

        if (isNew) {
            int index = 0;
            if (playMode == 2) {
                generateShuffle(true);
                // selectIndex maps this index back to position 0, so a new list in mode 2 starts
                // at the shuffle's first item.
                index = shuffleOrder[0];
            }
            selectIndex(index);
        } else {
            if (playMode == 2) {
                generateShuffle(false);
            }
            selectIndex(currentIndex);
        }
    }

    /**
     * Rejects an empty list with a toast, picking the collection message only when album is the
     * very instance returned by getCollection. Otherwise the caller's list object becomes the
     * queue, the queue restarts from its beginning, playback switches over and the list is saved;
     * updatePlayback saves the mode and index.
     */
    public boolean setAlbumPlaylist(AlbumInfo album, ArrayList playlist) {
        if (playlist == null || playlist.size() == 0) {
            if (album == AlbumInfo.getCollection()) {
                ToastUtil.showTip(ResourceIdsEight.collection_empty);
            } else {
                ToastUtil.showTip(ResourceIdsEight.album_empty);
            }
            return false;
        }

        this.album = album;
        this.playlist = playlist;
        resetQueue(true);
        pause();
        updatePlayback(true);
        savePlaylist();
        return true;
    }

    public void saveAll() {
        savePlaylist();
        saveModeAndIndex();
    }

    /**
     * i is a shuffle position in mode 2 and a playlist index otherwise; callers must pass a value
     * below the list size.
     */
    private PlayableItem getItemAt(int i) {
        if (!hasPlaylist()) return null;

        if (playMode == 2) {
            return playlist.get(shuffleOrder[i]);
        }
        return playlist.get(i);
    }

    private boolean hasCachedItem() {
        for (PlayableItem item : playlist) {
            if (DiskCacheManager.getInstance().hasCache(item.getUrl())) {
                return true;
            }
        }

        return false;
    }

    /**
     * When offline, looks for a cached item from the current position forward in play order,
     * wrapping around; if none is found, it shows an error and pauses. When online, it skips ahead
     * with force, even in mode 1.
     */
    private void handlePlaybackError() {
        boolean isNetWorkConnected = Util.isNetWorkConnected(AppContextHolder.getAppContext());
        if (!isNetWorkConnected) {
            if (hasCachedItem()) {
                int i = currentIndex;
                boolean found = false;

                // 无网络时找下一个已缓存的单曲
                for (int j = 0; j < playlist.size(); j++) {
                    PlayableItem item = getItemAt(i);
                    if (item != null && DiskCacheManager.getInstance().hasCache(item.getUrl())) {
                        found = true;
                        break;
                    }
                    i = (i + 1) % playlist.size();
                }

                if (found) {
                    // playIndex expects a playlist index, so in mode 2 the found position is
                    // converted through shuffleOrder first.
                    playIndex(playMode == 2 ? shuffleOrder[i] : i);
                } else {
                    ToastUtil.showError(ResourceIdsEight.network_unavailable);
                    pause();
                }
            } else {
                ToastUtil.showError(ResourceIdsEight.network_unavailable);
                pause();
            }
        } else {
            playNext(true);
        }
    }

    /**
     * Maps a playlist index to its shuffle position in mode 2, then notifies listeners as a skip;
     * it does not start playback.
     */
    private void selectIndex(int i) {
        if (playMode == 2 && shuffleOrder != null) {
            for (int j = 0; j < shuffleOrder.length; j++) {
                if (shuffleOrder[j] == i) {
                    i = j;
                    break;
                }
            }
        }
        currentIndex = i;
        notifyListeners(true);
    }

    /**
     * Starts from the identity order, then swaps each slot with a random one. For an existing
     * list, swaps touching currentIndex are skipped, so shuffleOrder[currentIndex] stays equal to
     * currentIndex; e.g. with currentIndex 1 in a list of 3, {2,1,0} can result but {1,0,2}
     * cannot.
     */
    private void generateShuffle(boolean isNew) {
        shuffleOrder = new int[playlist.size()];

        for (int i = 0; i < shuffleOrder.length; i++) {
            shuffleOrder[i] = i;
        }

        for (int i = 0; i < shuffleOrder.length; i++) {
            int swapTarget = (int)(shuffleOrder.length * Math.random());

            // 新播放列表时不跳过当前项
            if (!isNew && (i == currentIndex || swapTarget == currentIndex)) continue;

            int t = shuffleOrder[i];
            shuffleOrder[i] = shuffleOrder[swapTarget];
            shuffleOrder[swapTarget] = t;
        }
    }
}
