/*
 * Fills LoginQrCodeActivity's two image fields from the inflated view by id, and nulls them again
 * in unbind. findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package com.obvalia.login;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginQrCodeActivity_ViewBinding
  implements Unbinder
{
  private LoginQrCodeActivity target;

  @UiThread
  public LoginQrCodeActivity_ViewBinding(LoginQrCodeActivity loginQrCodeActivity, View source)
  {
    this.target = loginQrCodeActivity;
    loginQrCodeActivity.imgCode = Utils.findRequiredViewAsType(source, R.id.imgCode, "field 'imgCode'", ImageView.class);
    loginQrCodeActivity.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    LoginQrCodeActivity loginQrCodeActivity = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (loginQrCodeActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    loginQrCodeActivity.imgCode = null;
    loginQrCodeActivity.imgBg = null;
  }
}
