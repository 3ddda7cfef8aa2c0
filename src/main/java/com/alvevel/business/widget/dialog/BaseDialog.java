/*
 * Base for dialogs hosted as fragments, with each lifecycle step doing one job. onCreate reads a
 * DialogModel from the arguments and passes them to onReadArguments, onCreateView inflates
 * getLayoutId, onViewCreated binds views and applies the cancel rules, and onStart sizes and
 * styles the window. Subclasses supply the layout and view setup and may override the sizing and
 * styling hooks. Unless the model is marked shown-immediately, dismissal and destruction are
 * reported to DialogManager under the host activity's class name, which lets it show the next
 * queued dialog. showDialog picks a unique tag and adds the fragment with a commit that tolerates
 * state loss.
 */
package com.alvevel.business.widget.dialog;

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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import lib.base.util.DisplayUtil;
import com.obvalia.utils.dialog.CustomDialogFragment;

import java.lang.reflect.Field;

public abstract class BaseDialog extends CustomDialogFragment {

    /**
     * Null unless the arguments carry a DialogModel under "byDialogModel". Then the back and
     * outside cancel flags default to true, and onDismiss and onDestroy always report to the
     * manager.
     */
    protected DialogModel model;
    /**
     * Gets onViewReady from onViewCreated and onDetached from onDetach, and subclasses send their
     * click callbacks to it. DialogManager sets it from the queued task before showing.
     */
    protected DialogListener listener;


    private View rootView = null;
    private Unbinder unbinder;
    /**
     * Copy of the context given to the latest onAttach, returned by getContext; null until the
     * first attach.
     */
    private Context context;


    /**
     * Empty string when the fragment has no activity, so the manager then updates its state for
     * the "" key.
     */
    private String getActivityName() {
        FragmentActivity currentActivity = getActivity();
        String curAcName = "";
        if (currentActivity != null) {
            curAcName = currentActivity.getClass().getName();
        }
        return curAcName;
    }

    /**
     * Fraction of screen width, truncated to int: 52% in landscape or on a tablet, otherwise 86%.
     * For a 1080 px wide screen, a portrait phone gets 928 (from 928.8) and landscape gets 561
     * (from 561.6).
     */
    public int getDialogWidth() {
        int orientation = getResources().getConfiguration().orientation;

        int width = DisplayUtil.getScreenWidth(getContext());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) (width * 0.52);
        }

        if (DisplayUtil.isTablet(getContext())) {
            return (int) (width * 0.52);
        }

        return (int) (width * 0.86f);
    }

    /**
     * 是否允许返回键关闭对话框，默认为true
     */
    public boolean isCancelableBack() {
        if (model != null) {
            return model.mIsCancelableBack;
        }
        return true;
    }

    /**
     * 是否允许点击外部关闭对话框，默认为true
     */
    public boolean isCancelOutside() {
        if (model != null) {
            return model.mIsCancelOutside;
        }
        return true;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Sets DialogFragment's private mDismissed flag to false and mShownByMe to true by reflection
     * before adding. If reflection throws, the trace is printed and the add still runs.
     * commitAllowingStateLoss lets the add go through after the host has saved its state instead
     * of throwing.
     */
    public void showFragment(FragmentManager fm, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 通过FragmentManager弹出Dialog
     *
     * @param manager FragmentManager
     */
    public void showDialog(FragmentManager manager) {
        // The class's simple name is the default tag. If a fragment with that tag is already
        // present, the current time in milliseconds is appended, so a second instance of the same
        // class gets its own tag. A null manager means nothing is shown.
        String tag = getClass().getSimpleName();
        Log.i("BYBaseDialog", "tag  dlg " + tag);
        if (manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            tag += System.currentTimeMillis();
        }
        showFragment(manager, tag);
    }

    @Override
    public void dismiss() {
        Log.i("BYBaseDialog", "dismiss  dlg");
        // Does nothing when the fragment has no manager. Otherwise it dismisses with state loss
        // allowed, so a dismiss after the host saved its state does not throw.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Log.i("BYBaseDialog", "onAttach  dlg");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the width and height rules from onStart so the window follows the new screen
        // size, then calls the onOrientationChanged hook last.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        if (isMatchParentWidth()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int dialogWidth = getDialogWidth();
            if (dialogWidth > 0) {
                layoutParams.width = dialogWidth;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        if (isMatchParentHeight()) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int dialogHeight = getDialogHeight();
            if (dialogHeight > 0) {
                layoutParams.height = dialogHeight;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        getDialog().getWindow().setAttributes(layoutParams);
        onOrientationChanged(newConfig);
    }

    /**
     * 读取model中的参数
     */
    protected abstract void onReadArguments(Bundle arguments);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BYBaseDialog", "onCreate  dlg");
        // onReadArguments runs even without arguments, so subclasses can get a null Bundle; model
        // is already set when it runs.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("byDialogModel")) {
                model = (DialogModel) arguments.getSerializable("byDialogModel");
            }
        }

        onReadArguments(arguments);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds the dialog on the activity chosen by getHostActivity, using the fragment's theme.
        return new Dialog(getHostActivity(), getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("BYBaseDialog", "onCreateView  dlg");
        // With a layout id of zero or less nothing is inflated, and rootView keeps its previous
        // value (null on first creation). onAfterInflate runs in both cases.
        if (getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        onAfterInflate();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BYBaseDialog", "onDestroy  dlg");
        // Dialogs shown outside the queue skip the manager. Others report destruction, so
        // DialogManager clears this activity's showing flag and shows its next queued dialog.
        if (model != null && model.mIsShowImmediately) {
            Log.i("BYBaseDialog", "this dialog  not put queue");
        } else {
            DialogManager.getInstance().onDialogDestroyed(getActivityName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onViewCreated never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("BYBaseDialog", "onDetach dlg");
        if (listener != null) {
            listener.onDetached();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i("BYBaseDialog", "onDismiss  dlg");
        // Only clears this activity's showing flag; advancing the queue waits for onDestroy.
        if (model != null && model.mIsShowImmediately) {
            Log.i("BYBaseDialog", "this case  not put queue");
        } else {
            DialogManager.getInstance().onDialogDismissed(getActivityName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BYBaseDialog", "onPause  dlg");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BYBaseDialog", "onResume  dlg");
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i("BYBaseDialog", "onStart  dlg");
        Dialog dialog = getDialog();

        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Colour 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // A style of 0 or less keeps the theme's window animations.
        if (getAnimationStyle() > 0) {
            window.setWindowAnimations(getAnimationStyle());
        }

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width and height each follow the same rule: match parent if requested, else the hook's
        // value when positive, else wrap content. The default getDialogHeight returns the negative
        // WRAP_CONTENT, so height falls through to wrap content.
        if (isMatchParentWidth()) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int dialogWidth = getDialogWidth();
            if (dialogWidth > 0) {
                attributes.width = dialogWidth;
            } else {
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        if (isMatchParentHeight()) {
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int dialogHeight = getDialogHeight();
            if (dialogHeight > 0) {
                attributes.height = dialogHeight;
            } else {
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        attributes.dimAmount = getDimAmount();
        attributes.gravity = getGravity();
        window.setAttributes(attributes);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("BYBaseDialog", "onStop  dlg");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("BYBaseDialog", "onViewCreated  dlg");

        // Binding comes before initViews so ButterKnife-annotated fields are set when the subclass
        // reads them.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Returns early when there is no dialog, which also skips the cancel rules and
        // onViewReady.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(isCancelableBack());
        dialog.setCanceledOnTouchOutside(isCancelOutside());

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returning true consumes the back key's down event while back cancelling is off;
                // every other key and action is left to the dialog.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) { //屏蔽返回键
                    if (!isCancelableBack()) {
                        return true;
                    }
                }
                return false;
            }
        });

        if (listener != null) {
            listener.onViewReady();
        }
    }

    /**
     * Empty hook called at the end of onConfigurationChanged, after the window has been resized.
     */
    public void onOrientationChanged(Configuration configuration) {

    }

    private Activity getHostActivity() {
        // When the activity sits inside a TabActivity, the dialog is built on the TabActivity so
        // its window belongs to the outer activity.
        if (getActivity().getParent() instanceof TabActivity) {
            return getActivity().getParent();
        }
        return getActivity();
    }
    /**
     * 编写初始化layout功能
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面控件
     */
    protected abstract void initViews(View rootView);
    /**
     * 在此初始化一些资源
     */
    public void onAfterInflate() {
    }

    public boolean isMatchParentWidth() {
        return false;
    }

    public int getAnimationStyle() {
        return 0;
    }

    /**
     * Returns a pixel height; zero or less, as with this default, means wrap content.
     */
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public boolean isMatchParentHeight() {
        return false;
    }

    /**
     * Dim level behind the window, from 0 for none to 1 for fully dark, applied in onStart.
     */
    public float getDimAmount() {
        return 0.7f;
    }

    /**
     * 对话框对齐方式，默认居中
     *
     * @return 对话框对齐位置.
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

}
