/*
 * Shows a centered dialog that unlocks only after a press held for three seconds. Each second the
 * countdown text steps down, and lifting or cancelling the touch resets it. show builds the
 * dialog, whose child-view callback runs init to bind the text views, the Handler and the touch
 * listener. The listener's countdown and reset both use those fields, so touches are handled only
 * after init. When the countdown reaches zero, the dialog is dismissed and the caller's callback
 * runs.
 */
package com.alvevel.reading.overseas.app.home.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvevel.reading.overseas.R;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.dialog.CustomDialog;
import com.obvalia.utils.dialog.SimpleDialog;

public class UnLockDialog {
    /**
     * The hold lasts TIME_MAX ticks of TIME_EVERY milliseconds: 3 × 1000 = 3000 ms.
     */
    private final static int TIME_MAX = 3;
    private final static int TIME_EVERY = 1000;
    private CustomDialog dialog;
    private Handler mHandler;
    private TextView mTextViewLeft;
    private TextView mTextViewRight;
    private OnLongTouchFinish mOnLongTouchFinish;

    public interface OnLongTouchFinish {

        void onFinish();
    }

    private void init(View view) {
        // This Handler binds to the looper of the thread that calls init, so the countdown ticks
        // run on that thread.
        mHandler = new Handler();
        mTextViewLeft = view.findViewById(R.id.text_left);
        mTextViewRight = view.findViewById(R.id.text_right);

        view.findViewById(R.id.tx_parent).setOnTouchListener(new LongTouchListener());
    }


    public void show(Context context, OnLongTouchFinish onLongTouchFinish) {
        this.mOnLongTouchFinish = onLongTouchFinish;
        this.dialog = new SimpleDialog.Builder(context)
                .setCancelable(true)
                .setDimAmount(0.5f)
                .setLayoutRes(R.layout.unlock_dialog)
                .setDialogHeightRatio(0.8f)
                .setGravity(Gravity.CENTER)
                .setNeedBlurBackground(false)
                .setCancelableOutside(false)
                .setChildViewListener(new CustomDialog.OnBuildChildViewListener() {
                    @Override
                    public void onBuildChildView(CustomDialog customDialog, View view, int actionId) {
                        UnLockDialog.this.init(view);
                    }
                })
                .show();
    }

    private class LongTouchListener implements View.OnTouchListener {
        /**
         * Counts the seconds left. After ACTION_DOWN shows "3", the ticks show 2, then 1, then 0,
         * and the unlock fires on the third tick.
         */
        private int num = TIME_MAX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clearing any pending tick first means that a repeated ACTION_DOWN never runs
                    // two countdowns at once.
                    cancel();
                    mTextViewLeft.setVisibility(View.VISIBLE);
                    mTextViewLeft.setText("3");
                    mTextViewRight.setText(dialog.getContext().getResources().getString(R.string.is_unlocking));
                    //添加定时器
                    mHandler.postDelayed(countdownRunnable, TIME_EVERY);
                    UMAnalyticsHelper.reportEvent(dialog.getContext(),"Main_Page","长按解锁关卡");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cancel();
                    break;
            }
            // Consuming every event ensures that the later ACTION_UP and ACTION_CANCEL events
            // reach this listener.
            return true;
        }

        private Runnable countdownRunnable  = new Runnable() {
            @Override
            public void run() {
                //倒计时逻辑
                num--;
                mTextViewLeft.setText(num+"");
                if (num <= 0){
                    //倒计时结束，执行方法
                    num = TIME_MAX;
                    dialog.dismiss();
                    if (mOnLongTouchFinish != null)
                        mOnLongTouchFinish.onFinish();
                }else {
                    // The runnable posts itself again for the next second until num reaches zero.
                    mHandler.postDelayed(this,TIME_EVERY);
                }

            }
        };
        /**
         * Shared by press and release. It stops the pending tick, hides the counter, restores the
         * hint text and refills num.
         */
        private void cancel(){
            //移除定时器
            mHandler.removeCallbacks(countdownRunnable);
            mTextViewLeft.setVisibility(View.GONE);
            mTextViewLeft.setText("");
            mTextViewRight.setText(dialog.getContext().getResources().getString(R.string.unlock_btn_tips));
            num = TIME_MAX;
        }
    }



}
