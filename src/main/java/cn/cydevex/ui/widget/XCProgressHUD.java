/*
 * Displays a full-screen, touch-blocking progress layer with a spinning icon and an optional
 * message. The show variants resolve the parent activity's root view and attach at most one HUD,
 * found again by its fixed id. Calling show while one exists updates its message and, if hide had
 * made it GONE, shows it and restarts the spin. showIn does the same inside any given ViewGroup.
 * hide keeps the view attached but GONE so it can be reused, while dismiss stops the spin and
 * removes the view.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger2;

import cn.cydevex.ui.ActivityUtil;

import androidx.core.content.ContextCompat;

import res.DrawableResources;
import res.ResourceIds;
import res.LayoutResources;

public class XCProgressHUD extends FrameLayout {
    private TextView messageView;
    private ImageView spinnerView;
    private RotateAnimation spinAnimation;

    /**
     * disableMask clears the container's background, leaving only the spinner and message drawn.
     */
    private XCProgressHUD(Context c, boolean disableMask) {
        super(c);
        LayoutInflater.from(c).inflate(LayoutResources.widget_fullscreen_progress, this, true);
        messageView = findViewById(ResourceIds.progressMessageTxt);
        spinnerView = findViewById(ResourceIds.progressIconImg);
        if (disableMask) {
            findViewById(ResourceIds.xcProgressHUDContainerView).setBackgroundResource(0);
        }
        spinnerView.setImageDrawable(ContextCompat.getDrawable(c, DrawableResources.progress));
        initAnimation();
    }

    /**
     * Spins around the icon's centre (pivot at 0.5, 0.5 of its own size), one full turn every 1500
     * ms at constant speed. A repeat count of -1 is Animation.INFINITE, so it runs until
     * stopSpinning clears it.
     */
    private void initAnimation() {
        spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1500);
        spinAnimation.setRepeatCount(-1);
    }

    private void stopSpinning() {
        spinnerView.clearAnimation();
    }

    /**
     * Does nothing for a null activity or when no HUD is attached; otherwise stops the spin before
     * removing the view.
     */
    public static void dismiss(Activity c) {
        if (c == null) {
            return;
        }
        Activity parent = ActivityUtil.getParentActivity(c);
        View hub = findHudInActivity(parent);
        if (hub != null) {
            XCProgressHUD hud = (XCProgressHUD) hub;
            hud.stopSpinning();
            ViewGroup root = ActivityUtil.getRootView(parent);
            root.removeView(hud);
        }
    }

    /**
     * Leaves the HUD attached and only makes it GONE, so a later show or showIn finds and reuses
     * it. When the group holds no HUD, the resulting exception is caught and its stack trace
     * printed, and the call has no other effect.
     */
    public static void hide(ViewGroup root) {
        try {
            XCProgressHUD hud = (XCProgressHUD) findHudInGroup(root);
            hud.stopSpinning();
            hud.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static View findHudInActivity(Activity c) {
        // Searches the rootContainer view when the activity has one, otherwise the decor view.
        // Callers pass the parent activity resolved by ActivityUtil.getParentActivity.
        View contentView = c.findViewById(ResourceIds.rootContainer);
        ViewGroup root;
        if (contentView != null) {
            root = (ViewGroup) contentView;
        } else {
            root = (ViewGroup) c.getWindow().getDecorView();
        }
        return root.findViewById(ResourceIds.xc_progress_hud_id);
    }

    private static View findHudInGroup(ViewGroup g) {
        return g.findViewById(ResourceIds.xc_progress_hud_id);
    }


    /**
     * Only checks that a view with the HUD id is attached, so a HUD made GONE by hide still counts
     * as showing.
     */
    public static boolean isShowing(Activity c) {
        View hud = findHudInActivity(ActivityUtil.getParentActivity(c));
        return hud != null;
    }

    private void startSpinning() {
        spinnerView.startAnimation(spinAnimation);
    }

    public static XCProgressHUD show(Activity c) {
        return showInternal(c, null, false);
    }

    public static XCProgressHUD show(Activity c, String msg) {
        return showInternal(c, msg, false);
    }

    /**
     * Returns null for a null activity or when no root view resolves; otherwise returns the HUD
     * that is now on screen.
     */
    private static XCProgressHUD showInternal(Activity c, String msg, boolean disableMask) {
        if (c == null) {
            return null;
        }

        Activity parent = ActivityUtil.getParentActivity(c);
        ViewGroup root = ActivityUtil.getRootView(parent);
        if (root == null) {
            Logger2.debug("getRootView failed: "
                    + parent.getLocalClassName());
            return null;
        }

        // An attached HUD is reused with the new message; one hidden by hide is made visible and
        // restarted. This call's disableMask is ignored, and no second view is added.
        View hub = findHudInActivity(parent);
        if (hub != null) {
            XCProgressHUD hud = (XCProgressHUD) hub;
            hud.setMessage(msg);
            if (hud.getVisibility() != VISIBLE) {
                hud.setVisibility(VISIBLE);
                hud.startSpinning();
            }
            return hud;
        }

        // The id is set before the view is added, so the next findHudInActivity lookup returns
        // this view. Spinning starts once the view is in the tree.
        XCProgressHUD hud = new XCProgressHUD(parent, disableMask);
        hud.setMessage(msg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        hud.setLayoutParams(lp);
        hud.setId(ResourceIds.xc_progress_hud_id);
        root.addView(hud);

        hud.startSpinning();
        return hud;
    }

    public static XCProgressHUD show(Activity c, boolean disableMask) {
        return showInternal(c, null, disableMask);
    }

    /**
     * Unlike showInternal, the reuse path sets no message and restarts the spin even if the HUD
     * was already visible. A new HUD leaves the message view as the layout declares it.
     */
    public static XCProgressHUD showIn(ViewGroup g, boolean disableMask) {
        View hud = findHudInGroup(g);
        if (hud != null) {
            hud.setVisibility(VISIBLE);
            XCProgressHUD progressHUD = (XCProgressHUD) hud;
            progressHUD.startSpinning();
            return progressHUD;
        }

        XCProgressHUD progressHUD = new XCProgressHUD(g.getContext(), disableMask);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        progressHUD.setLayoutParams(lp);
        progressHUD.setId(ResourceIds.xc_progress_hud_id);
        g.addView(progressHUD);

        progressHUD.startSpinning();
        progressHUD.setVisibility(VISIBLE);
        return progressHUD;
    }

    /**
     * A null or empty message hides the text view entirely rather than leaving an empty line.
     */
    private void setMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(msg);
        }
    }

    /**
     * Consumes all touches, so views under the HUD cannot be tapped while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
