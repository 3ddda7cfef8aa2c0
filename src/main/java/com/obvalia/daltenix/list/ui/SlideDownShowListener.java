/*
 * Starts a show slide by marking the chooser as animating and making it VISIBLE at once, so it is
 * seen moving in from above and isExpanded turns true. The flag is cleared when the slide ends.
 */
package com.obvalia.daltenix.list.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SlideDownShowListener extends AnimatorListenerAdapter {

    final SlideDownLevelChoiceView view;

    SlideDownShowListener(SlideDownLevelChoiceView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setAnimating(false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setAnimating(true);
        view.setVisibility(View.VISIBLE);
    }
}
