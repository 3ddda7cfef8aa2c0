/*
 * Shows a level list beside a small pointer as an overlay, and removes itself from its parent with
 * a fade when it is touched or a list item is picked. onFinishInflate finds the pointer container
 * and the list and routes item clicks to the fade-out, so the view must be inflated from a layout
 * before the setters that touch those children are used. The hiding flag is shared by both close
 * paths, so only the first close starts an animation.
 */
package com.obvalia.daltenix.perusal.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.cydevex.util.DeviceUtils;

import com.obvalia.daltenix.perusal.model.PerusalSelect;

import java.util.List;

import app.core.ResourceIdsNine;

public class PerusalLevelSelectView extends FrameLayout {

    public interface LevelSelectListener {
    }

    private final Context context;
    private ViewGroup triangleView;
    private ListView levelList;
    /**
     * Set by the first fadeOut and never cleared, so an instance fades out only once, even if a
     * pick and a touch both arrive.
     */
    private boolean hiding = false;
    private List datas;
    private int levelNow;

    public PerusalLevelSelectView(Context context) {
        super(context);
        this.context = context;
    }

    public PerusalLevelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PerusalLevelSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(21)
    public PerusalLevelSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Fades to full transparency over 300 ms and then detaches the view. Touches that arrive
     * during the fade only reach the hiding guard.
     */
    private void fadeOut() {
        if (hiding) {
            return;
        }
        hiding = true;
        animate().alpha(0.0F)
                .setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The parent is read when the animation ends. The null check covers a view
                        // that was already removed by then.
                        ViewGroup vg = (ViewGroup) getParent();
                        if (vg != null) {
                            vg.removeView(PerusalLevelSelectView.this);
                        }
                    }
                })
                .start();
    }

    private void setListener(LevelSelectListener listener) {
    }

    /**
     * Needs onFinishInflate to have run, because levelList is dereferenced. With nine or more
     * entries the list height becomes 240dp in pixels; with eight or fewer the inflated height
     * stays. Only the params field is changed, so the new height shows at the next layout pass.
     */
    private void setDatas(List<PerusalSelect> datas) {
        this.datas = datas;
        if (datas.size() > 8) {
            levelList.getLayoutParams().height = DeviceUtils.dpToPx(240.0F, getContext());
        }
    }

    private void setLevelNow(int level) {
        this.levelNow = level;
    }

    /**
     * Top margin is y; right margin is the landscape screen width minus x minus 45dp. Example: a
     * 1000px screen, 45dp = 90px and x = 400 give 1000 - 400 - 90 = 510px.
     */
    private void setTrianglePosition(Point position) {
        Context context = getContext();
        int x = position.x;
        int y = position.y;

        int screenWidth = DeviceUtils.getLandscapeWidth(context);
        int triangleOffLeft = DeviceUtils.dpToPx(45.0F, context);
        int right = screenWidth - x - triangleOffLeft;
        int top = y;

        FrameLayout.LayoutParams layoutParams =
                (LayoutParams) triangleView.getLayoutParams();
        layoutParams.rightMargin = right;
        layoutParams.topMargin = top;
        triangleView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        triangleView = findViewById(ResourceIdsNine.triangleContainer);
        levelList = findViewById(ResourceIdsNine.levelList);
        levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                getListener();
                // Any item click closes the overlay through the same fade as an outside touch.
                hideAfterPick(PerusalLevelSelectView.this);
            }
        });
    }

    private LevelSelectListener getListener() {
        return null;
    }

    private static void hideAfterPick(PerusalLevelSelectView levelSelectView) {
        levelSelectView.fadeOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fadeOut();
        return true;
    }
}
