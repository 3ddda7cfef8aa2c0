/*
 * Reports whether the app may draw overlay windows, reaching the platform checks through
 * reflection. canDrawOverlays chooses the route. On devices RomUtils reports as Flyme, it reads
 * the app-op mode from AppOpsManager.checkOp. Elsewhere it calls Settings.canDrawOverlays. Both
 * helpers log failures under the tag OpPermissionUtils.
 */
package app.media2;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

import app.util.RomUtils;

public abstract class OverlayPermissionUtils {

  /**
   * 判断是否可以显示悬浮窗
   */
  public static boolean canDrawOverlays(Context context) {
    if (RomUtils.isFlyme()) {
      return canDrawOverlaysAppOps(context);
    }else {
      return canDrawOverlaysLegacy(context);
    }
  }

  /**
   * 通过反射调用 Settings.canDrawOverlays，出错时返回 true
   */
  private static boolean canDrawOverlaysLegacy(Context context){
    Boolean result = true;
    try {
      Class clazz = Settings.class;
      Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
      // The receiver is null because Settings.canDrawOverlays is static.
      result = (Boolean) canDrawOverlays.invoke(null, context);
    } catch (Exception e) {
      Log.e("OpPermissionUtils", Log.getStackTraceString(e));
    }
    return result;
  }

  /**
   * 通过反射调用 AppOpsManager.checkOp 检查操作码 24，出错时返回 true
   */
  private static boolean canDrawOverlaysAppOps(Context context){
    AppOpsManager object = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    try {
      Class[] arrayOfClass = new Class[3];
      arrayOfClass[0] = Integer.TYPE;
      arrayOfClass[1] = Integer.TYPE;
      arrayOfClass[2] = String.class;
      // The parameter types (int, int, String) must match checkOp exactly, or getDeclaredMethod
      // throws and control falls to the catch block.
      Method method = AppOpsManager.class.getDeclaredMethod("checkOp", arrayOfClass);
      Object[] arrayOfObject = new Object[3];
      arrayOfObject[0] = 24;
      // Outside a binder call, Binder.getCallingUid returns this process's own uid, so it pairs
      // with this app's package name.
      arrayOfObject[1] = Binder.getCallingUid();
      arrayOfObject[2] = context.getPackageName();
      int m = ((Integer) method.invoke(object, arrayOfObject)).intValue();
      // Every mode other than MODE_ALLOWED counts as not allowed, including ignored, errored and
      // default.
      return m == AppOpsManager.MODE_ALLOWED;
    } catch (Exception ex) {
      Log.e("OpPermissionUtils", Log.getStackTraceString(ex));
    }
    return true;
  }

}
