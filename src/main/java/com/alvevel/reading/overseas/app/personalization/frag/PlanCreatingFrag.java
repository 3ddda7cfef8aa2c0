/*
 * Plays the "creating your plan" animation: four step rows light up one after another while a
 * Lottie clip plays and a percent label counts from 1 to 100. onCreateView binds the views, chains
 * one AnimatorSet per step into a sequential set, and starts that set and the percent counter
 * together. onDestroyView cancels only the step chain.
 */
package com.alvevel.reading.overseas.app.personalization.frag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.reading.overseas.R;

public class PlanCreatingFrag extends Fragment {
    private TextView mTvStep1;
    private TextView mTvStep2;
    private TextView mTvStep3;
    private TextView mTvStep4;
    private ProgressBar mPbStep1;
    private ProgressBar mPbStep2;
    private ProgressBar mPbStep3;
    private ImageView mIvStep1;
    private ImageView mIvStep2;
    private ImageView mIvStep3;
    private ImageView mIvStep4;
    private TextView mTvTitle;
    private AnimatorSet mAnimatorSet;
    private LottieFixView mLottieView;
    private TextView mTvProgress;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overseas_frag_plan_creating, container, false);
        mTvStep1 = view.findViewById(R.id.tv_step1);
        mTvStep2 = view.findViewById(R.id.tv_step2);
        mTvStep3 = view.findViewById(R.id.tv_step3);
        mTvStep4 = view.findViewById(R.id.tv_step4);
        mTvTitle = view.findViewById(R.id.tv_title);
        mPbStep1 = view.findViewById(R.id.pb_step1);
        mPbStep2 = view.findViewById(R.id.pb_step2);
        mPbStep3 = view.findViewById(R.id.pb_step3);
        mIvStep1 = view.findViewById(R.id.iv_step1);
        mIvStep2 = view.findViewById(R.id.iv_step2);
        mIvStep3 = view.findViewById(R.id.iv_step3);
        mIvStep4 = view.findViewById(R.id.iv_step4);
        mLottieView = view.findViewById(R.id.img);
        mTvProgress = view.findViewById(R.id.tv_progress);
        mAnimatorSet = new AnimatorSet();
        // Each step starts when the previous one ends, so at 500 ms per step the chain takes 4 ×
        // 500 = 2000 ms, matching the percent counter. The last step passes no progress bar.
        mAnimatorSet.playSequentially(
                animStep(mTvStep1, mIvStep1, mPbStep1),
                animStep(mTvStep2, mIvStep2, mPbStep2),
                animStep(mTvStep3, mIvStep3, mPbStep3),
                animStep(mTvStep4, mIvStep4, null));
        mAnimatorSet.start();
        startProgressAnim();
        return view;
    }

    private void startProgressAnim() {
        mLottieView.setAnimation("plan_progress_anim.json");
        mLottieView.playAnimation();
        // Animates a property named percentNum, so ObjectAnimator reaches setPercentNum by
        // reflection; the interpolator slows the count at both ends. This animator is local, so
        // onDestroyView does not cancel it.
        ObjectAnimator mProgressAnim = ObjectAnimator.ofInt(this, "percentNum", 1, 100);
        mProgressAnim.setDuration(2000);
        mProgressAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mProgressAnim.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops later steps from starting, so their start listeners do not run after
        // the view is gone.
        if (mAnimatorSet != null && mAnimatorSet.isStarted()) {
            mAnimatorSet.cancel();
        }
    }

    private AnimatorSet animStep(final TextView tv, final ImageView iv, final ProgressBar pb) {
        AnimatorSet set = new AnimatorSet();
        // The icon pulses 1 → 1.8 → 1 on both axes at once.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(iv, "scaleX", 1, 1.8f, 1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv, "scaleY", 1, 1.8f, 1);
        set.play(anim1).with(anim2);
        // A null bar skips the fill animation, which is how the final step is built; the icon
        // pulse still plays.
        if (pb != null) {
            ObjectAnimator anim3 = ObjectAnimator.ofInt(pb, "progress", 1, 100);
            set.playTogether(anim3);
        }
        // Duration set on the set overrides each child, so the pulse and the 1-to-100 bar fill
        // both take 500 ms.
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Marks the step active as it starts: selected icon state and darker text.
                // getResources throws once the fragment is detached, and the catch absorbs that.
                try {
                    iv.setSelected(true);
                    tv.setTextColor(getResources().getColor(R.color.cl_ff333333));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return set;
    }

    @Keep
    public void setPercentNum(int num) {
        mTvProgress.setText(num + "%");
    }
}
