/*
 * Process-wide event bus keyed by EventName. regedit adds a handler to a key's list once, dispatch
 * calls that key's handlers in order of registration with the given arguments, and onDestroy
 * empties every list and drops the singleton, so the next getInstence call builds a new, empty
 * bus. A key with no handlers makes dispatch do nothing.
 */
package com.alvevel.reading.glengine.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OB {
    private static OB instance = null;
    private HashMap<EventName, List<OBRunnable>> obList = new HashMap<>();

    public static synchronized OB getInstence() {
        if (instance == null) {
            instance = new OB();
        }
        return instance;
    }

    public void dispatch(EventName key, Object... args) {
        try {
            List<OBRunnable> list = obList.get(key);
            if (list != null) {
                for (OBRunnable ob : list) {
                    // The first handler that returns true consumes the event, and the handlers
                    // after it never see it.
                    if (ob.run(args) == true) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // An exception from a handler is printed and also ends this dispatch, skipping the
            // handlers after it.
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        obList.clear();
        instance = null;
    }

    public void regedit(EventName key, OBRunnable runnable) {
        if (obList.get(key) == null) {
            obList.put(key, new ArrayList<OBRunnable>());
        }
        List<OBRunnable> list = obList.get(key);
        // contains uses equals, so registering the same runnable twice under one key keeps one
        // entry.
        if (!list.contains(runnable)) {
            list.add(runnable);
        }
    }

    public void unRegedit(EventName key, OBRunnable runnable) {
        if (obList.get(key) != null) {
            List<OBRunnable> list = obList.get(key);
            if (list.contains(runnable)) {
                // Removes the first equal entry, which is the only one since regedit lets no
                // duplicates in.
                list.remove(runnable);
            }
        }
    }


    public enum EventName {
        VOLUME_CHANGE,
        BRIGHT_CHANGE,
        VIDEO_BACK,
        VIDEO_CTR_VISIBLITY,
        VIDEO_CTR_SETTING_VISIBLITY,
        VIDEO_PLAY_PAUSE,
        VIDEO_PLAY_RESET,
        VIDEO_PROGRESS_STEP,
        VIDEO_PROGRESS_UPDATE,
        WIFI_LIST_CHANGE,
        WIFI_LIST_ITEM_SEL,
        WIFI_CONNECTED_START,
        WIFI_CONNECTED_SUCCESS,
        WIFI_CONNECTED_FAIL,
        HOME_LOCAL_SHOW,
        HOME_HISTORY_SHOW,
        HOME_HISTORY_CLEAR,
        HOME_HISTORY_ON_INFO,
        HOME_HISTORY_ITEM_CLICK,
        HOME_LOCAL_ITEM_CLICK,
        HOME_LOCAL_ITEM_CHECK,
        HOME_LOCAL_ITEM_CHECK_ALL,
        HOME_LOCAL_ITEM_DELETE_FILE,
        HOME_MAIN_ITEM_CLICK,
        HOME_MAIN_SHOW,
        HOME_MAIN_HISTORY_ITEM_CLICK,
        HOME_LOCAL_DELETE_START,
        HOME_LOCAL_DELETE_END,
        VIDEO_PLAY_MODE,
        VIDEO_PLAY_MODE_CHANGE,
        //遥控手柄按键消息
        KEY_LEFT,
        KEY_RIGHT,
        KEY_UP,
        KEY_DOWN,
        KEY_OK,
        KEY_OK_DOWN,
        KEY_BACK
        ;
    }

    public interface OBRunnable {
        /** 返回如果已处理  */
        boolean run(Object[] args);
    }
}
