/*
 * On a successful HttpTask, waits one second on the main thread and then shows a WxBindDialog over
 * the current top activity.
 */
package com.alvevel.business.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.data.AppLifeMgr;
import com.obvalia.network.HttpTask;

import dialog.WxBindDialog;

class WeiXinHelper$1 implements HttpTask.Listener {

    final WeiXinHelper weiXinHelper;


    WeiXinHelper$1(WeiXinHelper m) {
        this.weiXinHelper = m;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ) {
            // 延迟一秒后在顶层页面弹出微信绑定弹窗
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The top activity is read when the delay ends, not when the task finishes;
                    // when it is missing or not a FragmentActivity, no dialog is shown, because
                    // the dialog needs a support FragmentManager.
                    Activity activity = AppLifeMgr.getInstance().getTopActivity();
                    if (activity != null && activity instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        final WxBindDialog dialog = new WxBindDialog();
                        dialog.showDialog(fragmentActivity.getSupportFragmentManager());
                    }
                }
            }, 1000);
        }

    }

}
