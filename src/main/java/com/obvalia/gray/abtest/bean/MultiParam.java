/*
 * Describes one client group for a multi-group A/B request: a client id that falls back to the
 * device id, and an optional condition map that is sent with the request and mixed into the
 * group's param key.
 */
package com.obvalia.gray.abtest.bean;

import android.content.Context;
import android.text.TextUtils;

import app.util.DeviceUtils;
import app.util.Md5Utils;

import java.util.Map;

public class MultiParam {

  private String mClientId;
  private String mParamKey;
  private Map<String,String> mConditionMap;

  public MultiParam(String clientId, Map conditionMap) {
    mClientId = clientId;
    mConditionMap = conditionMap;
  }

  public String getClientId(Context context){
    // An empty client id is replaced by the device id once and then kept, so later calls skip the
    // lookup.
    if(TextUtils.isEmpty(mClientId)) {
      mClientId = DeviceUtils.getDeviceId(context);
    }
    return mClientId;
  }

  public Map getCondtion(){
    return mConditionMap;
  }

  /**
   * Computed once and cached. Each condition key and value is appended in the map's iteration
   * order, followed by the client id, and the result is hashed with md5Hex. For example,
   * {"grade":"3"} with client "abc" hashes "grade3abc". Later changes to the condition map do not
   * alter the cached key.
   */
  public String getParamKey(Context context){
    if(TextUtils.isEmpty(mParamKey)) {
      StringBuilder stringBuilder = new StringBuilder();
      if(mConditionMap!=null && mConditionMap.size()>0){
        for (Map.Entry<String,String> entry: mConditionMap.entrySet()) {
          stringBuilder.append(entry.getKey()+entry.getValue());
        }
      }
      stringBuilder.append(getClientId(context));
      mParamKey = Md5Utils.md5Hex(stringBuilder.toString());
    }
    return mParamKey;
  }
}
