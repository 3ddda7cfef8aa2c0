/*
 * Holds the current audio playlist, the play position and the playback mode, and persists them as
 * two JSON files per user. The list is indexed by playIndex, while order holds list indices in
 * play sequence and orderIndex is the position within order. Mode 0 plays in sequence, mode 1
 * repeats one item (every order entry is the same index), and mode 2 shuffles. Navigation methods
 * move orderIndex and derive playIndex from it. File reads and writes run on the executor supplied
 * by the caller, and loaded state is applied on the main thread before playlist listeners are
 * notified.
 */
package com.alvevel.cartoon.audio.controller;

import android.os.Handler;
import android.os.Looper;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.cartoon.audio.model.CartoonMultimedia;
import com.alvevel.cartoon.audio.model.PlayLisHeaderSong;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonAudioPlaylist {
    /**
     * Shared state that navigation, saving and listeners read; it is handed to playlist listeners
     * by reference.
     */
    private PlaylistState playState = new PlaylistState();
    private ArrayList playlistListeners = new ArrayList();
    private ArrayList cycleListeners = new ArrayList();
    private ExecutorService executor;

    /**
     * Loading is asynchronous, so the playlist is still empty right after construction until the
     * posted restore runs.
     */
    public CartoonAudioPlaylist(ExecutorService executorService) {
        executor = executorService;

        loadSavedPlaylist();
    }

    /**
     * Null entries are skipped; listeners are called on the caller's thread.
     */
    private void notifyPlaylistChanged() {
        Iterator iterator = playlistListeners.iterator();
        while (iterator.hasNext()) {
            PlaylistListener listener = (PlaylistListener) iterator.next();
            if (listener != null) {
                listener.onPlaylistChanged(playState);
            }
        }
    }

    /**
     * Appends to the existing list rather than replacing it, so callers must restore only into an
     * empty state.
     */
    private void restoreState(JSONObject playlistJson, JSONObject stateJson) {
        JSONArray array = playlistJson.optJSONArray("playlist");
        if ((array != null) && (array.length() > 0)) {
            for (int index = 0; index < array.length(); index++) {
                CartoonMultimedia multimedia = JsonConvertUtils.fromJson(array.optString(index),
                        CartoonMultimedia.class);
                playState.list.add(multimedia);
            }
        }

        String albumJson = playlistJson.optString("album");
        if (albumJson != null) {
            playState.album = JsonConvertUtils.fromJson(albumJson, PlayLisHeaderSong.class);
        }

        playState.playIndex = stateJson.optInt("playindex");
        playState.mode = stateJson.optInt("playmode");
    }

    /**
     * With modeOnly true, only the state file (play index and mode) is written. If there is no
     * album, the list is empty or playIndex is negative, or if JSON building fails, empty objects
     * are written instead, which wipes the saved playlist.
     */
    private void savePlaylist(boolean modeOnly) {
        JSONObject playlistJson = new JSONObject();
        JSONObject stateJson = new JSONObject();

        if (playState.album != null && playState.list.size() > 0 && playState.playIndex >= 0) {
            try {
                if (!modeOnly) {
                    JSONArray array = new JSONArray();
                    Iterator iterator = playState.list.iterator();
                    while (iterator.hasNext()) {
                        CartoonMultimedia multimedia = (CartoonMultimedia) iterator.next();
                        array.put(JsonConvertUtils.toJson(multimedia));
                    }

                    playlistJson.put("playlist", array);
                    playlistJson.put("album", JsonConvertUtils.toJson(playState.album));
                }

                stateJson.put("playindex", playState.playIndex);
                stateJson.put("playmode", playState.mode);
            } catch (JSONException e) {
                playlistJson = new JSONObject();
                stateJson = new JSONObject();
            }
        }

        final JSONObject list = playlistJson;
        final JSONObject mode = stateJson;

        // Writes go through the executor, so they stay ordered with loadSavedPlaylist reads that
        // use the same executor.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!modeOnly) {
                    FileUtils.writeJsonObject(list, new File(getListFilePathInstance()), "utf-8");
                }

                FileUtils.writeJsonObject(mode, new File(getModeFilePathInstance()), "utf-8");
            }
        });
    }

    /**
     * A mode outside 0 to 2 leaves order unchanged. orderIndex ends at the last position holding
     * playIndex; for example, with three items, playIndex 1 and mode 1, order becomes [1,1,1] and
     * orderIndex becomes 2.
     */
    private void refreshPlayOrder() {
        // 0: in order, 1: repeat current, 2: shuffle
        switch (playState.mode) {
            case 0:
                playState.order = createSequentialOrder();
                break;
            case 1:
                playState.order = createFilledOrder(playState.playIndex);
                break;
            case 2:
                playState.order = createShuffledOrder();
        }

        if (playState.order != null) {
            for (int index = 0; index < playState.order.length; index++) {
                if (playState.order[index] == playState.playIndex) {
                    playState.orderIndex = index;
                }
            }
        }
    }

    /**
     * Only mode 1 is affected: order is refilled with the new index and orderIndex is reset to 0.
     * Other modes keep their order.
     */
    private void resetOrderAround(int index) {
        if (playState.mode == 1) {
            playState.order = createFilledOrder(index);
            playState.playIndex = index;
            playState.orderIndex = 0;
        }
    }

    /**
     * Returns null for an empty list or an index of -1; otherwise every slot holds the given
     * index.
     */
    private int[] createFilledOrder(int index) {
        if (playState.list.size() == 0 || index == -1) return null;
        int[] order = new int[playState.list.size()];
        for (int i = 0; i < playState.list.size(); i++) {
            order[i] = index;
        }

        return order;
    }

    /**
     * Returns null for an empty list, else [0, 1, ..., size-1].
     */
    private int[] createSequentialOrder() {
        if (playState.list.size() == 0) return null;
        int[] order = new int[playState.list.size()];
        for (int i = 0; i < playState.list.size(); i++) {
            order[i] = i;
        }

        return order;
    }

    private int[] createShuffledOrder() {
        int[] order = createSequentialOrder();
        if (order == null) return null;

        // The currently playing index keeps its position
        for (int i = 0; i < order.length; i++) {
            // A swap happens only when neither slot holds playIndex, so the entry for the current
            // item is never moved.
            int j = (int) (order.length * Math.random());
            if ((order[j] != playState.playIndex) && (order[i] != playState.playIndex)) {
                int temp = order[i];
                order[i] = order[j];
                order[j] = temp;
            }
        }

        return order;
    }

    /**
     * Reads both files on the executor; if either is missing or unreadable, nothing happens.
     */
    private void loadSavedPlaylist() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String listPath = getListFilePathInstance();
                final JSONObject playlistJson = FileUtils.readJsonObject(new File(listPath), "utf-8");
                String modePath = getModeFilePathInstance();
                final JSONObject stateJson = FileUtils.readJsonObject(new File(modePath), "utf-8");
                if (playlistJson == null) {
                    return;
                }

                if (stateJson == null) {
                    return;
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if a playlist was set while the read was pending, so fresher
                        // in-memory state is not overwritten by the file.
                        if ((playState.list.size() > 0) || (playState.album != null)) return;
                        restoreState(playlistJson, stateJson);
                        refreshPlayOrder();
                        notifyPlaylistChanged();
                    }
                });
            }
        });
    }

    private void notifyCycleChanged() {
        Iterator iterator = cycleListeners.iterator();
        while (iterator.hasNext()) {
            CycleChangeListener listener = (CycleChangeListener) iterator.next();
            if (listener != null) {
                listener.onCycleChange();
            }
        }
    }

    /**
     * The user id is appended to the name, so each account has its own list file.
     */
    private String getListFilePathInstance() {
        return AppHolder.getInstance().getPathManager().getDataDir() + "cartoon_audio_list" + AppHolder.getInstance().getAccount().getUserId();
    }

    private String getModeFilePathInstance() {
        return AppHolder.getInstance().getPathManager().getDataDir() + "cartoon_audio_mode_id" +
                AppHolder.getInstance().getAccount().getUserId();
    }

    /**
     * Does nothing before an order exists or when the id is not in the list; with duplicate ids,
     * the last match wins. Only the state file is saved, and listeners are not notified.
     */
    public void selectMultimedia(CartoonMultimedia multimedia) {
        if (playState.order == null) return;
        int position = -1;
        for (int i = 0; i < playState.list.size(); i++) {
            if (multimedia.getMultimedia_id() == ((CartoonMultimedia) playState.list.get(i)).getMultimedia_id()) {
                position = i;
            }
        }

        if (position == -1) return;
        resetOrderAround(position);
        for (int i = 0; i < playState.order.length; i++) {
            if (playState.order[i] == position) {
                playState.orderIndex = i;
                playState.playIndex = position;
                savePlaylist(true);

                break;
            }
        }
    }

    public void setPlaylist(PlayLisHeaderSong playListHead, ArrayList playList,
                            CartoonMultimedia multimedia) {
        // An empty or missing playlist resets the state; because the album is now null,
        // savePlaylist writes empty files.
        if (playListHead == null || playList == null || playList.size() == 0) {
            playState.album = null;
            playState.list.clear();
            playState.playIndex = 0;
            playState.mode = 0;
            notifyPlaylistChanged();
            savePlaylist(false);

            return;
        }

        // The index stays 0 when the target item is not in the new list.
        int index = 0;
        if ((playState.album != null) && (playListHead.getSong_list_id() != -1L) && (playState.album
                .getSong_list_id() == playListHead.getSong_list_id())) {
            // Without a target item, repeat mode falls back to sequential, because there is no
            // particular item to repeat.
            if (multimedia == null) {
                multimedia = null;
                if (playState.mode == 1) {
                    playState.mode = 0;
                }
            }

            if (multimedia != null) {
                for (int i = 0; i < playList.size(); i++) {
                    if (((CartoonMultimedia) playList.get(i)).getMultimedia_id() == multimedia.getMultimedia_id()) {
                        index = i;
                        break;
                    }
                }
            }
        } else {
            if (multimedia != null) {
                for (int i = 0; i < playList.size(); i++) {
                    if (((CartoonMultimedia) playList.get(i)).getMultimedia_id() == multimedia.getMultimedia_id()) {
                        index = i;
                        break;
                    }
                }
            } else if (playState.mode == 1) {
                playState.mode = 0;
            }
        }

        playState.list.clear();
        playState.list.addAll(playList);
        playState.album = playListHead;
        playState.playIndex = index;
        // Order is rebuilt before saving, since savePlaylist reads playIndex and mode, and
        // listeners are notified last so they see the final state.
        refreshPlayOrder();
        savePlaylist(false);
        notifyPlaylistChanged();
    }

    public void removeCycleListener(CycleChangeListener listener) {
        cycleListeners.remove(listener);
    }

    public void removePlaylistListener(PlaylistListener listener) {
        playlistListeners.remove(listener);
    }

    /**
     * Identity check keeps a listener from being added twice.
     */
    public void addCycleListener(CycleChangeListener listener) {
        Iterator iterator = cycleListeners.iterator();
        while (iterator.hasNext()) {
            CycleChangeListener cycleListener = (CycleChangeListener) iterator.next();
            if (cycleListener == listener) {
                return;
            }
        }

        cycleListeners.add(listener);
    }

    /**
     * Adding the same instance again has no effect.
     */
    public void addPlaylistListener(PlaylistListener listener) {
        Iterator iterator = playlistListeners.iterator();
        while (iterator.hasNext()) {
            PlaylistListener playlistListener = (PlaylistListener) iterator.next();
            if (playlistListener == listener) {
                return;
            }
        }

        playlistListeners.add(listener);
    }

    /**
     * Advances through order and wraps to the start; in mode 1 every entry is the same index, so
     * the same item repeats.
     */
    public void playNextInOrder() {
        if (playState.order == null) return;
        if (playState.orderIndex >= playState.order.length - 1) {
            playState.orderIndex = 0;
        } else {
            playState.orderIndex = playState.orderIndex + 1;
        }

        playState.playIndex = playState.order[playState.orderIndex];
        savePlaylist(true);
    }

    /**
     * Rebuilds the order for the new mode around the current item, saves mode and index, then
     * notifies cycle listeners.
     */
    public void setPlayMode(int mode) {
        playState.mode = mode;
        refreshPlayOrder();
        savePlaylist(true);
        notifyCycleChanged();
    }

    /**
     * In mode 1, the order is first refilled around the neighbouring index so that next leaves the
     * repeated item. For example, with three items and playIndex 2, order becomes [0,0,0],
     * orderIndex moves from 0 to 1, and playIndex becomes 0. Other modes just advance and wrap.
     */
    public void playNext() {
        if (playState.order == null) return;

        if (playState.playIndex == playState.order.length - 1) {
            resetOrderAround(0);
        } else {
            resetOrderAround(playState.playIndex + 1);
        }

        if (playState.orderIndex >= playState.order.length - 1) {
            playState.orderIndex = 0;
        } else {
            playState.orderIndex = playState.orderIndex + 1;
        }

        playState.playIndex = playState.order[playState.orderIndex];
        savePlaylist(true);
    }

    /**
     * Mirror of playNext: in mode 1, moving back from playIndex 0 refills order with the last
     * index, and orderIndex wraps from 0 to length-1, so playIndex becomes size-1.
     */
    public void playPrevious() {
        if (playState.order == null) return;

        if (playState.playIndex == 0) {
            resetOrderAround(playState.order.length - 1);
        } else {
            resetOrderAround(playState.playIndex - 1);
        }

        if (playState.orderIndex == 0) {
            playState.orderIndex = playState.order.length - 1;
        } else {
            playState.orderIndex = playState.orderIndex - 1;
        }

        playState.playIndex = playState.order[playState.orderIndex];
        savePlaylist(true);
    }

    /**
     * Clears memory and then reloads from disk, so the last saved playlist comes back if the files
     * hold one.
     */
    public void clearPlaylist() {
        playState.album = null;
        playState.list.clear();

        loadSavedPlaylist();
    }

    public PlayLisHeaderSong getCurrentAlbum() {
        return playState.album;
    }

    /**
     * Returns null when playIndex is -1 or beyond the list.
     */
    public CartoonMultimedia getCurrentMultimedia() {
        if ((playState.list.size() > playState.playIndex) && (playState.playIndex >= 0)) {
            return (CartoonMultimedia) playState.list.get(playState.playIndex);
        }

        return null;
    }

    public int getPlayIndex() {
        return playState.playIndex;
    }

    public int getPlayMode() {
        return playState.mode;
    }

    /**
     * Returns the live list, not a copy; changes made through it alter playback state.
     */
    public ArrayList getPlaylist() {
        return playState.list;
    }

    /**
     * Walks forward through order from the current position, wrapping around, and stops on
     * reaching the current item again. With order [0,1,2], orderIndex 1 and count 5, it returns
     * the items at 2 and 0; in mode 1 it returns an empty list.
     */
    public ArrayList getUpcoming(int count) {
        ArrayList upcomings = new ArrayList();
        if (playState.orderIndex < 0) return upcomings;
        if (getCurrentMultimedia() == null) return upcomings;
        long mId = getCurrentMultimedia().getMultimedia_id();
        for (int i = 1; i < count + 1; i++) {
            int index = (playState.orderIndex + i) % playState.order.length;
            CartoonMultimedia upcoming = (CartoonMultimedia) playState.list.get(playState.order[index]);
            if (upcoming.getMultimedia_id() == mId) break;
            upcomings.add(upcoming);
        }

        return upcomings;
    }

    public class PlaylistState {
        private final ArrayList list = new ArrayList();
        /**
         * Position in order; -1 until an order is first computed.
         */
        private int orderIndex = -1;
        /**
         * Index into list of the current item; -1 before anything is set or restored.
         */
        private int playIndex = -1;
        /**
         * 0 for sequential, 1 for repeat current, 2 for shuffle, as interpreted by
         * refreshPlayOrder.
         */
        private int mode = 0;
        // Indices into list in playback order
        private int[] order;
        private PlayLisHeaderSong album;

        public PlayLisHeaderSong getAlbum() {
            return album;
        }
    }

    /**
     * Notified after setPlayMode changes the mode.
     */
    public interface CycleChangeListener {
        void onCycleChange();
    }

    /**
     * Notified after a playlist is set or restored, with the shared state object.
     */
    public interface PlaylistListener {
        void onPlaylistChanged(CartoonAudioPlaylist.PlaylistState playlistState);
    }
}
