/*
 * Hidden debug menu reached by tapping a view installed through installEnvSwitcher more than ten
 * times, with no gap of two seconds between taps. The menu either switches the server environment
 * or toggles statistics prompts. The chosen environment is stored as an int under key_current_env
 * in default shared preferences. The static switchEnvironment reads it back to configure
 * ServerHelper and HttpEngine, so it needs only a Context and no instance. Switching saves the
 * value, reconfigures networking, clears hosts, then schedules a relaunch through AlarmManager and
 * exits the process.
 */
package com.alvevel.business.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import app.util.PendingIntents;

import cn.cydevex.offlinepackage.OPManager;
import cn.cydevex.ui.widget.XCEditSheet;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

public class DebugEnvSwitcher {

    private final Activity activity;

    public DebugEnvSwitcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created with the no-argument constructor, so it posts the delayed restart to the looper of
     * the thread that built this switcher.
     */
    private final Handler handler = new Handler();

    /**
     * Counts the taps since the last reset; resetClickCountTask sets it back to zero two seconds
     * after the most recent tap.
     */
    private int clickCount = 0;

    private final Runnable resetClickCountTask = new Runnable() {
        @Override
        public void run() {
            Log.d("DebugHelper", "cleared");
            clickCount = 0;
        }
    };

    /**
     * Only a stored 2 puts HttpEngine in test mode; the default 1, or any other value, leaves it
     * in non-test mode.
     */
    public static void switchEnvironment(Context context) {
        ServerHelper.switchEnv(getCurrentEnv(context));
        HttpEngine.setIsTestEnv(getCurrentEnv(context) == 2);
    }

    /**
     * Codes 1 and 2 are the two environments. Codes 3 to 6 are the labels of the statistics-prompt
     * toggles shown in the sheet. Any other code yields "unknown".
     */
    private String getEnvName(int env) {
        if (env == 2) {
            return "test";
        } else if (env == 1) {
            return "production";
        } else if (env == 3) {
            return "打开无埋点统计提示";
        } else if (env == 4) {
            return "关闭无埋点统计提示";
        } else if (env == 5) {
            return "打开友盟统计提示";
        } else if (env == 6) {
            return "关闭友盟统计提示";
        }
        return "unknown";
    }

    /**
     * Falls back to 1, production, when nothing has been saved yet.
     */
    private static int getCurrentEnv(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_current_env", 1);
    }

    /**
     * Example: taps 1 to 10 each reschedule the reset, and an 11th tap within two seconds of the
     * 10th opens the sheet. That tap returns early without reposting, so the reset posted by the
     * 10th tap still clears the count.
     */
    private void handleViewClick(View view) {
        Log.d("DebugHelper", "handleEnvViewClick");
        ++clickCount;
        if (clickCount > 10) {
            showEnvDialog();
            return;
        }

        // Removing before posting keeps a single pending reset, so the two-second window is
        // measured from the latest tap.
        view.removeCallbacks(resetClickCountTask);
        view.postDelayed(resetClickCountTask, 2000);
    }

    private void switchEnvAndRestart(int env) {

        String content = "";
        if (env == 1) {
            content = "已经切换到" + getEnvName(env) + "环境, 即将重新启动";
        } else if (env == 2) {
            content = "已经切换到" + getEnvName(env) + "环境, 即将重新启动";
        }

        ToastUtil.show(content);

        // saveEnv must run before switchEnvironment, because switchEnvironment reads the
        // environment back from preferences instead of taking it as an argument.
        saveEnv(env);
        switchEnvironment(activity);
        DispatchCenter.clearHosts();
        // The restart runs 3 s later on the handler's thread. It sets a wall-clock alarm 1.5 s
        // ahead that opens the launch activity in a new task, then System.exit ends this process
        // so the alarm starts a fresh one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                PendingIntent restartIntent = PendingIntents.createActivityIntent(activity, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, restartIntent);
                System.exit(0);
            }
        }, 3000);
    }

    /**
     * State 3 enables the prompts and any other value disables them; the flag is stored under
     * key_show_statistics with a synchronous commit.
     */
    private void setStatisticsEnabled(int state) {
        boolean enable = state == 3;
        String content = enable ? "已经打开无埋点统计的提示!!!" : "已经关闭无埋点统计的提示!!!";

        ToastUtil.show(content);

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("key_show_statistics", enable).commit();
    }

    private void saveEnv(int env) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_current_env", env).commit();
    }

    /**
     * Sheet item ids reuse the getEnvName codes, and onItemClick dispatches on the same ids. Ids 1
     * and 2 clear OPManager storage right after scheduling the restart, which gives it the 3 s
     * before the process exits.
     */
    private void showEnvDialog() {
        String title = "当前环境: " + getEnvName(getCurrentEnv(activity));
        ArrayList<XCEditSheet.SheetItem> items = new ArrayList<>();
        String onlineEnv = getEnvName(1);
        String testEnv = getEnvName(2);
        items.add(new XCEditSheet.SheetItem(1, onlineEnv));
        items.add(new XCEditSheet.SheetItem(2, testEnv));
        items.add(new XCEditSheet.SheetItem(3, getEnvName(3)));
        items.add(new XCEditSheet.SheetItem(4, getEnvName(4)));
        items.add(new XCEditSheet.SheetItem(5, getEnvName(5)));
        items.add(new XCEditSheet.SheetItem(6, getEnvName(6)));
        XCEditSheet.show(activity, title, items, new XCEditSheet.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                if (id == 1) {
                    switchEnvAndRestart(1);
                    OPManager.clearStorage();
                } else if (id == 2) {
                    switchEnvAndRestart(2);
                    OPManager.clearStorage();
                } else if (id == 3) {
                    setStatisticsEnabled(3);
                } else if (id == 4) {
                    setStatisticsEnabled(4);
                } else if (id == 5) {
                    // Id 5 turns report toasts on and opens the filter dialog so targets can be
                    // added; id 6 only turns them off.
                    UMAnalyticsHelper.setShowToastOnReport(true);
                    showFilterDialog();
                } else if (id == 6) {
                    UMAnalyticsHelper.setShowToastOnReport(false);
                }
            }
        });
    }

    private void showFilterDialog() {
        SetFilterDialog.showInActivity(activity, new SetFilterDialog.OnAddFilterListener() {
            @Override
            public void onFilterAdded(String target) {
                UMAnalyticsHelper.addFilter(target);
            }
        });
    }

    /**
     * Setting the click listener replaces any listener the view already had.
     */
    public void installEnvSwitcher(View view) {
        Log.d("DebugHelper", "installEnvSwitcher" + view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleViewClick(view);
            }
        });
    }
}
