/*
 * Serializes dialogs per activity. Each request is queued under its activity's class name and
 * shown only when no dialog for that name is marked showing. showDialogWithOptions builds a
 * DialogRequest, enqueues it, and calls showNextDialog if the activity is idle. showNextDialog
 * polls one request, passes its options as the "byDialogModel" argument, shows it and marks the
 * name as showing. The dialog side must call onDialogDismissed with the same name to clear that
 * flag and show the next queued dialog.
 */
package com.alvevel.business.widget.standdlg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alvevel.business.app.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 介绍：负责管理所有的dialog 队列 每个activity 对应一个弹框队列
 **/
public class DialogManager {

    /**
     * Lazily created with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile DialogManager sInstance;
    private final String TAG = "BYDialogsManager";

    //每个activity的dialog展示状态
    private Map mShowingStates;

    /**
     * Maps an activity class name to a ConcurrentLinkedQueue of DialogRequest; queues are created
     * on first use and dropped only by removeActivityQueue.
     */
    private Map mPendingQueues;

    private DialogManager() {
        mShowingStates = new ConcurrentHashMap();
        mPendingQueues = new HashMap();
    }

    public static DialogManager getInstance() {
        if (sInstance == null) {
            synchronized (DialogManager.class) {
                if (sInstance == null) {
                    sInstance = new DialogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Queues the dialog with no options and no listener.
     */
    public synchronized void showDialog(BaseStandardDialog baseDialog,
                                        FragmentActivity fragmentActivity) {
        showDialogWithOptions(baseDialog, fragmentActivity, null, null);
    }

    private void showDialogImmediately(DialogRequest dialogRequest) {
        Log.i(TAG, "dialog   show  immediately   ");
        if (null != dialogRequest && null != dialogRequest.dialog) {
            BaseStandardDialog dlg = dialogRequest.dialog;
            DialogOptions dialogOptions = dialogRequest.options;
            if (dialogOptions == null) {
                dialogOptions = new DialogOptions();
            }
            dialogOptions.mIsShowImmediately = true;

            Bundle args = new Bundle();
            args.putSerializable("byDialogModel", dialogOptions);

            dlg.setArguments(args);
            dlg.setDlgListener(dialogRequest.listener);
            dlg.showDialog(dialogRequest.fragmentManager);
        }
    }

    public synchronized void showDialogWithOptions(BaseStandardDialog baseDialog,
                                                   FragmentActivity fragmentActivity, DialogOptions dialogOptions, DialogListenerAdapter dialogListenerAdapter) {
        // Null input or a destroyed activity is ignored silently, and nothing is queued.
        if (baseDialog == null || fragmentActivity == null || BaseActivity.isDestroy(fragmentActivity)) {
            return;
        }

        //当前ui所在的activity
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // The class name is the key, so all instances of the same activity class share one queue
        // and one showing flag.
        String curActivityName = fragmentActivity.getClass().getName();
        if (fragmentManager == null) {
            return;
        }

        Log.i(TAG, "curActivityName   " + curActivityName);
        DialogRequest dialogRequest = new DialogRequest();
        dialogRequest.dialog = baseDialog;
        dialogRequest.fragmentManager = fragmentManager;
        dialogRequest.options = dialogOptions;
        dialogRequest.listener = dialogListenerAdapter;
        dialogRequest.setActivityName(curActivityName);

        // With no name the request bypasses both the queue and the showing flag.
        if (TextUtils.isEmpty(curActivityName)) {
            showDialogImmediately(dialogRequest);
            return;
        }
        //将当前弹框加入队列
        ConcurrentLinkedQueue concurrentLinkedQueue = (ConcurrentLinkedQueue) mPendingQueues.get(curActivityName);
        if (concurrentLinkedQueue == null) {
            concurrentLinkedQueue = new ConcurrentLinkedQueue();
        }
        concurrentLinkedQueue.offer(dialogRequest);
        // The put is needed because a newly created queue is not yet in the map.
        mPendingQueues.put(curActivityName, concurrentLinkedQueue);

        // A missing entry means nothing was shown yet for this name, so it counts as idle; a
        // second dialog added while the first is up waits for onDialogDismissed.
        if (mShowingStates.containsKey(curActivityName)) {
            Boolean isShowing = (Boolean) mShowingStates.get(curActivityName);
            if (isShowing != null && isShowing) {
                Log.i(TAG, "dialog is showing  ");
            } else {
                showNextDialog(curActivityName);
            }
        } else {
            showNextDialog(curActivityName);
        }
    }

    /**
     * The showing flag is not checked here, since callers do that; an empty queue leaves the flag
     * unchanged.
     */
    private synchronized void showNextDialog(String curActivityName) {
        Log.i(TAG, "执行next");
        //当前页面dialog队列
        ConcurrentLinkedQueue linkedQueue = (ConcurrentLinkedQueue) mPendingQueues.get(curActivityName);
        if (linkedQueue == null) {
            return;
        }
        //从当前队列中读取一个可用的
        DialogRequest dialogRequest = (DialogRequest) linkedQueue.poll();
        if (null != dialogRequest && null != dialogRequest.dialog) {
            //需要展示当前的dialog
            BaseStandardDialog dlg = dialogRequest.dialog;
            DialogOptions dialogOptions = dialogRequest.options;
            // Without options the arguments are not set here.
            if (dialogOptions != null) {
                Bundle args = new Bundle();
                args.putSerializable("byDialogModel", dialogOptions);
                dlg.setArguments(args);
            }
            dlg.setDlgListener(dialogRequest.listener);
            dlg.showDialog(dialogRequest.fragmentManager);
            // The request's name equals the queue key used in showDialogWithOptions, so the flag
            // and the queue stay paired.
            mShowingStates.put(dialogRequest.getActivityName(), true);
        }
    }

    public synchronized void onDialogDismissed(String curDisName) {
        Log.i(TAG, "curName   " + curDisName);
        // Null becomes "", matching the default that DialogRequest.getActivityName returns.
        if (null == curDisName) {
            curDisName = "";
        }
        mShowingStates.put(curDisName, false);

        //执行下一个弹框
        showNextDialog(curDisName);
    }

    /**
     * Clears the flag without showing anything, so a queued dialog waits for the next show or
     * dismiss call.
     */
    public synchronized void resetShowingState(String curDisName) {
        Log.i(TAG, "curDisName   " + curDisName);
        if (null == curDisName) {
            curDisName = "";
        }
        mShowingStates.put(curDisName, false);
    }


    /**
     * Drops only the pending requests; the showing flag for the name is kept.
     */
    public void removeActivityQueue(String curAcName) {
        Log.i(TAG, "removeAct dlg curAcName   " + curAcName);
        if (mPendingQueues != null && mPendingQueues.containsKey(curAcName)) {
            mPendingQueues.remove(curAcName);
        }

    }
}
