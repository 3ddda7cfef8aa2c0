/*
 * A navigation bar that shows the user's shell count and opens a web page when that count is
 * tapped. ButterKnife binds tvShell after inflation, and the click handler is installed only then.
 * The handler reports an analytics event and starts a tracked web page. It also passes a rule-page
 * nav button, and both URLs share one base address.
 */
package com.alvevel.commodity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvevel.reading.overseas.R;

import cn.cydevex.webview.WebViewActivity;
import cn.cydevex.webview.WebViewFragment;

import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.widget.NavigationBar;
import com.obvalia.data.UMAnalyticsHelper;

import res.Drawables;

public class CommodityTitleView extends NavigationBar {
    /**
     * Keeps the constructor's context for the analytics call.
     */
    private Context hostContext;

    @BindView(R.id.tv_shell)
    TextView tvShell;

    public CommodityTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the listener is set and before any setShell call, since tvShell is null
        // until binding.
        ButterKnife.bind(this, this);

        tvShell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(hostContext, "Achievement_Page", "点击贝壳");
                // When the helper returns null, both the rule URL and the shells URL fall back to
                // the fixed host.
                HardcodeBaseUrlHelper.IHardCodeBaseUrl hardcodeUrl = HardcodeBaseUrlHelper.getHardCodeBaseUrl();
                WebViewFragment.NavButton navButton = new WebViewFragment.NavButton(Drawables.navRuleIcon,
                        (hardcodeUrl == null ? "www.app.example" : hardcodeUrl.getAppUrl()) + "/klian/web/dist/daltenix/integration_rule.html");
                WebViewActivity.startWithTracking(getContext(),
                        (hardcodeUrl == null ? "www.app.example" : hardcodeUrl.getAppUrl()) + "/mobile/shells/",
                        "", true, navButton, null, 0);
            }
        });
    }

    /**
     * Shows the value as a plain decimal string. It only works after onFinishInflate has bound
     * tvShell.
     */
    public void setShell(long shell) {
        tvShell.setText(String.valueOf(shell));
    }
}
