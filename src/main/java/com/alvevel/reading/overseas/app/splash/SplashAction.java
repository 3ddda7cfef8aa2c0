/*
 * Holds the splash action, image URL and route read from online config. It re-reads them on every
 * config update and clears all three when no splash entry exists. Each refresh also starts loading
 * the splash image so that it can be ready before display.
 */
package com.alvevel.reading.overseas.app.splash;

import android.text.TextUtils;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.image.PictureImpl;
import com.obvalia.image.Picture;

import java.io.Serializable;

import org.json.JSONObject;

public class SplashAction implements Serializable, OnlineConfig.OnlineConfigUpdateListener {
  private Action mAction;
  private String mUrl;
  private String mRoute;

  public Action getAction() {
    return mAction;
  }
  public String getRoute(){
    return mRoute;
  }

  public SplashAction() {
    AppInstances.getOnlineConfig().registerOnlineConfigUpdateListener(this);
    refresh();
  }

  private void refresh() {
    JSONObject json = AppInstances.getOnlineConfig().getSplashAction();
    if (json != null) {
      mAction = new Action().parse(json);
      mUrl = json.optString("image_url");
      mRoute = json.optString("route");
      checkPicture();
    } else {
      mAction = null;
      mUrl = null;
      mRoute = null;
    }
  }

  @Override
  public void onOnlineConfigUpdate() {
    refresh();
  }

  /**
   * Returns true only when the image is already loaded; otherwise it starts a load and returns
   * false, so callers must ask again later. An empty image_url gives no picture and false.
   */
  public boolean checkPicture() {
    Picture picture = getPicture();
    if (picture != null) {
      if (picture.isLoaded()) {
        return true;
      } else {
        picture.load(AppController.instance().getApplication(), false);
      }
    }

    return false;
  }

  public Picture getPicture() {
    if (TextUtils.isEmpty(mUrl)) {
      return null;
    }

    return AppInstances.getPictureManager().getPicture(AppController.instance().getApplication(), PictureImpl.Type.kOrdinaryUri, mUrl);
  }
}
