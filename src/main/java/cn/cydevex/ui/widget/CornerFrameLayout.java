package cn.cydevex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import app.util.DeviceUtils;
import res.ChannelFactory;

/**
 * Draws its children clipped to a rounded rectangle the size of this view. The clip is applied on
 * every dispatchDraw while clipping is enabled, so the radius can change at run time.
 */
public class CornerFrameLayout extends FrameLayout {

    float cornerRadius = 0f;
    boolean clipEnabled = true;

    public CornerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public CornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            loadAttributes(context, attrs);
        }
    }

    @TargetApi(21)
    public CornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (attrs != null) {
            loadAttributes(context, attrs);
        }
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ChannelFactory.CornerFrameLayout);
        // The radius defaults to 0, which clips to the plain rectangle.
        cornerRadius = array.getDimension(ChannelFactory.CornerFrameLayout_cornerRadius, 0);
        clipEnabled = array.getBoolean(ChannelFactory.CornerFrameLayout_clipEnabled, true);
        array.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!clipEnabled) {
            super.dispatchDraw(canvas);
            return;
        }
        // A new path is built on each draw, so the clip always follows the current measured size.
        Path path = new Path();
        final RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        try {
            // From API 28 only intersecting clip operations are accepted, so the single-argument
            // form is used there. Older versions intersect with any clip the parent had set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                canvas.clipPath(path);
            } else {
                canvas.clipPath(path, Region.Op.INTERSECT);
            }
        } catch (UnsupportedOperationException ignored) {

        }

        super.dispatchDraw(canvas);
    }

    /**
     * set corner radius.
     *
     * @param radius radius, unit:dp.
     */
    public void setCornerSize(int radius) {
        // The radius is given in dp and stored in px. invalidate is enough because the size does
        // not change, so no layout pass is needed.
        this.cornerRadius = DeviceUtils.dpToPx(radius, getContext());
        invalidate();
    }
}
