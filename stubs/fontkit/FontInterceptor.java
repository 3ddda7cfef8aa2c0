// Stand-in for the outside font library "fontkit" (no registry serves it): called members only.
package fontkit;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Gives every inflated TextView the font its provider names for the view's style.
 */
public final class FontInterceptor implements Interceptor {
    private final FontConfig config;

    public FontInterceptor(FontConfig config) {
        this.config = config;
    }

    @Override
    public InflateResult intercept(Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        View view = result.view();
        if (view instanceof TextView && config.fontProvider != null) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            int style = current == null ? Typeface.NORMAL : current.getStyle();
            int weight = current == null ? 400 : current.getWeight();
            Typeface typeface = FontLoader.load(textView.getResources().getAssets(),
                    config.fontProvider.resolvePath(null, style, weight));
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
        return result;
    }
}
