/*
 * Ends a hide slide: the chooser becomes GONE, which turns isExpanded false, and its translationY
 * is reset to 0. The animating flag stays true for the whole slide, so title clicks are ignored
 * until it ends.
 */
package com.obvalia.daltenix.list.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SlideDownHideListener extends AnimatorListenerAdapter {

    final SlideDownLevelChoiceView view;

    SlideDownHideListener(SlideDownLevelChoiceView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        view.setTranslationY(0F);
        view.setAnimating(false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setAnimating(true);
    }
}
