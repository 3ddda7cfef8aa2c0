/*
 * ImageView that hands its touch handling to an InteractViewHelper, giving it press feedback and
 * clicks delivered after an animation. Each constructor creates the helper after the superclass
 * constructor returns. setOnClickListener stores the listener in the helper rather than in the
 * view, so the helper delivers the click. With no listener set, touches go to ImageView's own
 * handling.
 */
package cn.cydevex.ui.widget.interact;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class WebInteractImageView extends ImageView {

    private InteractViewHelper helper;

    public WebInteractImageView(Context context) {
        super(context);
        initHelper();
    }

    private void initHelper(){
        helper = new InteractViewHelper(WebInteractImageView.this);
    }

    /**
     * Returns true when the helper consumed the event; otherwise ImageView handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (helper.handleTouch(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setInteractType(int interactType) {
        helper.setInteractType(interactType);
    }

    /**
     * Not passed to super, so the view's own click dispatch never calls this listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        helper.setClickListener(l);
    }

    public WebInteractImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public WebInteractImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    @TargetApi(21)
    public WebInteractImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHelper();
    }
}
