/*
 * Wraps two account calls as static posts through ServerHelper.post, passing the caller's obj and
 * callback straight through. The device-user check sends a null body, while the age setter first
 * builds a JSONObject holding the age.
 */
package com.obvalia.login;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.NetCallback;

import org.json.JSONObject;

public abstract class AccountApi {

  /**
   * 检测设备用户
   *
   * @param obj 参数
   * @param callback 回调
   */
  public static void checkDeviceUser(Object obj, NetCallback callback) {
    ServerHelper.post(obj, "/account/deviceuser/check", null, callback);
  }

  /**
   * 执行设置用户年龄
   *
   * @param age 年龄
   * @param netCallback 接口结果回调
   */
  public static void setPerusalAge(Object obj, int age, NetCallback netCallback) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("age", age);
    } catch (Exception e) {
      // If the put throws, the method returns without posting, so netCallback is never called for
      // that request.
      return;
    }
    ServerHelper.post(obj, "/ugc/daltenix/perusal/user/age/set", jsonObject, netCallback);
  }
}
