/*
 * Changes two private behaviours of LottieAnimationView by reflection right after each
 * constructor. It replaces the failure listener with one that discards load errors, and it tells
 * the drawable that system animations are enabled. Each step has its own try block. If a field or
 * method is not found, the stack trace is printed, the other step still runs, and the view keeps
 * the library's behaviour for the step that failed.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LottieFixViewDelete extends LottieAnimationView {
    public LottieFixViewDelete(Context context) {
        super(context);
        init();
    }

    public LottieFixViewDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieFixViewDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        applyReflectionFixes();
    }

    private void applyReflectionFixes() {
        // Swap the default failure listener for one that silently ignores load failures
        try {
            final Field failureListenerField = LottieAnimationView.class.getDeclaredField("failureListener");
            failureListenerField.setAccessible(true);
            // The instanceof test is false for a null field, so a missing listener is left as it
            // is rather than replaced.
            if (failureListenerField.get(this) instanceof LottieListener) {
                failureListenerField.set(this, new LottieListener<Throwable>() {
                    // Has an empty body, so every failure passed to onResult is dropped with no
                    // log and no crash.
                    public void ignoreFailure(Throwable result) {

                    }

                    @Override
                    public void onResult(Throwable result) {
                        ignoreFailure(result);
                    }
                });
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // Force animations on even when system animations are disabled
        try {
            // Reads the drawable instance the view already owns, so the flag is set on the same
            // object that plays the animation.
            final Field lottieDrawableField = LottieAnimationView.class.getDeclaredField("lottieDrawable");
            lottieDrawableField.setAccessible(true);
            final LottieDrawable lottieDrawable = (LottieDrawable) lottieDrawableField.get(this);
            final Method systemAnimationsAreDisabledMethod = LottieDrawable.class.getDeclaredMethod("setSystemAnimationsAreEnabled",
                    Boolean.class);
            systemAnimationsAreDisabledMethod.setAccessible(true);
            // Passes true, which is autoboxed to match the Boolean parameter type used in the
            // lookup.
            systemAnimationsAreDisabledMethod.invoke(lottieDrawable, true);
        } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
