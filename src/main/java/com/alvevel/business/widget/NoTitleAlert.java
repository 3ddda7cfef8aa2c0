/*
 * Title-less confirm/cancel alert laid over an activity's decor view that reports its outcome to
 * one QueryResultListener. show reuses an alert already present under the alert id or inflates a
 * new one, then sets the message and listener. Confirm, cancel, a press outside the content box
 * and dismissAlert all remove the alert and report kConfirm, kCancel or kClose. For an embedded
 * activity the parent activity's window is used, so show and dismissAlert find the same alert.
 */
package com.alvevel.business.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public class NoTitleAlert extends FrameLayout implements View.OnClickListener {
    private View contentView;
    private TextView textMessage;
    private boolean dismissOnTouch = true;
    /**
     * Replaced on each show, so only the most recent caller hears the result.
     */
    private QueryResultListener listener;
    public interface QueryResultListener {
        void onQueryResultClick(NoTitleAlertStatus state);
    }
    /**
     * kConfirm and kCancel come from the two buttons; kClose comes from an outside press or
     * dismissAlert.
     */
    public enum NoTitleAlertStatus { kConfirm, kClose, kCancel }
    /**
     * Returns true and reports kClose if an alert was found, and false if none is present.
     * activity is used without a null check, unlike in show.
     */
    public static boolean dismissAlert(Activity activity) {
        if(activity.getParent() != null) {
            activity = activity.getParent() ;
        }
        NoTitleAlert alert = (NoTitleAlert) ((FrameLayout)activity.getWindow()
                .getDecorView()).findViewById(ViewIds.noTitleAlert);
        if(alert != null) {
            alert.removeFromParent();
            if(alert.listener != null) {
                alert.listener.onQueryResultClick(NoTitleAlertStatus.kClose);
            }
            return true ;
        }
        return false ;
    }
    /**
     * Returns null when activity or its decor view is null; otherwise returns the new or reused
     * alert so the button setters can be chained.
     */
    public static NoTitleAlert show(Activity activity, String question, QueryResultListener listener) {
        if(activity == null) {
            return null ;
        }
        if(activity.getParent() != null) {
            activity = activity.getParent() ;
        }
        FrameLayout contentView = (FrameLayout) activity.getWindow()
                .getDecorView();
        if(contentView == null) {
            return null ;
        }
        NoTitleAlert view = contentView.findViewById(ViewIds.noTitleAlert);
        if(view == null) {
            // The decor view is passed as parent only to build layout params; the alert is
            // attached explicitly on the next line.
            view = (NoTitleAlert)LayoutInflater.from(activity).inflate(LayoutIds.viewNoTitleAlert, contentView, false) ;
            contentView.addView(view);
        }
        view.setText(question);
        // A reused alert's previous listener is replaced without being notified.
        view.setOnNoTitleAlert(listener);
        return view ;
    }
    private void removeFromParent() {
        // Only a VISIBLE alert is removed; callers report their result either way.
        if(getVisibility() == View.VISIBLE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(NoTitleAlert.this);
            }
        }
    }
    public NoTitleAlert(Context context) {
        this(context, null);
    }
    private void setOnNoTitleAlert(QueryResultListener listener) {
        this.listener = listener ;
    }
    /**
     * textMessage is assigned in onFinishInflate, so this relies on an alert created from a
     * layout.
     */
    private void setText(String str) {
        textMessage.setText(str);
    }
    public NoTitleAlert(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Looks the button up on each call and returns this for chaining.
     */
    public NoTitleAlert setCancelText(String title) {
        TextView text = findViewById(ViewIds.textCancel);
        text.setText(title);
        return this;
    }

    public NoTitleAlert setConfirmText(String title) {
        TextView text = findViewById(ViewIds.textConfirm);
        text.setText(title);
        return this;
    }

    /**
     * 设置确认按钮字体颜色
     * @param colorRes
     */
    public NoTitleAlert setConfirmTextColor(int colorRes) {
        TextView text = findViewById(ViewIds.textConfirm);
        // colorRes is a color resource id resolved through the context's resources.
        text.setTextColor(getContext().getResources().getColor(colorRes));
        return this;
    }

    /**
     * The alert is removed before the listener runs, so by then it is already off screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (ViewIds.textConfirm == id) {
            removeFromParent();
            if(listener != null) {
                listener.onQueryResultClick(NoTitleAlertStatus.kConfirm);
            }
        } else if (ViewIds.textCancel == id) {
            removeFromParent();
            if(listener != null) {
                listener.onQueryResultClick(NoTitleAlertStatus.kCancel);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(ViewIds.alertContent) ;
        textMessage = findViewById(ViewIds.textMessage);
        findViewById(ViewIds.textConfirm).setOnClickListener(this);
        findViewById(ViewIds.textCancel).setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press is checked: its raw screen position is compared with the content's global
        // visible rectangle, and a press outside closes the alert when dismissOnTouch is set.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();
            contentView.getGlobalVisibleRect(rect);
            if(!rect.contains(x,y) && dismissOnTouch) {
                removeFromParent();
                if(listener != null) {
                    listener.onQueryResultClick(NoTitleAlertStatus.kClose);
                }
            }
        }
        // Every touch is consumed, so views under the alert get no input while it is shown.
        return true ;
    }

    /**
     * Nothing is set up here; child references and button listeners exist only after
     * onFinishInflate has run.
     */
    public NoTitleAlert(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
