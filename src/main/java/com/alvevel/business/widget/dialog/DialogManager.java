/*
 * Queues dialogs per activity, keyed by the activity's class name, so each activity shows one
 * queued dialog at a time. enqueue stores a DialogTask and shows the head of that activity's queue
 * unless the activity is already marked showing. BaseDialog reports back through
 * onDialogDismissed, which clears the flag, and onDialogDestroyed, which clears it and shows the
 * next task. show, enqueue and both callbacks are synchronized on the single instance.
 */
package com.alvevel.business.widget.dialog;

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
 * 弹窗管理类，按Activity维护弹窗队列：
 * 当前Activity没有正在显示的dialog时，显示队列中的下一个dialog
 * dialog销毁的时候，显示队列中的下一个dialog
 */
public class DialogManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DialogManager instance;

    /**
     * @Des 记录各个Activity的dialog是否正在显示
     */
    private Map<String, Boolean> showStates;

    /**
     * @Des 各个Activity的弹窗队列
     */
    private Map<String, ConcurrentLinkedQueue<DialogTask>> pendingQueues;

    private DialogManager() {
        showStates = new ConcurrentHashMap<>();
        pendingQueues = new HashMap<>();
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }

        return instance;
    }

    /**
     * Queues with no model and no listener, so the dialog keeps its own arguments.
     */
    public synchronized void show(BaseDialog dialog, FragmentActivity tabActivity) {
        enqueue(dialog, tabActivity, null, null);
    }

    /**
     * Bypasses the queue. The task's model, or a new one, is marked shown-immediately so the
     * dialog's onDismiss and onDestroy skip the manager, and no showing flag is recorded.
     */
    private void showImmediately(DialogTask task) {
        logI("dialog   show  immediately   ");
        if (task != null && task.dialog != null) {
            DialogModel model = task.model;
            if (model == null) {
                model = new DialogModel();
            }
            model.mIsShowImmediately = true;
            Bundle arguments = new Bundle();
            arguments.putSerializable("byDialogModel", model);
            task.dialog.setArguments(arguments);
            task.dialog.setListener(task.listener);
            task.dialog.showDialog(task.fragmentManager);
        }
    }

    /**
     * 弹窗个数增加，放入队列
     */
    public synchronized void enqueue(BaseDialog dialog, FragmentActivity tabActivity, DialogModel model, DialogListenerAdapter listener) {
        // A null or destroyed activity, or a null fragment manager, drops the request without
        // queuing it.
        if (dialog == null || tabActivity == null
                || BaseActivity.isDestroy(tabActivity)) {
            return;
        }
        FragmentManager fragmentManager = tabActivity.getSupportFragmentManager();
        String curAcName = tabActivity.getClass().getName();
        if (fragmentManager == null) {
            return;
        }
        logI("curActivityName   " + curAcName);
        DialogTask task = new DialogTask();
        task.dialog = dialog;
        task.fragmentManager = fragmentManager;
        task.model = model;
        task.listener = listener;
        task.setActivityName(curAcName);

        // An empty activity name gives no queue key, so the task is shown at once.
        if (TextUtils.isEmpty(curAcName)) {
            showImmediately(task);
            return;
        }
        ConcurrentLinkedQueue<DialogTask> queue = pendingQueues.get(curAcName);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
        }
        queue.offer(task);
        pendingQueues.put(curAcName, queue);

        // A missing or false flag shows the queue head now. For example, enqueueing A then B for
        // one activity shows A and marks it showing while B waits; when A is destroyed,
        // onDialogDestroyed clears the flag and shows B.
        if (showStates.containsKey(curAcName)) {
            Boolean showing = showStates.get(curAcName);
            if (showing != null && showing) {
                //  it's showing
                logI("dialog is showing  ");
            } else {
                // next
                showNextInQueue(curAcName);
            }
        } else {
            // 该Activity还没有显示状态记录
            showNextInQueue(curAcName);
        }
    }

    private void logI(String msg) {
        Log.i("BYDialogsManager", msg);
    }

    /**
     * 显示队列中的下一个dialog
     */
    private synchronized void showNextInQueue(String curAcName) {
        logI("执行next");
        ConcurrentLinkedQueue<DialogTask> queue = pendingQueues.get(curAcName);
        if (queue == null) {
            return;
        }
        // A task without a dialog is removed without showing anything, and the flag is left as it
        // was.
        DialogTask poll = queue.poll();
        if (poll != null && poll.dialog != null) {
            //  show
            BaseDialog dialog = poll.dialog;
            DialogModel bundle = poll.model;

            // Without a model, the dialog's existing arguments are kept.
            if (bundle != null) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("byDialogModel", bundle);
                dialog.setArguments(arguments);
            }

            dialog.setListener(poll.listener);
            dialog.showDialog(poll.fragmentManager);
            // Same key as the queue, since enqueue sets the task's name from curAcName.
            showStates.put(poll.getActivityName(), true);
        }
    }

    /**
     * dialog销毁回调
     */
    public synchronized void onDialogDestroyed(String curAcName) {
        logI("curName   " + curAcName);
        // Null becomes "" because ConcurrentHashMap rejects null keys.
        if (curAcName == null) {
            curAcName = "";
        }
        showStates.put(curAcName, false);
        showNextInQueue(curAcName);
    }

    /**
     * dismiss回调
     */
    public synchronized void onDialogDismissed(String curAcName) {
        logI("curDisName   " + curAcName);
        if (curAcName == null) {
            curAcName = "";
        }
        showStates.put(curAcName, false);
    }

    /**
     * Drops the activity's pending tasks but leaves its showing flag in place.
     */
    public void removeActivityDialogs(String curAcName) {
        logI("removeAct dlg curAcName   " + curAcName);
        if (pendingQueues != null) {
            if (pendingQueues.containsKey(curAcName)) {
                pendingQueues.remove(curAcName);
            }
        }
    }
}
