/*
 * Shows and hides views with a 300 ms alpha fade or instantly, tracking each view's running
 * animator in a map. setViewShown cancels any fade in progress, returns if the view is already in
 * the wanted state, and otherwise starts fadeIn or fadeOut. Both fades leave alpha at 1 when they
 * end or are cancelled, so a hidden view is INVISIBLE at full opacity.
 */
package com.alvevel.business.util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.HashMap;

/**
 * View 淡入淡出显示隐藏的协助器
 */
public class ViewFadeAnimator  {

    private final HashMap animators = new HashMap();

    private void cancelAnimation(View view) {
        ViewPropertyAnimatorCompat animator = (ViewPropertyAnimatorCompat) animators.get(view);

        if (null != animator) {
            animator.cancel();
        }
    }

    private void fadeOut(final View view) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view).setDuration(300).alpha(0);
        animators.put(view, animator);

        animator.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(final View view) {
                // Alpha is reset to 1 so that a later instant show through setVisibility makes the
                // view fully opaque, not transparent.
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1);
                animators.remove(view);
            }

            @Override
            public void onAnimationCancel(View view) {
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1);
                animators.remove(view);
            }
        });

        animator.start();
    }

    private void fadeIn(final View view) {
        // The view is made transparent before it becomes visible, so it does not flash at full
        // opacity before the fade starts.
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view).setDuration(300).alpha(1);
        animators.put(view, animator);

        animator.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(final View view) {
                animators.remove(view);
            }

            @Override
            public void onAnimationCancel(View view) {
                view.setAlpha(1);
                animators.remove(view);
            }
        });

        animator.start();
    }

    public void setViewShown(final View view, boolean shown, boolean animate) {
            // Cancelling first settles the view. E.g. hiding a view mid-fade-in snaps it to alpha
            // 1 and VISIBLE, so the check below lets it go on to a fade-out.
            cancelAnimation(view);

            // A GONE view counts as neither shown nor hidden here, so hiding it runs a fade and
            // leaves it INVISIBLE rather than GONE.
            if ((shown && view.getVisibility() == View.VISIBLE) || (!shown && view.getVisibility() == View.INVISIBLE)) {
                return;
            }

            if (animate) {
                if ((shown && view.getVisibility() != View.VISIBLE) || (!shown && view.getVisibility() != View.INVISIBLE)) {
                    if (shown) {
                        fadeIn(view);
                    } else {
                        fadeOut(view);
                    }
                }
            } else {
                view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            }
    }
}
