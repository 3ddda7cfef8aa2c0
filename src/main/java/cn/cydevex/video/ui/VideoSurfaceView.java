/*
 * A SurfaceView that, right after construction, uses reflection to put a DrawListenerWrapper in
 * place of the private mDrawListener field, delegating to the listener it held. Each constructor
 * calls hookDrawListener after super, once SurfaceView's own initialization has run. If the field
 * is absent or cannot be accessed, the stack trace is printed and the view behaves as a plain
 * SurfaceView.
 */
package cn.cydevex.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;

public class VideoSurfaceView extends SurfaceView {

    private static class DrawListenerWrapper implements ViewTreeObserver.OnPreDrawListener {
        ViewTreeObserver.OnPreDrawListener delegate;

        DrawListenerWrapper(ViewTreeObserver.OnPreDrawListener listener) {
            delegate = listener;
        }

        /**
         * Returns false when there is no delegate or when the delegate throws. An
         * OnPreDrawListener that returns false cancels the current draw pass.
         */
        @Override
        public boolean onPreDraw() {
            if (delegate != null) {
                try {
                    return delegate.onPreDraw();
                } catch (Exception e) {

                }
            }
            return false;
        }
    }

    // Wraps SurfaceView's internal pre-draw listener so exceptions thrown from it are swallowed
    private void hookDrawListener() {
        try {
            final Field mDrawListener = SurfaceView.class.getDeclaredField("mDrawListener");
            mDrawListener.setAccessible(true);

            // The instanceof check also rejects null, so nothing is wrapped when the field is
            // empty.
            if (mDrawListener.get(this) instanceof ViewTreeObserver.OnPreDrawListener) {
                mDrawListener.set(this, new DrawListenerWrapper((ViewTreeObserver.OnPreDrawListener) mDrawListener.get(this)));
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public VideoSurfaceView(Context context) {
        super(context);
        hookDrawListener();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hookDrawListener();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hookDrawListener();
    }

    @TargetApi(21)
    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        hookDrawListener();
    }
}
