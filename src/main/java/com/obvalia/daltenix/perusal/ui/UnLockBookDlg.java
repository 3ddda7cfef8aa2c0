/*
 * Displays a lock dialog that closes only after a continuous three-second press on its long-press
 * area. show inflates it into the activity's root view (the parent activity's when there is one),
 * sets up its views, applies an optional DlgConfig, and attaches a CountdownTouchListener.
 * Pressing starts a one-per-second countdown from 3; lifting or a cancelled gesture resets it, and
 * reaching 0 dismisses the dialog and calls the FinishListener.
 */
package com.obvalia.daltenix.perusal.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.SoundPlayer;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;
import com.obvalia.data.UMAnalyticsHelper;

import app.core.DrawableIds;
import app.core.ResourceIdsFive;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.ids.StringIds;
/**
 * 解锁书籍对话框
 */
public class UnLockBookDlg extends NewStandardDlg {

    private TextView countText;
    private TextView hintText;
    /**
     * Created in initViews; the countdown listener posts on it, so initViews must run before any
     * touch.
     */
    private Handler handler;
    private FinishListener finishListener;
    private DlgConfig config = null;

    public interface FinishListener {
        void onFinish();
    }

    /**
     * An inner class so it can reach the dialog's views, handler and listener; its countdown
     * belongs to this listener instance.
     */
    private class CountdownTouchListener implements View.OnTouchListener{

        private int countdown = 3;
        private Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Trace: the press shows 3, then after 1s 2, after 2s 1, and after 3s 0, which
                // dismisses the dialog and fires the listener.
                countdown -= 1;
                countText.setText(countdown + "");
                if (countdown <= 0) {
                    countdown = 3;
                    dismiss();
                    if (getFinishListener() != null) {
                        getFinishListener().onFinish();
                    }
                    return;
                }
                getDelayHandler().postDelayed(this, 1000);
            }
        };

        /**
         * Removes a pending tick and restores the idle look, so a release before 0 never fires the
         * listener.
         */
        private void cancel() {
            getDelayHandler().removeCallbacks(tick);
            countText.setBackgroundResource(DrawableIds.countdownBackground);
            countText.setText("");
            hintText.setText(StringIds.longPressHint);
            countdown = 3;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Cancelling first removes any stale tick before the new one is posted, so
                    // only one countdown runs.
                    cancel();
                    countText.setBackgroundDrawable(null);
                    countText.setText("3");
                    hintText.setText(StringIds.keepPressingHint);
                    getDelayHandler().postDelayed(tick, 1000);
                    break;
                case MotionEvent.ACTION_UP:
                    cancel();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancel();
                    break;
            }
            // Returning true keeps the rest of the gesture coming here; moves are ignored, so the
            // countdown continues while the finger stays down.
            return true;
        }
    }

    public UnLockBookDlg(@NonNull Context context) {
        super(context);
    }

    public UnLockBookDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnLockBookDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colours are colour ints, and the two backgrounds are drawable resource ids; hintVisible
     * switches the hint between VISIBLE and GONE.
     */
    public static class DlgConfig {
        public String title;
        public String leftText;
        public String rightText;
        public int leftTextColor;
        public int leftBackground;
        public int rightTextColor;
        public int rightBackground;
        public boolean hintVisible;
    }

    private Handler getDelayHandler() {
        return handler;
    }

    private FinishListener getFinishListener() {
        return finishListener;
    }

    private void setConfig(DlgConfig config) {
        this.config = config;
        // A null config is stored, and the inflated title, buttons and hint keep their layout
        // values.
        if (null == config) {
            return;
        }

        TextView title = (TextView) findViewById(ResourceIdsNine.dlgTitle);
        title.setText(config.title);

        TextView left = (TextView) findViewById(ResourceIdsNine.dlgLeftButton);
        left.setText(config.leftText);
        left.setTextColor(config.leftTextColor);
        left.setBackgroundResource(config.leftBackground);

        TextView right = (TextView) findViewById(ResourceIdsNine.dlgRightButton);
        right.setText(config.rightText);
        right.setTextColor(config.rightTextColor);
        right.setBackgroundResource(config.rightBackground);

        findViewById(ResourceIdsNine.dlgHint).setVisibility(config.hintVisible ? VISIBLE : GONE);
    }

    private void initViews() {
        handler = new Handler();
        countText = (TextView) findViewById(ResourceIdsNine.countdownText);
        hintText = (TextView) findViewById(ResourceIdsNine.countdownHint);

        ImageView perusalLock = (ImageView) findViewById(ResourceIdsNine.lockImage);
        AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.bookLock, perusalLock);
    }


    public static void show(Activity activity, FinishListener listener, DlgConfig config) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }

        if (null != activity.getParent()) {
            activity = activity.getParent();
        }

        ViewGroup vg = ActivityUtil.getRootView(activity);
        if (null == vg) {
            return;
        }

        // The cast requires the layout's root to be an UnLockBookDlg; the view is attached by the
        // addView below.
        final UnLockBookDlg dlg = (UnLockBookDlg) LayoutInflater.from(activity).inflate(
                ResourceIdsSeven.unlockBookDlg, vg, false
        );
        // Must run before the touch listener is attached, because the countdown uses the handler
        // and text views it sets.
        dlg.initViews();
        vg.addView(dlg);
        dlg.setDimissOnTouch(false);
        dlg.setOnLongTouchFinish(listener);
        dlg.setConfig(config);
        dlg.findViewById(ResourceIdsNine.longPressArea).setOnTouchListener(dlg.new CountdownTouchListener());
        UMAnalyticsHelper.reportEvent(activity, "Book_Record", "试读结束弹框出现");
        SoundPlayer.play(activity, ResourceIdsFive.dlgShowSound);
    }

    @Override
    public void handleScreenChange(Activity activity) {
        // Builds and shows a fresh dialog with this instance's listener and config; the countdown
        // state of this instance is not carried over.
        show(activity, finishListener, config);
    }

    public void setOnLongTouchFinish(FinishListener listener) {
        finishListener = listener;
    }

}
