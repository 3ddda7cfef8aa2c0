/*
 * Serializable options for a web page screen, placed in the intent under PARAM_KEY. Most options
 * come from the url: setUrl stores it and calls parseUrlParams. That method reads the query for
 * route, fullscreen, immersive, status bar, orientation, colour, title style and theme, then may
 * append inpalfish=1. The fields that parsing reads, inPalfish and allowOrientationSwitch, only
 * take effect if set before setUrl. The static paramHook, when set, runs partway through the parse
 * of a url with a query.
 */
package cn.cydevex.webview;

import android.graphics.Color;
import android.net.Uri;

import cn.cydevex.web.WebBridge;

import router.Router;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public class WebViewParam implements Serializable {
  public static final String  PARAM_KEY        = "ext_webview_param";
  public static final String  THEME_GOLD       = "gold";
  public static final String  THEME_DARK_GOLD  = "darkGold";
  public static final String  THEME_BLUE       = "blue";
  /**
   * Static, so it is not serialized with the param. It is called with this param and the url after
   * the fullscreen keys and before the orientation, colour and theme keys, which can overwrite
   * fields it changes.
   */
  public static Function2       paramHook;
  @SourceType
  private             String  source           = "";
  private             String  route;
  private             String  title            = "";
  private             String  url              = "";
  @ThemeType
  private             String  theme;
  private             int     requestCode      = 1001;
  private             boolean inPalfish        = false;
  private             boolean fullscreen       = false;
  /**
   * True by default. A url with palfish_fullscreen=1 turns it off unless palfish_immersive=1 is
   * also given.
   */
  private             boolean immersive        = true;
  private             boolean orientationCompatible = false;
  private             boolean allowOrientationSwitch     = false;
  private             int     bgColor          = Color.WHITE;
  private             boolean disableBackIcon  = false;
  private             boolean titleStyleWhite;
  private             boolean landscape        = false;
  private             boolean hideNav          = false;
  private             boolean hideStatusBar    = false;
  private             boolean backEnabled      = true;
  private WebViewFragment.NavButton callback;
  private Serializable extra;
  private ArrayList  historyStack;

  public boolean isOrientationCompatible() {
    return orientationCompatible;
  }

  /**
   * A page that follows the device orientation keeps it; any other page gets the default
   * orientation of the screen.
   */
  public boolean needSetOrientation() {
    return !orientationCompatible;
  }

  public boolean isBackEnabled() {
    return backEnabled;
  }

  public WebViewParam() {
  }

  public String getUrl() {
    return url;
  }

  public void setInPalfish(boolean isInPalfish) {
    this.inPalfish = isInPalfish;
  }

  public void setDisableBackIcon(boolean disableBackIcon) {
    this.disableBackIcon = disableBackIcon;
  }

  public void setFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
  }

  public void setAllowOrientationSwitch(boolean allowOrientationSwitch) {
    this.allowOrientationSwitch = allowOrientationSwitch;
  }

  public void setUrl(String url) {
    if (url == null) {
      // A null url is stored as empty, which WebViewActivity treats as no page. Each call parses
      // again, and most options that the new query does not mention keep their earlier values.
      this.url = "";
    } else {
      this.url = url;
    }
    parseUrlParams();
  }

  public int getBgColor() {
    return bgColor;
  }

  public boolean isTitleStyleWhite() {
    return titleStyleWhite;
  }

  public boolean isHideNav() {
    return hideNav;
  }

  public WebViewFragment.NavButton getCallback() {
    return callback;
  }

  public String getTitle() {
    return title;
  }

  public String getHistoryTop() {
    if (historyStack == null) {
      return "";
    }
    // The top of the stack is the entry pushed last.
    if (historyStack.size() - 1 > 0) {
      return (String) historyStack.get(historyStack.size() - 1);
    }
    return (String) historyStack.get(0);
  }

  public String getRoute() {
    return route;
  }

  public Serializable getExtra() {
    return extra;
  }

  public String getSource() {
    return source;
  }

  public String getTheme() {
    return theme;
  }

  public int getRequestCode() {
    return requestCode;
  }

  public boolean isDisableBackIcon() {
    return disableBackIcon;
  }

  public boolean isFullscreen() {
    return fullscreen;
  }

  public boolean isHideStatusBar() {
    return hideStatusBar;
  }

  public boolean isImmersive() {
    return immersive;
  }

  public boolean isLandscape() {
    return landscape;
  }

  public void parseUrlParams() {
    // Substring match anywhere in the url, including the query; when the url has a query, this
    // value is recomputed below.
    if (url.contains("punch/detail")) {
      orientationCompatible = WebViewManager.getInstance().getCurrentActivity().orientationCompatible;
    }
    if (this.url.contains("?")) {
      try {
        String query = this.url.substring(this.url.indexOf(63) + 1);
        Map linkParams = WebBridge.parseQueryString(query);
        // A route is taken only when it is the sole query parameter, the host equals the fixed one
        // in the code, and Router supports the route.
        if (linkParams.size() == 1 && linkParams.containsKey("route")) {
          Uri uri = Uri.parse(this.url);
          String route = (String) linkParams.get("route");
          if ("m.webhost.example".equals(uri.getHost()) && Router.getInstance().isRouteSupported(route)) {
            this.route = route;
          }
        }

        // The back icon, immersive and status bar keys are read only when palfish_fullscreen is
        // present. With palfish_fullscreen=1 and no palfish_immersive, immersive becomes false.
        // With palfish_fullscreen=0, immersive keeps its value and hideStatusBar is reset to
        // false.
        if (linkParams.containsKey("palfish_fullscreen")) {
          this.fullscreen = ((String) linkParams.get("palfish_fullscreen")).trim().equals("1");
          if (linkParams.containsKey("disable_back_icon")) {
            this.disableBackIcon = ((String) linkParams.get("disable_back_icon")).trim().equals("1");
          }

          if (this.fullscreen && linkParams.containsKey("palfish_immersive")) {
            this.immersive = ((String) linkParams.get("palfish_immersive")).trim().equals("1");
          } else if (this.fullscreen) {
            this.immersive = false;
          }

          if (this.fullscreen && linkParams.containsKey("palfish_hide_status_bar")) {
            this.hideStatusBar = ((String) linkParams.get("palfish_hide_status_bar")).trim().equals("1");
          } else {
            this.hideStatusBar = false;
          }
        }

        if (paramHook != null) {
          paramHook.invoke(this, url);
        }

        if (linkParams.containsKey("palfish_orientation")) {
          // Only h selects landscape; any other value clears it.
          this.landscape = ((String) linkParams.get("palfish_orientation")).trim().equals("h");
        }

        if (linkParams.containsKey("bg_color")) {
          try {
            this.bgColor = Color.parseColor((String) linkParams.get("bg_color"));
          } catch (IllegalArgumentException ignored) {
            // Other values keep the current colour.
          }
        }
        if (linkParams.containsKey("title-style")) {
          // Compared exactly, without the trim that the other keys get.
          this.titleStyleWhite = "white".equals(linkParams.get("title-style"));
        }
        if (linkParams.containsKey("theme")) {
          // Stored as given; WebViewActivity falls back to the default look for names it does not
          // know.
          this.theme = (String) linkParams.get("theme");
        }

        // The key is spelled as the code has it. Compatibility needs the value true,
        // allowOrientationSwitch set, and the current activity's flag; without the key, it follows
        // the switch and that flag. Either way, this overwrites the punch/detail value set above
        // whenever the url has a query.
        if (linkParams.containsKey("orientation_compatitable")) {
          orientationCompatible = ((String) linkParams.get("orientation_compatitable")).trim().equals("true") && this.allowOrientationSwitch?
              WebViewManager.getInstance().getCurrentActivity().orientationCompatible : false;
        } else {
          orientationCompatible = allowOrientationSwitch ? WebViewManager.getInstance().getCurrentActivity().orientationCompatible : false;
        }
      } catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }
    }

    // File urls are never tagged. Other urls get inpalfish=1, joined with & or ? depending on
    // whether they already have a query.
    if (this.inPalfish && !WebBridge.isFileUrl(this.url)) {
      if (this.url.contains("?")) {
        this.url += "&inpalfish=1";
      } else {
        this.url += "?inpalfish=1";
      }
    }
  }

  public void setCallback(WebViewFragment.NavButton callback) {
    this.callback = callback;
  }

  public void setHideNav(boolean hideNav) {
    this.hideNav = hideNav;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setExtra(Serializable extra) {
    this.extra = extra;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  /**
   * Source retention: the annotation is dropped at compile time and has no effect at run time.
   */
  @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
  @Retention(RetentionPolicy.SOURCE)
  public @interface SourceType {
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface ThemeType {
  }
}
