/*
 * Template for the app's activities. onCreate locks the orientation, inflates getLayoutResId, pads
 * for the navigation bar and binds ButterKnife and EventBus. initData may then abort; otherwise
 * the root view and NavigationBar are found and getViews, initViews and registerListeners run in
 * that order. A back press first closes the topmost open sheet or dialog, then applies a
 * press-twice-to-exit rule on home pages. Lifecycle callbacks keep resumed and stopped flags and
 * report a first-page trace on the first resume. On destroy the activity cancels its HTTP tasks,
 * unregisters from EventBus and releases view callbacks.
 */
package com.alvevel.business.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCTipsDlg;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.widget.NavigationBar;
import com.alvevel.business.widget.NewStandardDlg;
import com.alvevel.business.widget.NoTitleAlert;
import com.alvevel.business.widget.StandardDlg;
import com.alvevel.business.widget.standdlg.DialogManager;
import com.obvalia.data.AppLifeMgr;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import app.ads2.AnalyticsFacade;
import app.ids.StringIds;
import app.ids.ViewIds;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import locale.LocaleHelper;
import app.media2.PermissionManager;
import app.util.Logger2;
import app.util.TypedValue2;
import tracking.Tracker;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {
    public static final String ARG_CHANNEL = "channel";
    /**
     * Window of 2000 ms within which a second back press on a home page finishes the activity.
     */
    private static final Long BACK_DURATION = (long)2 * 1000;
    /**
     * Uptime of the last counted back press on a home page; -1 means there has been none yet.
     */
    private long lastBacktime = -1;
    private boolean shouldInterruptBack = false;
    protected ViewGroup mRootView;
    protected boolean mBackEnable = true;
    /**
     * Last keyboard state reported, so onKeyboardStateChange fires only when the state flips.
     */
    private boolean mIsKeyboardShowing;
    /**
     * Started in onCreate; it is tracked and cleared on the first onResume, so only the first
     * resume reports.
     */
    private Tracker mPFTrace;
    private boolean mStoped;
    private boolean mIsResumed;
    private AndroidBug5497Workaround mAndroidBug5497Workaround;

    protected NavigationBar mNavBar;

    /**
     * Implemented by views in the dialog container that take part in back handling; returning
     * false lets the search go on to the dialogs beneath.
     */
    public interface DialogDismisser {
        boolean tryDismiss(Activity activity);
    }

    public static Activity getFrontActivity() {
        return AppLifeMgr.getInstance().getTopActivity();
    }


    /**
     * Walks the view tree depth first. It detaches each background drawable from its view, and
     * calls clear on every Clearable adapter of an AdapterView and on every Clearable view. A null
     * root does nothing.
     */
    private static void clearViewCallbacks(View rootView) {

        if (rootView != null) {
            if (rootView.getBackground() != null) {
                rootView.getBackground().setCallback(null);
            }
            if (rootView instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                    clearViewCallbacks(((ViewGroup) rootView).getChildAt(i));
                }
            }
            if (rootView instanceof AdapterView) {
                Adapter adapter = ((AdapterView) rootView).getAdapter();
                if (adapter instanceof Clearable) {
                    ((Clearable) adapter).clear();
                }
            }
            if (rootView instanceof Clearable) {
                ((Clearable) rootView).clear();
            }

        }
    }

    /**
     * Works on the parent activity when this one is embedded. Children are scanned from last to
     * first, so the most recently added dialog is tried first. The first StandardDlg or
     * NewStandardDlg found is dismissed; a DialogDismisser may decline. Returns false when no
     * container exists or nothing closes.
     */
    private boolean dismissTopDialog() {
        Activity activity = this;
        if (this.getParent() != null) {
            activity = this.getParent();
        }
        ViewGroup dialogContainer = ActivityUtil.getDialogContainer(activity);
        if (dialogContainer != null) {
            for (int i = dialogContainer.getChildCount() - 1; i >= 0; --i) {
                View v = dialogContainer.getChildAt(i);
                if (v instanceof StandardDlg) {
                    ((StandardDlg) v).dismiss();
                    return true;
                } else if (v instanceof NewStandardDlg) {
                    ((NewStandardDlg) v).dismiss();
                    return true;
                } else if (v instanceof DialogDismisser) {
                    if (((DialogDismisser) v).tryDismiss(activity)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void bindViews() {
        // Both lookups are optional; a missing id or the wrong view type leaves the field null,
        // and then setupNavBar, listenForKeyboard and the status-bar padding skip their work.
        View rootView = this.findViewById(ViewIds.rootView);
        if (rootView instanceof ViewGroup) {
            mRootView = (ViewGroup) rootView;
        }

        View navView = this.findViewById(ViewIds.navigationBar);
        if (navView instanceof NavigationBar) {
            mNavBar = (NavigationBar) navView;
        }
    }

    private void setupNavBar() {
        if (null != mNavBar) {
            // The back listener is set only if the back view is visible at setup. A click hides
            // the keyboard first and skips onBackPressed once the activity is finishing or
            // destroyed.
            if (mNavBar.isBackViewVisible()) {
                mNavBar.getBackView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceUtils.hideKeyboard(BaseActivity.this);
                        if (!isDestroy()) {
                            onBackPressed();
                        }
                    }
                });
            }

            mNavBar.setRightViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavBarRightViewClick();
                }
            });

        }
    }

    /**
     * Tries four dismissers in order on this activity itself, rather than on the top activity, and
     * reports whether one closed.
     */
    protected boolean handleBackPress() {
        if (XCActionSheet.dismiss(BaseActivity.this)) {
            return true;
        } else if (XCEditSheet.dismiss(BaseActivity.this)) {
            return true;
        } else if (XCTipsDlg.dismiss(this)) {
            return true;
        } else if (SDAlertDlg.dismiss(BaseActivity.this)) {
            return true;
        }
        return false;
    }

    /**
     * Climbs the superclass chain to the class whose simple name is Activity, then reads its
     * private mFragments field by reflection and calls noteStateNotSaved on that object. Any
     * failure is logged and ignored, including a chain with no such class, where getSuperclass
     * runs out to null.
     */
    private void noteFragmentStateNotSaved() {
        try {
            Class activityClass = this.getClass();
            Class parentClass;
            do {
                parentClass = activityClass.getSuperclass();
                activityClass = parentClass;
            } while (!"Activity".equals(parentClass.getSimpleName()));
            Field mFragments = activityClass.getDeclaredField("mFragments");
            mFragments.setAccessible(true);
            Object mFMObj = mFragments.get(this);

            Method noteStateNotSavedMethod = mFMObj.getClass().getDeclaredMethod("noteStateNotSaved");

            noteStateNotSavedMethod.invoke(mFMObj);

            Logger2.debug("Successful call for noteStateNotSaved!!!");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("Exception on worka FM.noteStateNotSaved");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs AppHolder to have been set; otherwise getInstance returns null and this call
        // throws.
        AppHolder.getInstance().getSocialShareManager().onActivityResult(
                requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With back disabled, the press is dropped entirely, including the closing of dialogs.
        if (!mBackEnable) {
            return;
        }

        try {
            // The dismissers run against the activity that ActivityUtil reports as top, which may
            // not be this one; the first one that closes something ends the press.
            Activity topActivity = ActivityUtil.getTopActivity(this);
            if (SDAlertDlg.dismiss(topActivity)) {
                return;
            } else if (XCActionSheet.dismiss(topActivity)) {
                return;
            } else if (XCEditSheet.dismiss(topActivity)) {
                return;
            }  else if (SDInputAlertDlg.dismiss(topActivity)) {
                return;
            } else if (XCTipsDlg.dismiss(topActivity)) {
                return;
            } else if (NoTitleAlert.dismissAlert(topActivity)) {
                return;
            } else if (dismissTopDialog()) {
                return;
            }

            // Example: a first press at uptime 10000 records it and shows the tip. A press at
            // 11500 is 1500 ms later, within 2000, so the activity finishes. A press at 13000
            // instead is 3000 ms later, so it restarts the window and shows the tip again.
            if (isHomePage()) {
                Logger2.error("SystemClock.uptimeMillis() - lastBacktime " + (SystemClock.uptimeMillis() - lastBacktime));
                if (lastBacktime == -1) {
                    lastBacktime = SystemClock.uptimeMillis();
                    ToastUtil.show(getString(StringIds.pressBackAgainTip));
                } else {
                    if (SystemClock.uptimeMillis() - lastBacktime > BACK_DURATION) {
                        lastBacktime = SystemClock.uptimeMillis();
                        ToastUtil.show(getString(StringIds.pressBackAgainTip));
                    } else {
                        finishAfterTransition();
                    }
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any exception during back handling finishes the activity instead.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, StandardDlg instances are dismissed and NewStandardDlg
        // instances are shown again.
        reShowDialogs();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Analytics preload and the first-page trace start before super.onCreate, so the trace
        // also covers the framework's own creation work.
        AnalyticsFacade.preload();
        mPFTrace = Tracker.start("page_first");
        super.onCreate(savedInstanceState);

        if (isSetReqOrientation()) {
            // When AppFlags.enableLog is set, portrait wins over isForceLandscape; otherwise
            // portrait is locked only when canLandscape is false, so tablets are left free.
            if (AppFlags.enableLog) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (isForceLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (!canLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Inflated with no parent, so the XML root's layout params are dropped; setContentView
        // then gives it match-parent params.
        View view = getLayoutInflater().inflate(getLayoutResId(), null);
        setContentView(view);
        if (enableNavigationBarPadding()) {
            setNavigationBarPadding(this, view);
        }

        // Binding and bus registration happen before initData, so subclasses may use bound fields
        // and receive events there.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // Returning false finishes before any view binding; onDestroy still unregisters the bus,
        // and clearViewCallbacks accepts the null root.
        if (!initData()) {
            finish();
            return;
        }

        bindViews();
        setupNavBar();
        getViews();
        initViews();
        registerListeners();

        // Must follow bindViews, because the listener needs mRootView.
        if (needMonitorKeyboard()) {
            listenForKeyboard();
        }

        if (null != mNavBar) {
            StatusBarUtils.applyStatusBarPadding(this, mNavBar);
        }
        if (immersiveAble()) {
            StatusBarUtils.reapplyDefault(this);
            StatusBarUtils.applyDefault(this);
        }

        // Attached last, after setContentView, since the helper reads the content frame's first
        // child.
        if (shouldResize()) {
            mAndroidBug5497Workaround = AndroidBug5497Workaround.attach(this);
        }
    }

    protected boolean enableNavigationBarPadding() {
        return true;
    }

    /**
     * Raises each view's bottom padding to at least the navigation bar height and never lowers it.
     * With a 126 px bar, a padding of 20 becomes 126 while 200 stays 200. Null views are skipped,
     * and a height of 0 changes nothing.
     */
    public static void setNavigationBarPadding(Activity activity, View... views) {
        int navigationBarHeight = getNavigationBarHeight(activity);
        if (navigationBarHeight > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), Math.max(view.getPaddingBottom(), navigationBarHeight));
                }
            }
        }
    }

    /**
     * On API 30 and above it reads the navigation-bar insets; below that, the bottom system-window
     * inset. Root insets are null until the decor view is attached to a window, as during
     * onCreate; then the platform navigation_bar_height dimension is used, or 0 if that resource
     * is absent.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                return windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            }
        } else {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                return windowInsets.getSystemWindowInsets().bottom;
            }
        }

        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    protected boolean immersiveAble() {
        return true;
    }

    /**
     * On each layout pass the visible frame height is compared with the screen's long side.
     * Example: 2400 minus 1500 is 900, which is more than 100 dp (300 px at density 3), so the
     * keyboard counts as showing. The callback receives the visible height.
     */
    private void listenForKeyboard() {
        if (null == mRootView) { return; }

        ViewTreeObserver vto = mRootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int screenHeight = DeviceUtils.getScreenLongSide(BaseActivity.this);
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int contentHeight = r.height();
                boolean mayBeKeyboardShowing = screenHeight
                        - contentHeight > DeviceUtils.dpToPx(100, BaseActivity.this);

                if (mIsKeyboardShowing == mayBeKeyboardShowing) {
                    return;
                }

                mIsKeyboardShowing = mayBeKeyboardShowing;
                onKeyboardStateChange(mIsKeyboardShowing, contentHeight);
            }
        });
    }

    /**
     * Runs before onCreate, so supportCustomFont overrides must not depend on fields set in
     * onCreate. When enabled, the context is wrapped by ViewPump first and then by LocaleHelper.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (supportCustomFont()) {
            super.attachBaseContext(LocaleHelper.wrap(ViewPumpContextWrapper.wrap(newBase)));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    protected void onKeyboardStateChange(boolean show, int contentHeight) {

    }

    protected boolean supportCustomFont() {
        return true;
    }


    /**
     * Uses the parent activity when embedded, like dismissTopDialog, but walks the container from
     * first child to last.
     */
    private void reShowDialogs() {
        Activity activity = this;
        if (this.getParent() != null) {
            activity = this.getParent();
        }
        ViewGroup dialogContainer = ActivityUtil.getDialogContainer(activity);
        if (dialogContainer != null) {
            for (int i = 0; i < dialogContainer.getChildCount(); ++i) {
                View v = dialogContainer.getChildAt(i);
                if (v instanceof StandardDlg) {
                    ((StandardDlg) v).dismissSafely();
                }

                if (v instanceof NewStandardDlg) {
                    ((NewStandardDlg) v).reShow();
                }
            }
        }
    }

    protected boolean isSetReqOrientation() {
        return true;
    }

    protected boolean isForceLandscape() {
        return false;
    }
    /**
     * 平板默认支持横屏
     */
    public boolean canLandscape()
    {
        return DeviceUtils.isTablet(this);
    }

    /**
     * 返回获取的布局文件
     */
    protected abstract int getLayoutResId();

    protected boolean isHomePage() {
        return false;
    }

    /**
     * Return false to finish the activity before any views are bound or listeners registered.
     */
    protected abstract boolean initData();

    protected abstract void getViews();

    protected abstract void initViews();

    protected abstract void registerListeners();

    /**
     * 通知相应的Activity，NavBar的右view被点击
     */
    protected void onNavBarRightViewClick() {
        // do nothing
    }

    /**
     * After super.onDestroy, a ConcurrentModificationException from cancelling this activity's
     * HTTP tasks is only logged, so the remaining teardown still runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            HttpTask.cancelAll(this);
        } catch (ConcurrentModificationException e) {
            Logger2.debug(e.getMessage());
        }

        // The dialog queue is keyed by class name, so every live instance of the same activity
        // class shares one key.
        DialogManager.getInstance().removeActivityQueue(getClass().getName());

        EventBus.getDefault().unregister(this);
        clearViewCallbacks(mRootView);
        System.gc();

        // Removes the resize helper's layout listener if shouldResize had attached it.
        if (mAndroidBug5497Workaround != null) {
            mAndroidBug5497Workaround.detach();
        }
    }

    /**
     * Delivered on the main thread through the EventBus registration made in onCreate; only
     * kDestroyAllActivities is acted on.
     */
    public void onEventMainThread(TypedValue2 typedValue) {
        if (BaseEventType.kDestroyAllActivities == typedValue.getType()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the permissions and grant results are forwarded; the request code is not passed on.
        PermissionManager.getInstance().onPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        finishFirstPageTrace();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs right after the framework has saved its state.
        noteFragmentStateNotSaved();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStoped = false;
    }

    /**
     * Subclasses must call super, or mStoped stays false and cookies are not flushed to storage.
     */
    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        mStoped = true;

        CookieManager.getInstance().flush();
    }

    /**
     * True from onResume until the next onPause.
     */
    public boolean hasResumed() {
        return mIsResumed;
    }

    /**
     * On the first resume the trace is tracked with a page attribute set to the class's simple
     * name, such as "MainActivity"; nulling it makes later resumes no-ops.
     */
    private void finishFirstPageTrace() {
        if (mPFTrace != null) {
            Map<String, String> attrs = new HashMap<>();
            attrs.put("page", this.getClass().getSimpleName());
            mPFTrace.track(attrs);

            mPFTrace = null;
        }
    }

    protected boolean needMonitorKeyboard() {
        return false;
    }


    protected boolean shouldResize() {
        return false;
    }


    protected void setSmartPadding(View... views) {
        for (View v : views) {
            StatusBarUtils.applyStatusBarPadding(this, v);
        }
    }

    protected void setSmartMargin(View... views) {
        for (View v : views) {
            StatusBarUtils.addMarginTop(this, v);
        }
    }

    public void setBackEnable(boolean backEnable) {
        mBackEnable = backEnable;
    }

    public boolean isBackEnable() {
        return mBackEnable;
    }

    /**
     * Returns an empty string when there is no intent or the lookup throws; when the extra is
     * missing, getStringExtra gives null.
     */
    public String getChannel() {
        try {
            if (getIntent() == null) {
                return "";
            }

            return getIntent().getStringExtra(ARG_CHANNEL);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Treats an activity that is finishing as already destroyed.
     */
    protected boolean isDestroy() {
        if (this.isFinishing()) {
            return true;
        }

        return this.isDestroyed();
    }

    /**
     * A null activity counts as destroyed; an activity that is not a BaseActivity is checked only
     * for isFinishing.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null) {
            return true;
        }

        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isDestroy();
        }

        return activity.isFinishing();
    }

    /**
     * True from onStop until the next onStart; false before the first onStart.
     */
    protected boolean isStoped() {
        return mStoped;
    }

}
