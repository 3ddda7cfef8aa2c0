/*
 * Web-view activity that reads a WebViewParam from the ext_webview_param extra and finishes when
 * that extra is missing or its URL is empty. Otherwise it shows the web-view fragment, stretches
 * its window to full width and height, and finishes when the root container is clicked. If the
 * intent carries an "event" extra, each onResume reports a "visit" analytics event, adding "from"
 * when present. open builds that intent from a JsonMap and starts it either from a fragment found
 * by tag or from the activity, with or without a request code.
 */
package com.alvevel.business.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.webview.BaseWebViewActivity;
import cn.cydevex.webview.WebViewParam;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;

import java.util.HashMap;
import java.util.Map;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import ui.ResourceIds;
import app.util.DoubleTapListener;

public class DlgWebViewActivity extends BaseWebViewActivity {

    private WebViewParam webViewParam;
    private ViewGroup rootView;

    /**
     * Run through post so the padding is applied after the container has been laid out.
     */
    private void applyNavigationBarPadding() {
        BaseActivity.setNavigationBarPadding(this, rootView);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dlgWebView;
    }

    /**
     * Both come from intent extras and stay null when the extra is absent, which turns off the
     * analytics report in onResume.
     */
    private String eventName;
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventName = getIntent().getStringExtra("event");
        fromSource = getIntent().getStringExtra("from");

        try {
            // instanceof is also false for a missing extra, so a null extra ends the activity
            // here.
            if (!(getIntent().getSerializableExtra("ext_webview_param") instanceof WebViewParam)) {
                finish();
                return;
            }

            webViewParam = (WebViewParam) getIntent().getSerializableExtra("ext_webview_param");
            if (TextUtils.isEmpty(webViewParam.getUrl())) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        showFragment(ResourceIds.webViewFragmentId);

        // Makes the window fill the screen in both directions, whatever size the layout or theme
        // would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView = findViewById(ViewIds.container);
        DoubleTapListener.create().attachTo(rootView);
        // A click that reaches the container, not one consumed by the web content, closes the
        // activity.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (rootView != null) {
            rootView.post(() -> DlgWebViewActivity.this.applyNavigationBarPadding());
        }

    }

    @Override
    public WebViewParam getWebViewParam() {
        return webViewParam;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reports the visit again.
        if (!TextUtils.isEmpty(eventName)) {
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(fromSource)) {
                map.put("from", fromSource);
            }
            UMAnalyticsHelper.reportEvent(this, eventName, "visit", map);
        }
    }

    /**
     * Does nothing for a null activity. jsonMap must be non-null, and a negative requestCode means
     * no result is expected.
     */
    public static void open(Activity activity, WebViewParam webViewParam, int requestCode, JsonMap jsonMap) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DlgWebViewActivity.class);
        intent.putExtra("ext_webview_param", webViewParam);
        intent.putExtra("event", jsonMap.getString("event"));
        intent.putExtra("from", jsonMap.getString("from"));
        String fragmentTag = jsonMap.getString("fragment");
        // With a tag, the fragment registered under it must exist; starting from it sends any
        // result to that fragment's onActivityResult instead of the activity's.
        if (!TextUtils.isEmpty(fragmentTag)) {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(fragmentTag);
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        } else {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }
}
