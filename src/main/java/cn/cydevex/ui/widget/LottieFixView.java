package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The app's Lottie view, used in layouts and code in place of LottieAnimationView.
 */
public class LottieFixView extends LottieAnimationView {
    public LottieFixView(Context context) {
        super(context);
    }

    public LottieFixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieFixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
