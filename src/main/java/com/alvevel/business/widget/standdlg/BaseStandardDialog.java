/*
 * Builds a dialog from a subclass's layout or view, sizes and dims its window, and reports its
 * lifecycle to a listener and to DialogManager. onCreate reads the serialized DialogOptions from
 * the arguments before the subclass hook dialogOnCreate runs. onCreateView supplies the content,
 * and onViewCreated binds views, calls initDialogView and applies the cancel rules. onStart then
 * sets width, height, dim and gravity on the window, and onConfigurationChanged repeats the
 * sizing. showDialog picks a free tag and commits allowing state loss; unless the options ask to
 * show immediately, dismissal and destruction notify DialogManager, keyed by the host activity's
 * class name.
 */
package com.alvevel.business.widget.standdlg;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.DeviceUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvalia.utils.dialog.CustomDialogFragment;

import java.lang.reflect.Field;

/**
 * Subclasses must supply a layout (or a view), dialogOnCreate and initDialogView; everything else
 * has a default that can be overridden.
 */
public abstract class BaseStandardDialog extends CustomDialogFragment {
    private static final String TAG = "BYBaseDialog";
    /**
     * Argument key under which a serialized DialogOptions is stored; onCreate reads it back into
     * mDialogBaseMode.
     */
    public static final String BYDIALOG_MODEL_KEY = "byDialogModel";
    /**
     * ButterKnife binding made in onViewCreated and released in onDestroyView; null until the view
     * is first created.
     */
    private Unbinder mUnBinder;
    /**
     * 弹出窗口的view
     */
    public View mView = null;
    /**
     * Context captured in onAttach and handed out by the getContext override; null before the
     * first attach.
     */
    private Context mContext;
    /**
     * Receives show, dismiss and button callbacks; may stay null, and every call site checks for
     * that.
     */
    protected DialogListener mDlgListener;
    /**
     * Options from the arguments, or null when none were given, in which case the status-bar blur
     * and both cancel getters fall back to true.
     */
    protected DialogOptions mDialogBaseMode;

    /**
     * Gives the key that DialogManager uses; an empty string comes back when the fragment is no
     * longer attached to an activity.
     */
    private String getActivityClassName() {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            return activity.getClass().getName();
        }

        return "";
    }

    /**
     * support tabhost
     *
     * @return
     */
    private Activity getWinActivity() {
        // When the host activity is nested inside a TabActivity, the dialog is created on the
        // parent so its window belongs to the outer activity.
        if (getActivity().getParent() instanceof TabActivity) {
            return getActivity().getParent();
        }
        return getActivity();
    }

    /**
     * 给控件设置数据等作用
     *
     * @param savedInstanceState 保存的状态bundle
     */
    protected abstract void dialogOnCreate(Bundle savedInstanceState);

    /**
     * 给控件设置数据等作用
     */
    protected abstract void initDialogView(View view);

    /**
     * Toolbar and blur hooks with fixed defaults for subclasses to override; of these, only
     * blurStatusBar consults the options.
     */
    protected Toolbar toolBar() {
        return null;
    }

    protected int blurRadius() {
        return 8;
    }

    /**
     * 是否给状态栏加模糊效果, true为blur statusbar
     *
     * @return
     */
    protected boolean blurStatusBar() {
        if (null != mDialogBaseMode) {
            return mDialogBaseMode.mIsBlurredStatusBar;
        }

        return true;
    }

    protected boolean blurToolBar() {
        return true;
    }

    protected int downScaleFactor() {
        return 1;
    }

    /**
     * 导航地是否加蓝色透明背景
     *
     * @return
     */
    protected boolean blueBottomNavigationBar() {
        return true;
    }

    protected boolean needBlurBackGround() {
        return false;
    }

    protected boolean blurDebug() {
        return false;
    }

    /**
     * 模糊
     *
     * @return
     */
    protected boolean useRenderScript() {
        return false;
    }

    /**
     * 关闭对话框，允许状态丢失
     */
    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss  dlg");
        // With no fragment manager the fragment is not attached, so there is nothing to remove.
        if (getFragmentManager() == null) {
            return;
        }

        // Allowing state loss lets dismiss run after the host has saved its state, where a plain
        // dismiss would throw IllegalStateException.
        super.dismissAllowingStateLoss();
    }

    public View getBaseView() {
        return mView;
    }

    @Override
    @Nullable
    public Context getContext() {
        // Returns the context saved in onAttach rather than the host lookup that the superclass
        // does.
        return mContext;
    }

    protected abstract int getDialogLayoutRes();

    /**
     * Landscape, and portrait on tablets, use 52% of the shorter screen side, while portrait
     * phones use 86%. For example, a shorter side of 1080 px gives 561 in landscape and 928 on a
     * portrait phone, after truncation to int.
     */
    public int getDialogWidth() {
        int width;
        int orientation = getResources().getConfiguration().orientation;
        int mShorterSide = DeviceUtils.getShorterSide(getContext());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            width = (int) (mShorterSide * 0.52);
        } else {
            if (DeviceUtils.isTablet(getContext())) {
                width = (int) (mShorterSide * 0.52);
            } else {
                width = (int) (mShorterSide * 0.86f);
            }
        }
        return width;
    }

    /**
     * WRAP_CONTENT is negative, so the sizing code maps it back to WRAP_CONTENT; a full-height
     * window needs getDialogHeightFull instead of returning MATCH_PARENT here.
     */
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean getDialogWidthFull() {
        return false;
    }

    /**
     * Used only when getDialogLayoutRes is not positive; onCreateView calls it with the attach
     * context.
     */
    public View getDialogView(Context context) {
        return null;
    }

    public boolean getDialogHeightFull() {
        return false;
    }

    /**
     * Zero keeps the theme's window animation, because onStart applies only positive ids.
     */
    public int getDialogAnimRes() {
        return 0;
    }

    /**
     * Default dim for the area behind the dialog, from 0 (none) to 1 (opaque); onStart copies it
     * into the window attributes.
     */
    public float getDimAmount() {
        return 0.7f;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * 是否可以返回键点击取消
     *
     * @return
     */
    public boolean isCancelBackClick() {
        if (null != mDialogBaseMode) {
            return mDialogBaseMode.mIsCancelableBack;
        }

        return true;
    }

    /**
     * 点击对话框外部是否可以取消对话框
     *
     * @return
     */
    public boolean isCancelOutside() {
        if (null != mDialogBaseMode) {
            return mDialogBaseMode.mIsCancelOutside;
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Log.i(TAG, "onAttach  dlg");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换,更新宽高
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        if (getDialogWidthFull()) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int width = getDialogWidth();
            // Only positive pixel widths are used; zero or negative values fall back to
            // WRAP_CONTENT.
            lp.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (getDialogHeightFull()) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int height = getDialogHeight();
            lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        getDialog().getWindow().setAttributes(lp);

        // Subclass hook that runs after the window has been resized for the new configuration.
        onConfigurationChangeDlg(newConfig);
    }

    public void onConfigurationChangeDlg(Configuration newConfig) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate  dlg");
        Bundle bundle = getArguments();
        // Arguments without the key leave mDialogBaseMode null, so the getters use their defaults.
        if (null != bundle && bundle.containsKey(BYDIALOG_MODEL_KEY)) {
            mDialogBaseMode = (DialogOptions) bundle.getSerializable(BYDIALOG_MODEL_KEY);
        }
        // Runs after the options are read, so subclasses can copy their fields from
        // mDialogBaseMode.
        dialogOnCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the fragment's theme on the window-owning activity from getWinActivity.
        return new Dialog(getWinActivity(), getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView  dlg");
        // A positive layout id wins; getDialogView is consulted only when inflation gives no view.
        if (getDialogLayoutRes() > 0) {
            mView = inflater.inflate(getDialogLayoutRes(), container, false);
        }
        if (mView == null && getDialogView(mContext) != null) {
            mView = getDialogView(mContext);
        }
        if (mView == null) {
            // Neither a layout id nor a custom view was supplied, so there is nothing to show.
            throw new IllegalArgumentException("BaseStandardDlg can not get the view.");
        }
        dialogOnCreateView();
        return mView;
    }

    public void dialogOnCreateView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy  dlg");

        // Dialogs flagged to show immediately are not tracked by DialogManager, so nothing is
        // reported for them.
        if (null != mDialogBaseMode && mDialogBaseMode.mIsShowImmediately) {
            Log.i(TAG, "this dialog  not put queue");
            return;
        }
        // Tells DialogManager that the dialog for this activity is gone.
        DialogManager.getInstance().onDialogDismissed(getActivityClassName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onViewCreated; the view can be recreated later and bound
        // again.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach dlg");
        // The listener's dismiss callback fires on detach, not in onDismiss.
        if (mDlgListener != null) {
            mDlgListener.onDialogDismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i(TAG, "onDismiss  dlg");
        // Same queue bypass as onDestroy; otherwise the manager's showing flag for this activity
        // is reset.
        if (null != mDialogBaseMode && mDialogBaseMode.mIsShowImmediately) {
            Log.i(TAG, "this case  not put queue");
            return;
        }
        DialogManager.getInstance().resetShowingState(getActivityClassName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause  dlg");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume  dlg");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart  dlg");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A fully transparent background removes the default window frame, so only the
                // inflated layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
                if (getDialogAnimRes() > 0) {
                    window.setWindowAnimations(getDialogAnimRes());
                }

                // Sizing follows the same rules as onConfigurationChanged, and full-width or
                // full-height overrides the pixel size.
                WindowManager.LayoutParams lp = window.getAttributes();
                if (getDialogWidthFull()) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    int width = getDialogWidth();
                    lp.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (getDialogHeightFull()) {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    int height = getDialogHeight();
                    lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // Dim and gravity are set only here, once per start.
                lp.dimAmount = getDimAmount();
                lp.gravity = getGravity();
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop  dlg");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated  dlg");
        // Binding has to come before initDialogView, which may rely on bound fields.
        mUnBinder = ButterKnife.bind(this, view);
        initDialogView(view);
        Dialog dialog = getDialog();
        if (dialog != null) {
            //点击返回键是否响应dismiss dlg
            dialog.setCancelable(isCancelBackClick());
            //点击对话框外是否响应dismiss dlg
            dialog.setCanceledOnTouchOutside(isCancelOutside());
            // The back key is consumed on key-down when back cancelling is off, so it never
            // reaches the dialog; otherwise it passes through.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return !isCancelBackClick();
                    } else {
                        return false;
                    }
                }
            });
            // onDialogShow is sent once the view is initialised and the cancel rules are applied.
            if (mDlgListener != null) {
                mDlgListener.onDialogShow();
            }
        }
    }

    /**
     * 设置对话框操作监听
     */
    public void setDlgListener(DialogListener dlgListener) {
        this.mDlgListener = dlgListener;
    }

    public void showAllowingLoss(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private flags as its own show does, so that later dismissal
            // works after a manual add; a reflection failure is printed and the add still goes
            // ahead.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Commit allowing state loss, so showing after the host has saved its state does not
        // throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager manager) {
        // The tag is the subclass's simple name, such as TextStandardDialog.
        String tag = getClass().getSimpleName();
        Log.i(TAG, "tag  dlg " + tag);

        if (manager == null) {
            return;
        }

        // If that tag is already in use, the current time in milliseconds is appended, so a second
        // dialog of the same class gets a distinct tag instead of a clash.
        if (manager.findFragmentByTag(tag) != null) {
            //防止重复
            tag += System.currentTimeMillis();
        }
        showAllowingLoss(manager, tag);
    }

}
