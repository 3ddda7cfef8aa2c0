/*
 * Shows a three-option filter popup (all, unlistened, unrecorded) as an overlay on top of an
 * activity's decor view, with an arrow pointing at the view that opened it. showAtView turns the
 * anchor's window position into an arrow point and passes it to showInDecor. showInDecor inflates
 * the view, marks the current choice, positions the arrow, adds the view and fades it in. A tap on
 * an option hands that option's label string to the listener; that tap, or any touch elsewhere on
 * the overlay, fades the view out and removes it from its parent.
 */
package com.obvalia.daltenix.vip.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import cn.cydevex.util.DeviceUtils;

public class BookSelectAlertView extends FrameLayout {
    /**
     * Kept so click handlers and highlightSelected can resolve the same localized labels; the
     * selection is exchanged as that label text, not as an index.
     */
    private final Context hostContext;

    private TextView allButton;
    private TextView unlistenedButton;
    private TextView unrecordedButton;

    private ViewGroup arrowContainer;

    private BookSelectAlertView.SelectListener listener;

    /**
     * Set on the first dismissal so later taps or touches during the fade neither restart the
     * animation nor notify the listener again.
     */
    private boolean dismissed = false;

    /**
     * onOptionSelected receives the tapped option's localized label. onAlertViewHide fires once,
     * when the fade-out starts rather than when it ends.
     */
    public interface SelectListener {
        public void onOptionSelected(String selected);
        public void onAlertViewHide();
    }

    public BookSelectAlertView(@NonNull Context context) {
        super(context);
        hostContext = context;
    }

    public BookSelectAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }

    public BookSelectAlertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BookSelectAlertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        hostContext = context;
    }

    /**
     * The listener is told at once, then a 300 ms fade runs, and the view detaches only when the
     * fade ends. The parent check skips removal if something else detached the view first.
     */
    private void hideWithAnimation() {
        if (dismissed) {
            return;
        }

        dismissed = true;

        if (listener != null) {
            listener.onAlertViewHide();
        }

        animate()
                .alpha(0.f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewGroup parent = (ViewGroup)getParent();
                        if (parent != null) {
                            parent.removeView(BookSelectAlertView.this);
                        }
                    }
                })
                .start();
    }

    /**
     * Each option reports its own label before starting the dismissal, so the listener sees the
     * choice before onAlertViewHide. A null listener still lets the popup close.
     */
    private void bindClickListeners() {
        allButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(hostContext.getString(StringIds.filterAll));
                }
                hideWithAnimation();
            }
        });

        unlistenedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(hostContext.getString(StringIds.filterUnlistened));
                }
                hideWithAnimation();
            }
        });

        unrecordedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(hostContext.getString(StringIds.filterUnrecorded));
                }
                hideWithAnimation();
            }
        });
    }

    /**
     * Inflating with the decor view as parent but without attaching gives the root layout params
     * suited to that parent. Alpha, selection and arrow position are all set before addView, so
     * the first drawn frame is already positioned and fully transparent before the 400 ms fade-in.
     */
    private static void showInDecor(Activity activity,
                             String selected,
                             SelectListener selectListener,
                             Point arrowLocation) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        ViewGroup decorView = (ViewGroup )activity.getWindow().getDecorView();
        BookSelectAlertView bookSelectAlertView = (BookSelectAlertView) inflater.inflate(LayoutIds.bookSelectAlertView, decorView, false);
        bookSelectAlertView.highlightSelected(selected);
        bookSelectAlertView.setListener(selectListener);
        bookSelectAlertView.setAlpha(0.f);
        bookSelectAlertView.setTrianglePosition(arrowLocation);

        decorView.addView(bookSelectAlertView);

        bookSelectAlertView.animate()
                .alpha(1.f)
                .setDuration(400)
                .start();
    }

    /**
     * The arrow point is the anchor's horizontal centre, 20 px above its bottom edge, in window
     * coordinates; e.g. an anchor at (600, 100) sized 120×60 gives (660, 140).
     */
    public static void showAtView(Activity activity,
                           String selected,
                           SelectListener selectListener,
                           View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        int xPos = location[0];
        int yPos = location[1];
        Point arrowLocation = new Point(xPos + anchorView.getWidth() / 2,
                yPos + anchorView.getHeight() - 20);

        showInDecor(activity, selected, selectListener, arrowLocation);
    }

    /**
     * A null label leaves the buttons as inflated. Otherwise all three are cleared first, and a
     * label matching none of the three leaves none selected.
     */
    private void highlightSelected(String selected) {
        if (selected == null) {
            return;
        } else {
            allButton.setSelected(false);
            unlistenedButton.setSelected(false);
            unrecordedButton.setSelected(false);

            if (selected.equals(hostContext.getString(StringIds.filterAll))) {
                allButton.setSelected(true);
            } else if (selected.equals(hostContext.getString(StringIds.filterUnlistened))) {
                unlistenedButton.setSelected(true);
            } else if(selected.equals(hostContext.getString(StringIds.filterUnrecorded))) {
                unrecordedButton.setSelected(true);
            }
        }
    }

    private void setListener(SelectListener selectListener) {
        this.listener = selectListener;
    }

    /**
     * The arrow container is placed with a right margin: landscape width minus arrow x, minus half
     * the triangle drawable's width, minus 25 dp. E.g. 1920 − 660 − 20 − 50 (25 dp at density 2) =
     * 1190. The top margin is the arrow y. The container's layout params must be
     * FrameLayout.LayoutParams or the cast fails.
     */
    private void setTrianglePosition(Point arrowLocation) {
        Context context = getContext();
        int width = getResources().getDrawable(DrawableIds.alertTriangle).getIntrinsicWidth();
        int rightOffset = DeviceUtils.getLandscapeWidth(context) - arrowLocation.x - width / 2 - DeviceUtils.dpToPx(25, context);
        int topPadding = arrowLocation.y;

        FrameLayout.LayoutParams params = (LayoutParams) arrowContainer.getLayoutParams();
        params.rightMargin = rightOffset;
        params.topMargin = topPadding;
        arrowContainer.setLayoutParams(params);
    }

    /**
     * The buttons and arrow container are looked up here, so they already exist when showInDecor
     * configures the view right after inflate.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        allButton = this.findViewById(ViewIds.allButton);
        unlistenedButton = this.findViewById(ViewIds.unlistenedButton);
        unrecordedButton = this.findViewById(ViewIds.unrecordedButton);

        arrowContainer = this.findViewById(ViewIds.arrowContainer);

        bindClickListeners();
    }

    /**
     * Any touch that reaches the overlay outside the buttons dismisses it. Returning true consumes
     * the event, so it does not reach views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideWithAnimation();

        return true;
    }
}
