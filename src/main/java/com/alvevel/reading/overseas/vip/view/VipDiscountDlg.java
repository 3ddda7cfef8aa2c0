/*
 * Shows a discount dialog that loops an opening Lottie animation until the user taps it. The tap
 * swaps in a second animation and starts a countdown that updates tvTime once a second. The
 * countdown runnable reposts itself on tvTime until onDestroyView removes it. showAllowingLoss
 * adds the dialog through a transaction that allows state loss.
 */
package com.alvevel.reading.overseas.vip.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.cydevex.ui.widget.LottieFixView;

import com.airbnb.lottie.LottieDrawable;
import com.alvevel.reading.overseas.R;
import com.obvalia.utils.dialog.BaseDialog;

import java.lang.reflect.Field;
import java.util.Locale;

public class VipDiscountDlg extends BaseDialog {
    TextView tvTime;
    LottieFixView imgOpen, imgAccept;
    private long startMillis;

    @Override
    protected int getLayoutRes() {
        return R.layout.vip_discount_dlg;
    }

    /**
     * Tapping the open view hides it and plays the accept view. startAnim records the tap time
     * that every countdown tick measures from. Tapping the accept view closes the dialog.
     */
    public void onClickDiscount(View v) {
        if (v.getId() == R.id.imgOpen) {
            imgOpen.setVisibility(View.GONE);
            imgAccept.setVisibility(View.VISIBLE);
            imgAccept.playAnimation();
            startAnim();
        } else if (v.getId() == R.id.imgAccept) {
            dismiss();
        }
    }

    @Override
    protected int getDialogWidth() {
        return app.util.DeviceUtils.getShorterSide(this.getContext());
    }


    @Override
    protected View getDialogView() {
        return null;
    }

    protected String getDialogID() {
        return null;
    }

    public void onClickOutside() {
        dismiss();
    }

    @Override
    protected void onConfigurationChange(Configuration newConfig) {

    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void onDestroyView() {
        // The pending tick is removed before the views go away; otherwise the self-reposting
        // runnable would keep rescheduling itself on tvTime.
        tvTime.removeCallbacks(countDownRunnable);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgOpen = view.findViewById(R.id.imgOpen);
        imgAccept = view.findViewById(R.id.imgAccept);
        tvTime = view.findViewById(R.id.tvTime);

        // The open animation restarts from the beginning with no end. The accept animation is only
        // loaded here and is played later by onClickDiscount.
        imgOpen.setAnimation("vip_discount_open.json");
        imgOpen.playAnimation();
        imgOpen.setRepeatMode(LottieDrawable.RESTART);
        imgOpen.setRepeatCount(LottieDrawable.INFINITE);

        imgAccept.setAnimation("vip_discount_accept.json");
    }

    private void startAnim() {
        startMillis = System.currentTimeMillis();
        tvTime.postDelayed(countDownRunnable, 1000);
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (tvTime == null) {
                return;
            }
            // Remaining time is one day in milliseconds minus the time since the tap. The first
            // tick runs one second after the tap.
            final String formatStr = getDateStrFromMills(24 * 60 * 60 * 1000 - (System.currentTimeMillis() - startMillis));
            setCountDownTime(formatStr);
            tvTime.postDelayed(this, 1000);
        }
    };

    private String getDateStrFromMills(long interval) {
        // Each field is padded with spaces to width two, not zeros. For 3,725,000 ms: seconds 3725
        // % 60 = 5, minutes 62 % 60 = 2, hours 62 / 60 = 1, giving " 1: 2: 5". Hours wrap modulo
        // 24, so a full day shows " 0: 0: 0".
        String sec = String.format(Locale.getDefault(), "%2d", (interval / 1000L) % 60L);
        long minute = interval / 1000L / 60L;
        String min = String.format(Locale.getDefault(), "%2d", minute % 60L);
        String hour = String.format(Locale.getDefault(), "%2d", minute / 60L % 24L);
        return hour + ":" + min + ":" + sec;
    }

    private void setCountDownTime(String time) {
        tvTime.setText(this.getString(R.string.vip_expire_time, time));
    }

    public void showAllowingLoss(FragmentManager fragmentManager, String tag) {
        try {
            // Sets DialogFragment's private dismissed flag to false and its shown-by-me flag to
            // true before adding the fragment. If a field cannot be found or set, the exception is
            // dropped and the add still runs.
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(VipDiscountDlg.this, false);
            Field shownByMeFiled = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeFiled.setAccessible(true);
            shownByMeFiled.set(VipDiscountDlg.this, true);
        } catch (Exception e) {
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(VipDiscountDlg.this, tag);
        // Because state loss is allowed, this commit does not throw when the host has already
        // saved its state.
        transaction.commitAllowingStateLoss();
    }
}
