/*
 * Launch screen that decides where the app goes next and then finishes. onCreate exits early for
 * notification intents, a visible push target, or a relaunch that only brought the task to front.
 * doInit then sends guests who have not chosen visitor mode to landing or age setup, and signed-in
 * users with a deep link to the main screen with that link. Everyone else goes through a
 * kWelcomeOver message. The handler turns that message into the landing or main screen, and a
 * focus message into a one-time shortcut attempt.
 */
package com.alvevel.reading.overseas.app.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.PerfTrace;
import com.alvevel.overseas.push.FcmPushHelper;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.alvevel.reading.overseas.util.ReportHelper;
import com.obvalia.login.LandingActivity;

import app.util.Logger2;

import app.ads2.AnalyticsFacade;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {
  /**
   * Static flag that is true from onResume until onStop, so other code can read it without an
   * instance.
   */
  public static boolean isInSplashActivity = false;
  private Bitmap mBgBitmap;
  /**
   * Built along with the activity, so it uses the looper of the thread that constructs the
   * activity; it holds the activity only weakly.
   */
  private final Handler mHandler = new MyHandler(this);
  private static final int kPreLoadData = 26;
  private static final int kWelcomeOver = 27;
  private static final int kSplashAction = 28;
  private SplashAction mSplashAction;
  private View rootView;

  private boolean bClickedAction = false;

  private boolean isbClickedAction() {
    return bClickedAction;
  }

  private void doInit() {
    // The key_is_enter_main preference chooses the landing screen over first-run age setup.
    if (AppInstances.getAccount().isGuest() && !AppInstances.getCommonPreferences().getBoolean("has_enter_as_visitor", false)) {
      SharedPreferences pref = AppHolder.getInstance().getCommonPreferences();
      if (pref.getBoolean("key_is_enter_main", false)) {
        LandingActivity.open(this);
      } else {
        NewUserSetAgeActivity.Companion.open(this);
      }
      SplashActivity.this.finish();
      return;
    }
    Intent intent = getIntent();
    // Only non-guest accounts forward the deep link; a guest who has entered as a visitor falls
    // through to the welcome path, and the link is unused.
    if (!AppInstances.getAccount().isGuest() && intent != null && intent.getData() != null) {
      Uri uri =  intent.getData();
      MainActivity.Companion.open(this, uri.toString());
      finish();
      return;
    }

    if (getIntent() != null && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)){
      finish();
      return;
    }

    mHandler.sendEmptyMessage(kWelcomeOver);
  }



  static class MyHandler extends Handler {
    final WeakReference<SplashActivity> mActivity;

    MyHandler(SplashActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      SplashActivity activity = mActivity.get();

      // Messages that arrive after the activity is gone or destroyed are dropped.
      if (activity != null && !BaseActivity.isDestroy(activity)) {
        Logger2.debug("SplashActivity.message.what = " + msg.what);
        if (kPreLoadData == msg.what) {
          activity.tryAddShortcut();
          return;
        } else if (kSplashAction == msg.what) {
          if (!activity.isbClickedAction()) {
            activity.mHandler.sendEmptyMessage(kWelcomeOver);
          }
          return;
        }

        // kWelcomeOver and any other code reach this point; guest status is read again at
        // delivery, and the activity finishes after either screen opens.
        if (AppInstances.getAccount().isGuest() && !AppInstances.getCommonPreferences().getBoolean("has_enter_as_visitor", false)) {
          LandingActivity.open(activity);
        } else {
          MainActivity.Companion.open(activity);
        }
        activity.finish();
      }
    }
  }

  public static void open(Context context) {
    Intent onTapIntent = new Intent(context, SplashActivity.class);
    context.startActivity(onTapIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AnalyticsFacade.preload();
    super.onCreate(savedInstanceState);
    initDebug();
    ReportHelper.INSTANCE.addOnlineConfig();
    if(FcmPushHelper.handleNotificationIntent(getIntent(), this)){
      finish();
      return;
    }else if(FcmPushHelper.getInstance().isTargetActivityVisible()){
      finish();
      return;
    }
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
      finish();
      return;
    }
    doInit();
  }

  private void initDebug(){
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  @Override
  protected void onResume() {
    isInSplashActivity = true;
    super.onResume();
  }

  @Override
  protected void onStop() {
    isInSplashActivity = false;
    super.onStop();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Runs on every focus gain; the shortcut flag keeps the work after the first success from
    // repeating.
    if (hasFocus) {
      PerfTrace.endTrace("cold_start");
      mHandler.sendEmptyMessage(kPreLoadData);
    }
  }

  /**
   * The flag is saved before the shortcut is added, so a shortcut is attempted at most once. If
   * app_name differs from the label the package manager reports, both are logged and the method
   * returns without setting the flag, so the check runs again on the next focus gain.
   */
  private void tryAddShortcut() {
    SharedPreferences pref = AppInstances.getAppHelper().getPreferences();
    if (pref.getBoolean("addShortcut", false)) {
      return;
    }
    String appName = getString(R.string.app_name);
    CharSequence appLabel = AppController.instance().getApplication().getApplicationInfo().loadLabel(getPackageManager());
    if (!appName.equals(appLabel)) {
      Logger2.debug("appName: " + appName + ", appLabel: " + appLabel );
      return;
    }
    SharedPreferences.Editor prefEdit = pref.edit();
    prefEdit.putBoolean("addShortcut", true);
    prefEdit.apply();
    Logger2.debug("addShortcut: " + appName);
    DeviceUtils.addShortcut(this, AppController.instance().appIconResId(), SplashActivity.class, appName);
  }

  /**
   * Logs creation, resume and destruction of any activity under a fixed tag and ignores the other
   * lifecycle events; it keeps a strong reference to the splash activity.
   */
  static class LifecycleLogCallbacks implements Application.ActivityLifecycleCallbacks {
    final SplashActivity splashActivity;

    LifecycleLogCallbacks(SplashActivity splashActivity) {
      this.splashActivity = splashActivity;
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Log.i("zl", "==onActivityCreated===" + activity);
    }

    public void onActivityResumed(Activity activity) {
      Log.i("zl", "==onActivityResumed===" + activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
      Log.i("zl", "==onActivityDestroyed===" + activity);
    }
  }
}
