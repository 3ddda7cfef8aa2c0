/*
 * Hosts the membership list with a floating subscribe image over it. The floating image stays
 * visible only while the list's own subscribe row button is not shown. For non-members, setData
 * shows the floating image with a scale animation and installs a listener that hides or restores
 * it as the in-list button appears or disappears. For members it hides the image and removes the
 * listener. Both buttons share one click listener.
 */
package com.alvevel.reading.overseas.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.vip.model.VipCenterModel;

public class VipListView extends FrameLayout {
    ListView lvPics;
    ImageView tvSubscribe;
    private Animation animator;

    /**
     * A field initializer runs after the FrameLayout constructor, so getContext already returns
     * the context here.
     */
    private VipListAdapter vipListAdapter = new VipListAdapter(getContext());

    public VipListView(Context context) {
        super(context);
        init();
    }

    private void hide() {
        // INVISIBLE keeps the image's layout space. The animation is cancelled and dropped so the
        // next showWithAnim starts a new one.
        if (animator != null) {
            animator.cancel();
            animator = null;
            tvSubscribe.clearAnimation();
        }
        tvSubscribe.setVisibility(INVISIBLE);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vip_list_view, this, true);
        lvPics = findViewById(R.id.lvPics);
        tvSubscribe = findViewById(R.id.tvSubscribe);
        lvPics.setAdapter(vipListAdapter);
    }

    private void showWithAnim() {
        tvSubscribe.setVisibility(VISIBLE);
        // The animation is created only when none is held, so repeated calls while visible do not
        // restart it.
        if (animator == null) {
            animator = AnimationUtils.loadAnimation(getContext(), R.anim.vip_btn_scale);
            tvSubscribe.setAnimation(animator);
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide();
    }

    public void setData(VipCenterModel vipCenterModel) {
        vipListAdapter.setData(vipCenterModel);
        if (vipListAdapter.showSubButton()) {
            showWithAnim();
            // When the in-list button is visible the floating image hides; when it is hidden or
            // detached, the floating image returns.
            vipListAdapter.setOnVisibilityChangeListener(
                    new VipListAdapter.OnVisibilityChangeListener() {
                        @Override
                        public void onVisibilityChange(boolean visible) {
                            if (visible) {
                                hide();
                            } else {
                                showWithAnim();
                            }
                        }
                    }
            );
        } else {
            vipListAdapter.setOnVisibilityChangeListener(null);
            hide();
        }
    }

    public void setOnSubscribeClick(OnClickListener onClickListener) {
        // Both buttons use the same listener, so a tap on either behaves the same.
        tvSubscribe.setOnClickListener(onClickListener);
        vipListAdapter.setOnSubsClickListener(onClickListener);
    }

    public VipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
