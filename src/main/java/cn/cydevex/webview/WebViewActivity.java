/*
 * A screen that shows a web page in a fragment, configured by a WebViewParam carried in its
 * intent. The static starters record the page with Router under the url-encoded address, wrap the
 * url, source and options in a WebViewParam, and launch the screen. They expect a result when
 * requestCode is zero or more. onCreate reads the param back and finishes when it is missing or
 * has an empty url. Otherwise it shows the fragment, then colours the status bar from the
 * immersive flag and the theme.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.StatusBarUtils;

import router.Router;

import kotlin.jvm.functions.Function1;

public class WebViewActivity extends BaseWebViewActivity {
  private WebViewParam param;
  private FrameLayout container;
  private Function1 focusListener;

  public static void start(Context context, String url) {
    // No source, pushFrom true, no callback or extra, and -1 so the page starts without a result
    // being expected.
    startWithTracking(context, url, "", true, null, null, -1);
  }

  /**
   * Opens the url the same way as start: from the given context, with no result expected.
   */
  public static void open(Context context, String url) {
    start(context, url);
  }

  public static void startWithTracking(Context context, String url, String from, boolean pushFrom,
                                       WebViewFragment.NavButton callback, Serializable extra, int requestCode) {
    // The context is resolved to an activity; when none is found, nothing is recorded or launched.
    Activity activity = ActivityUtil.getActivity(context);
    if (activity == null) {
      return;
    }
    String encodedUrl;
    try {
      // Only the record given to Router uses the encoded url. The intent carries the raw url,
      // which is also the fallback if encoding fails.
      encodedUrl = URLEncoder.encode(url, "utf-8");
    } catch (UnsupportedEncodingException e) {
      encodedUrl = url;
    }
    Router.getInstance().recordPage(new Pair<String, String>(WebViewActivity.class.getName(), encodedUrl));
    launchIntent(activity, url, from, pushFrom, callback, extra, requestCode);
  }

  public static void launchIntent(Activity context, String url, String from, boolean pushFrom, Object callback,
                                  Object extra, int requestCode) {
    if (context == null) {
      return;
    }
    Intent intent = new Intent(context, WebViewActivity.class);
    WebViewParam param = new WebViewParam();
    param.setSource(from);
    // setUrl parses the url at once, so inPalfish and allowOrientationSwitch, set after it, take
    // no part in that parse. The url gets no inpalfish suffix, and orientation compatibility sees
    // the switch still off.
    param.setUrl(url);
    param.setInPalfish(pushFrom);
    param.setAllowOrientationSwitch(false);
    // callback and extra arrive as Object; a value of any other type is dropped without notice.
    if (callback != null && callback instanceof WebViewFragment.NavButton) {
      param.setCallback((WebViewFragment.NavButton) callback);
    }
    if (extra != null && extra instanceof Serializable) {
      param.setExtra((Serializable) extra);
    }
    intent.putExtra(WebViewParam.PARAM_KEY, param);
    if (requestCode >= 0) {
      context.startActivityForResult(intent, requestCode);
    } else {
      context.startActivity(intent);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.webviewlib_layout_webview;
  }

  @Override
  public WebViewParam getWebViewParam() {
    return this.param;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // instanceof is also false for a missing extra, so an intent without a WebViewParam closes
      // the screen.
      if (!(getIntent().getSerializableExtra(WebViewParam.PARAM_KEY) instanceof WebViewParam)) {
        finish();
        return;
      }
      param = (WebViewParam) getIntent().getSerializableExtra(WebViewParam.PARAM_KEY);
      if (TextUtils.isEmpty(param.getUrl())) {
        finish();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    container = findViewById(R.id.webview_container);
    // The fragment is shown before any status bar work, so the early returns below leave it in
    // place.
    showFragment(R.id.webview_webfragment);

    // A non-immersive page gets an opaque black status bar drawn by the window, and nothing else.
    if (!param.isImmersive()) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().setStatusBarColor(Color.BLACK);
      return;
    }
    // A missing theme and any unknown theme name both get the default status bar treatment.
    if (TextUtils.isEmpty(param.getTheme())) {
      StatusBarUtils.reapplyDefault(this);
      StatusBarUtils.applyDefault(this);
      return;
    }
    switch (param.getTheme()) {
      // Each known theme passes its colour resource to both StatusBarUtils calls.
      case WebViewParam.THEME_BLUE:
        StatusBarUtils.applyOpaque(this, R.color.webview_theme_blue);
        StatusBarUtils.apply(this, R.color.webview_theme_blue, 1.0f);
        break;
      case WebViewParam.THEME_GOLD:
        StatusBarUtils.applyOpaque(this, R.color.webview_theme_gold);
        StatusBarUtils.apply(this, R.color.webview_theme_gold, 1.0f);
        break;
      case WebViewParam.THEME_DARK_GOLD:
        StatusBarUtils.applyOpaque(this, R.color.webview_theme_dark_gold);
        StatusBarUtils.apply(this, R.color.webview_theme_dark_gold, 1.0f);
        break;
      default:
        StatusBarUtils.reapplyDefault(this);
        StatusBarUtils.applyDefault(this);
        break;
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // After the base class handles it, each focus change is forwarded as a Boolean, but only while
    // a listener is set.
    if (focusListener != null) {
      focusListener.invoke(hasFocus);
    }
  }
}
