/*
 * Default WebViewDelegate tied to one activity and its web view fragment. It maps orientation
 * codes to requested orientations, pads the content view to a centered column in landscape, routes
 * activity results to the fragment's file chooser, and closes the page through onBackPressed.
 * Subclasses override the empty hooks and may call setOrientation.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;

/**
 * WebViewDelegate, 实现WebViewFragment回调, 定制WebView
 */
public abstract class BaseWebViewDelegate implements WebViewDelegate {
    /**
     * Orientation codes accepted by handleOrientationSetting: "1" forces landscape, "2" forces
     * portrait, and "3" uses setOrientation.
     */
    public static final String K_FORCE_LAND = "1";
    public static final String K_FORCE_PROTRAIT = "2";
    public static final String K_DEFAULT_ORIENTATION = "3";

    protected Activity mActivity;
    private WebViewFragment mWebViewFragment;

    public BaseWebViewDelegate(Activity activity, WebViewFragment fragment) {
        mActivity = activity;
        mWebViewFragment = fragment;
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public WebViewFragment getFragment() {
        return mWebViewFragment;
    }

    @Override
    public void handleOrientationSetting(String orientationSettings, boolean hasFocus) {
        if (mActivity == null) {
            return;
        }

        if (TextUtils.isEmpty(orientationSettings)) {
            setOrientation(hasFocus);
            return;
        }

        // An empty string behaves like "3"; any other unknown value leaves the orientation
        // unchanged.
        switch (orientationSettings) {
            case K_FORCE_LAND:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case K_FORCE_PROTRAIT:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case K_DEFAULT_ORIENTATION:
                setOrientation(hasFocus);
                break;
        }
    }

    @Override
    public void handleScreenChange(boolean isLandscape) {
        if (mActivity == null) {
            return;
        }
        View v = ActivityUtil.getContentView(mActivity);
        if (v == null) {
            return;
        }

        // The centered column is applied only when landscape is requested and the device is not in
        // portrait; otherwise the padding is cleared.
        if (isLandscape && !DeviceUtils.isPortrait(mActivity)) {
            //计算内容宽度, 手机竖屏宽度 * 375 / 620
            float landscapeWidth = DeviceUtils.getLandscapeWidth(mActivity);
            float landscapeScreenWidth = DeviceUtils.getPortraitWidth(mActivity) * 375 / 620.0F;
            // The cast applies to the difference before halving. E.g. portrait width 1080 and
            // landscape width 2340 give a column of 1080 * 375 / 620 ≈ 653.2, so padding is (int)
            // 1686.8 / 2 = 843 on each side.
            int padding = (int) (landscapeWidth - landscapeScreenWidth) / 2;
            v.setPadding(padding, 0, padding, 0);
        } else {
            v.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getFragment() != null) {
            // Every result is passed on whatever its request code; the fragment's handler receives
            // all of them.
            getFragment().handleFileChooserResult(requestCode, resultCode, data);
        }
    }

    public void release() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getFragment() == null) {
                return false;
            }
            // Returns the fragment's canGoBack, so a back press is consumed only while there is
            // page history; other keys are never consumed.
            return getFragment().canGoBack();
        }
        return false;
    }

    @Override
    public void onWebViewCreate(BaseWebView webView) {
    }

    @Override
    public void responseFinish() {
        if (mActivity == null) {
            return;
        }
        // Closes the page through the activity's normal back handling.
        mActivity.onBackPressed();
    }


    /**
     * Has no null check, so callers must ensure mActivity is set. A focused window gets
     * sensor-driven landscape; otherwise the same tablet rule as the activity applies.
     */
    protected void setOrientation(boolean hasFocus) {
        if (hasFocus) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (DeviceUtils.isTablet(mActivity) && WebViewManager.getInstance().getCurrentActivity().autoOrientation) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
