/*
 * Maps account and user route paths to screen launches. load() registers one Router.RouteHandler
 * per path on the shared Router, each tied to an activity class. Each handler reads its inputs
 * from the JsonMap and calls that activity's static launch method. AccountModuleInitializer
 * registers this loader with ControllerRegistry, and every handler returns true after starting its
 * screen.
 */
package app.account;

import android.app.Activity;

import com.obvalia.log.JsonMap;
import com.obvalia.login.CountryActivity;
import com.obvalia.login.FindPasswordInputPhoneNumberActivity;
import com.obvalia.login.InputPhoneNumberActivity;
import com.obvalia.login.InputRegisterInfoActivity;
import com.obvalia.login.InputVerifyCodeActivity;
import com.obvalia.login.LandingActivity;
import com.obvalia.login.LoginActivity;
import com.obvalia.login.ModifyNickNameActivity;
import com.obvalia.login.ModifyPasswordActivity;
import com.obvalia.login.ModifyPhoneNumberActivity;
import com.obvalia.login.SetPasswordActivity;
import com.obvalia.login.SetPasswordNewActivity;

import router.Router;
import module.ModuleLoader;

public class AccountRouteLoader implements ModuleLoader {
  @Override
  public void load() {
    Router.getInstance().register("/account/landing", new Router.RouteHandler(LandingActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        // Passes the whole argument map on unchanged, so LandingActivity receives every key the
        // caller supplied.
        LandingActivity.startLandingActivity(activity, args);
        return true;
      }
    });

    Router.getInstance().register("/account/login", new Router.RouteHandler(LoginActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        // Both reads use explicit defaults, so a missing key gives 0 for the request code and 2
        // for the login type; for example, args {"loginType": 1} gives requestCode 0 and calls
        // launchLogin(activity, 1).
        int requestCode = args.getInt("request_code", 0);
        int loginType = args.getInt("loginType", 2);
        // 没有 request_code 时直接打开登录页，否则等待返回结果
        if (requestCode == 0) {
          LoginActivity.launchLogin(activity, loginType);
        } else {
          LoginActivity.startLoginForResult(activity, requestCode, loginType);
        }
        return true;
      }
    });

    Router.getInstance().register("/account/register/phone/countries", new Router.RouteHandler(CountryActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        CountryActivity.start(activity, args.getInt("request_code"));
        return true;
      }
    });

    Router.getInstance().register("/account/register/phone", new Router.RouteHandler(InputPhoneNumberActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        InputPhoneNumberActivity.openWithFlags(activity, args.getInt("ext_flags"), args.getInt("request_code"));
        return true;
      }
    });

    Router.getInstance().register("/account/register/phone/verifycode", new Router.RouteHandler(InputVerifyCodeActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        // option is passed on as getValue returns it, with no string or int read, so its type is
        // whatever the caller put in the map.
        InputVerifyCodeActivity.launchVerifyCode(activity, args.getValue("option"), args.getInt("request_code"));
        return true;
      }
    });

    Router.getInstance().register("/account/register/info", new Router.RouteHandler(InputRegisterInfoActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        // The arguments are read under the keys countryCode, phone and VerificationCode, and the
        // /account/register/new route reads the same three keys.
        InputRegisterInfoActivity.launch(activity, args.getString("countryCode"),
            args.getString("phone"), args.getString("VerificationCode"), args.getInt("request_code"));
        return true;
      }
    });
    Router.getInstance().register("/account/register/new", new Router.RouteHandler(InputRegisterInfoActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        // Reuses the three registration keys of /account/register/info, adds type and
        // request_code, and starts SetPasswordNewActivity for a result with them.
        String countryCode = args.getString("countryCode");
        String phone = args.getString("phone");
        String verifyCode = args.getString("VerificationCode");
        int requestCode = args.getInt("request_code");
        SetPasswordNewActivity.startNewForResult(activity, args.getInt("type"), countryCode, phone, verifyCode, requestCode);
        return true;
      }
    });

    Router.getInstance().register("/account/reset/passwd", new Router.RouteHandler(FindPasswordInputPhoneNumberActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        FindPasswordInputPhoneNumberActivity.startWithResetType(activity, args.getInt("request_code"), args.getInt("resetType"));
        return true;
      }
    });

    Router.getInstance().register("/account/register/setpasswd", new Router.RouteHandler(SetPasswordActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        // This route reads its own key names, keyPhone, keyVeritifyCode and keysetpwdtype, rather
        // than the phone and VerificationCode keys of the registration routes, so callers must
        // build args with these exact keys.
        String phone = args.getString("keyPhone");
        String verifyCode = args.getString("keyVeritifyCode");
        String countryCode = args.getString("countryCode");
        SetPasswordActivity.startForResult(activity, args.getInt("keysetpwdtype"), countryCode,
            phone, verifyCode, args.getInt("request_code"));
        return true;
      }
    });

    Router.getInstance().register("/account/modify/phone", new Router.RouteHandler(ModifyPhoneNumberActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        // Besides old_phone, request_code and type, the full args map is passed as the last
        // argument, so any further keys also reach the activity.
        ModifyPhoneNumberActivity.openWithOptions(activity, args.getString("old_phone"),
            args.getInt("request_code"), args.getInt("type"), args);
        return true;
      }
    });

    Router.getInstance().register("/account/modify/passwd", new Router.RouteHandler(ModifyPasswordActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        // args is ignored, and only the calling activity is passed on.
        ModifyPasswordActivity.openByRoute(activity);
        return true;
      }
    });

    // This path is registered under the /user prefix, unlike every other path here, although it is
    // loaded along with the account routes.
    Router.getInstance().register("/user/modify/username", new Router.RouteHandler(ModifyNickNameActivity.class) {
      @Override
      public boolean handle(Activity activity, JsonMap args) {
        ModifyNickNameActivity.start(activity, args.getInt("request_code"));
        return true;
      }
    });
  }
}
