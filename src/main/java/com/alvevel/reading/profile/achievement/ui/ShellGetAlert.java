/*
 * A dialog sized to the screen's shorter side by its longer side, with 0.5 dimming, that
 * celebrates a shell reward. Once the view exists it binds views with ButterKnife, shows an
 * underlined VIP link to users who are not VIP, plays a sound and a "show" animation, and one
 * second later swaps to a looping background. At that point it fades in the shell count taken from
 * the "shell_count" argument, the buttons, the word image and the light. Accept posts
 * AdwardDismiss and closes the dialog; the VIP link does the same and then opens the purchase page
 * with channel 42.
 */
package com.alvevel.reading.profile.achievement.ui;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.util.SoundPlayer;

import com.alvevel.business.service.profile.EventType;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.obvalia.utils.dialog.BaseDialog;

import de.greenrobot.event.EventBus;

import res.StatKeys;
import app.ids.LayoutIds;
import app.service.bridge.CapabilityServiceLocator;
import common.ScreenUtils;
import app.util.TypedValue2;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellGetAlert extends BaseDialog {

    /**
     * Holds the binding made in onViewCreated; unbinding in onDestroyView nulls the bound fields,
     * which the delayed runnable checks for.
     */
    private Unbinder unbinder;

    @BindView
    LottieFixView imgBg;

    @BindView
    TextView tvShell;

    @BindView
    TextView tvAccept;

    @BindView
    ImageView imgWord;

    @BindView
    ImageView imgLight;

    @BindView
    LottieFixView imgShow;

    @BindView
    TextView tvVip;

    @Override
    protected View getDialogView() {
        return null;
    }

    /**
     * Width uses the shorter side and height the longer one, so the size stays portrait-shaped in
     * any orientation, for example 1080 wide by 1920 tall on a 1920x1080 landscape screen.
     */
    @Override
    protected int getDialogWidth() {
        return ScreenUtils.getShorterSide(getContext());
    }

    @Override
    protected int getDialogHeight() {
        return ScreenUtils.getLongerSide(getContext());
    }

    @Override
    protected int getLayoutRes() {
        return LayoutIds.shellGetAlert;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    /**
     * Left empty, so the width and height are not recomputed after a configuration change.
     */
    @Override
    protected void onConfigurationChange(Configuration newConfig) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        if (!UserProfileManager.getInstance().isVip2()) {
            tvVip.setVisibility(View.VISIBLE);
            tvVip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            tvVip.setVisibility(View.INVISIBLE);
        }
        // The entrance sequence starts before the alphas below are zeroed, but its visible steps
        // run in a runnable 1000 ms later, so they always begin from these hidden states.
        playEntranceAnimation();

        tvAccept.setAlpha(0.0f);
        tvShell.setAlpha(0f);
        imgLight.setAlpha(0f);
        imgWord.setAlpha(0f);
        tvVip.setAlpha(0f);
        // The background animation is only loaded here; it stays hidden until the delayed step
        // makes it visible and startBgAnimation plays it.
        imgBg.setAnimation("profile_shell_bg.json");
        imgBg.setAlpha(0f);
    }

    /**
     * Plays the sound and the show animation at once; the rest of the entrance runs after a 1000
     * ms delay on imgShow's message queue.
     */
    private void playEntranceAnimation() {
        SoundPlayer.play(getContext(), StatKeys.shellGet);
        imgShow.setAnimation("profile_shell_show.json");
        imgShow.playAnimation();
        imgShow.postDelayed(new Runnable() {
            @Override
            public void run() {
                // imgShow becomes null once onDestroyView has unbound the views, so a dialog
                // closed within the first second skips the remaining steps.
                if (imgShow == null) {
                    return;
                }
                imgShow.setVisibility(View.INVISIBLE);

                imgBg.setVisibility(View.VISIBLE);
                imgBg.setAlpha(1.0f);

                long shell = 0;
                // With no arguments the count stays hidden; with arguments but no "shell_count"
                // key it shows "0".
                if (getArguments() != null) {
                    shell = getArguments().getLong("shell_count", 0);
                    showShellCount(shell);
                }else {
                    tvShell.setAlpha(0f);
                }
                animateButtons();
                animateWordAndLight();

                startBgAnimation();
            }
        }, 1000);
    }

    /**
     * The unbinder is null-checked because it is only set once onViewCreated has run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    /**
     * Bound to tvAccept; the event is posted before the dialog is dismissed.
     */
    @OnClick
    public void onClickAccept() {
        EventBus.getDefault().post(new TypedValue2(EventType.AdwardDismiss));
        dismiss();
    }

    /**
     * Bound to tvVip; it first does everything accept does, then asks the capability service to
     * open the purchase page with a JSON payload of {"channel": 42}.
     */
    @OnClick
    public void onClick() {
        onClickAccept();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", 42);
        } catch (JSONException e) {
            // The exception is only printed; the purchase page still opens with whatever the
            // object holds.
            e.printStackTrace();
        }
        CapabilityServiceLocator.getService().openPurchasePage(getActivity(), jsonObject);
    }

    private void startBgAnimation() {
        // A repeat count of -1 makes the background loop until the view goes away.
        imgBg.setRepeatCount(-1);
        imgBg.playAnimation();
    }

    /**
     * Both buttons start 40 dp lower and fully transparent, then slide up to their place while
     * fading in over 1000 ms; at a 3x density the start offset is 120 px.
     */
    public void animateButtons() {
        int offset = ScreenUtils.dpToPx(40.0f, getContext());

        tvAccept.setAlpha(0.0f);
        tvAccept.setTranslationY(offset);
        tvAccept.animate()
                .alpha(1.0f)
                .translationY(0.0f)
                .setDuration(1000)
                .start();

        tvVip.setAlpha(0.0f);
        tvVip.setTranslationY(offset);
        tvVip.animate()
                .alpha(1.0f)
                .translationY(0.0f)
                .setDuration(1000)
                .start();
    }

    public void animateWordAndLight() {
        imgWord.setAlpha(0.0f);
        imgWord.animate()
                .alpha(1.0f)
                .setDuration(1000)
                .start();

        imgLight.setAlpha(0.0f);
        imgLight.animate()
                .alpha(1.0f)
                .setDuration(1000)
                .start();
    }

    /**
     * Writes the count as decimal text, for example 25 becomes "25", then fades it in from alpha 0
     * over 1000 ms.
     */
    public void showShellCount(long shellCount) {
        tvShell.setAlpha(0f);
        tvShell.setText(String.valueOf(shellCount));
        tvShell.animate()
                .alpha(1.0f)
                .setDuration(1000)
                .start();
    }
}
