/*
 * A WebView that records whether destroy has run, so callers can check isDestroyed before using a
 * torn-down view.
 */
package cn.cydevex.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PalfishWebView extends WebView {

    private boolean destroyed = false;

    public boolean isDestroyed(){
        return destroyed;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Set only after super.destroy returns.
        destroyed = true;
    }

    public PalfishWebView(Context context) {
        super(context);
    }

    public PalfishWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PalfishWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
