/*
 * Fetches and caches A/B experiment assignments for several client groups in one request, where
 * each group is described by a MultiParam. init sends every group's client id and condition.
 * parseAndSaveResult receives the reply, and parseABConfig fills abTestBeanMap keyed first by each
 * group's param key and then by experiment key. generalJson turns that map back into JSON for
 * saveABTestConfig. The lookup methods read only the in-memory map and return null while hasInit
 * is false. Waiting observers are notified on the main thread after each successful parse.
 */
package com.obvalia.gray.abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.gray.abtest.bean.ABTestBean;
import com.obvalia.gray.abtest.bean.MultiParam;
import com.obvalia.network.HttpEngine;

import app.util.Logger2;
import app.util.SdkGlobals;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABTestMutliManager extends ABManager {
  private static final String API_PATH = "/abapi/base/abexperiment/experiments/" + "mutil_batch_assign";
  private static final String abmulti_release = "abmulti_release";

  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully constructed
   * instance.
   */
  private static volatile ABTestMutliManager mInstance = null;

  private ABTestMutliManager() {
    abTestBeanMap = new ConcurrentHashMap<>(10);
  }

  public static ABTestMutliManager getInstance() {
    if (mInstance == null) {
      synchronized (ABTestMutliManager.class) {
        if (mInstance == null) {
          mInstance = new ABTestMutliManager();
        }
      }
    }
    return mInstance;
  }

  /**
   * Holds the groups from the last init call. Their array order pairs each group with an element
   * of the server's results array in parseABConfig.
   */
  private MultiParam[] mParams;
  /**
   * The outer key is a group's param key and the inner key is an experiment key. It starts as a
   * ConcurrentHashMap, but the single-config branch of parseABConfig replaces it with whatever map
   * Gson builds.
   */
  private Map<String, Map<String, ABTestBean>> abTestBeanMap;

  /**
   * The version is stored under "abmutli_version" in the vision data table, and getABVersion reads
   * it back with 0 as the default when absent.
   */
  @Override
  protected void saveABVersion(int version) {
    SdkGlobals.getEngine()
        .getVisionDataTable()
        .edit()
        .putInt("abmutli_version", version)
        .apply();
  }

  @Override
  protected void clearABMemory() {
    abTestBeanMap.clear();
  }

  @Override
  protected int getABVersion() {
    return SdkGlobals.getEngine().getVisionDataTable().getInt("abmutli_version", 0);
  }

  /**
   * Returns null when the manager is not initialised, when the group's param key is empty, or when
   * either map level lacks the key.
   */
  public ABTestBean getABtestInfo(String key, MultiParam params) {
    if (!hasInit) {
      Logger2.error("Multi Manager has not init");
      return null;
    }
    if (abTestBeanMap != null && !TextUtils.isEmpty(params.getParamKey(mContext))
        && abTestBeanMap.get(params.getParamKey(mContext)) != null) {
      Map<String, ABTestBean> beanMap = abTestBeanMap.get(params.getParamKey(mContext));
      if (beanMap.get(key) == null) {
        return null;
      }
      return beanMap.get(key);
    }
    Logger2.debug("abTestBeanMap is null");
    return null;
  }

  public String getClientIDStr(MultiParam params) {
    return params.getClientId(mContext);
  }

  public String getExtraInfo(@NonNull String key, @NonNull MultiParam params) {
    if (!hasInit) {
      Logger2.error("Multi Manager has not init");
      return null;
    }
    if (abTestBeanMap != null && !TextUtils.isEmpty(params.getParamKey(mContext))) {
      if (abTestBeanMap.get(params.getParamKey(mContext)) != null) {
        Map<String, ABTestBean> beanMap = abTestBeanMap.get(params.getParamKey(mContext));
        if (beanMap.get(key) == null) {
          return null;
        }
        return beanMap.get(key).getExtraInfo();
      }
    }
    return null;
  }

  public String getVariant(@NonNull String key, @NonNull MultiParam params) {
    if (!hasInit) {
      Logger2.error("Multi Manager has not init");
      return null;
    }
    if (abTestBeanMap != null && !TextUtils.isEmpty(params.getParamKey(mContext))) {
      if (abTestBeanMap.get(params.getParamKey(mContext)) != null) {
        Map<String, ABTestBean> beanMap = abTestBeanMap.get(params.getParamKey(mContext));
        if (beanMap.get(key) == null) {
          return null;
        }
        return beanMap.get(key).getVariant();
      }
    }
    return null;
  }

  /**
   * Builds {"groups":[{"client_id":...,"condition":{...}}, ...]} with one element per param in
   * array order and hands it to initABTest with the release key and path. Params without a
   * condition map get no "condition" field. A failure while building skips initABTest and is only
   * logged.
   */
  public void init(@NonNull Context context, @NonNull MultiParam[] params){
    mContext = context;

    mParams = params;

    JSONObject body = new JSONObject();
    JSONArray array = new JSONArray();
    try {
      for (MultiParam para : params) {
        JSONObject paraJson = new JSONObject();
        paraJson.put("client_id", para.getClientId(context));
        if (para.getCondtion() != null) {
          paraJson.put("condition", new JSONObject(para.getCondtion()));
        }
        array.put(paraJson);
      }
      body.put("groups", array);
      initABTest(abmulti_release, API_PATH, body);
    } catch (Exception e) {
      Logger2.error("init ab test error");
    }
  }

  /**
   * When isMulti is true, data holds a "results" array whose element i is a map from experiment
   * key to bean for mParams[i], so the server must list groups in the order init sent them.
   * Otherwise the whole object is parsed as param key to experiment map, the nested shape
   * generalJson writes. Any parse exception is printed and no observer is notified.
   */
  @Override
  protected void parseABConfig(JSONObject data, boolean isMulti) {
    try {
      Gson gson = new Gson();
      if (isMulti) {
        JSONArray array = data.getJSONArray("results");
        if(array.length() == 0){
          return;
        }
        for (int i = 0; i < array.length(); i++) {
          String ret = array.get(i).toString();
          if (TextUtils.isEmpty(ret)) {
            return;
          }
          Type type = new TypeToken<HashMap<String, ABTestBean>>() {
          }.getType();
          Map<String, ABTestBean> testBeanMap = gson.fromJson(ret, type);
          abTestBeanMap.put(mParams[i].getParamKey(mContext), testBeanMap);
        }
      } else {
        Type type = new TypeToken<Map<String, Map<String, ABTestBean>>>() {
        }.getType();
        abTestBeanMap = gson.fromJson(data.toString(), type);
        Logger2.debug("bean map:" + abTestBeanMap.size());
      }
      // Posting to the main looper means the observer callbacks run on the UI thread after this
      // method returns, whatever thread parsed the data.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          ABTestObserver.getInstance()
              .finishGetABTestConfig(abTestBeanMap, 0);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Produces {paramKey:{experimentKey:{version, experiment_id, variant, extra_info}}}. A null map
   * yields an empty object. An exception stops the conversion, and the JSON built so far is
   * returned.
   */
  private JSONObject generalJson() {
    JSONObject ret = new JSONObject();
    if (abTestBeanMap == null) {
      return ret;
    }
    try {
      for (Map.Entry<String, Map<String, ABTestBean>> entry : abTestBeanMap.entrySet()) {
        JSONObject e = new JSONObject();
        String parmskey = entry.getKey();
        Map<String, ABTestBean> testBeanMap = entry.getValue();
        for (Map.Entry<String, ABTestBean> val : testBeanMap.entrySet()) {
          String groupkey = val.getKey();
          ABTestBean value = val.getValue();
          JSONObject obj = new JSONObject();
          obj.put("version", value.getVersion());
          obj.put("experiment_id", value.getExperimentID());
          obj.put("variant",value.getVariant());
          obj.put("extra_info",value.getExtraInfo());
          e.put(groupkey,obj);
        }
        ret.put(parmskey,e);
      }
      Logger2.debug("ret:" + ret);
    }catch (Exception e){
    }


    return ret;
  }

  @Override
  protected void parseAndSaveResult(HttpEngine.Result result) {
    try {
      JSONObject results = result._data;
      // Cleared first so groups missing from the new response are dropped. If "ent" or its
      // results are absent or empty, the cached map is kept and nothing is saved.
      JSONObject ent = results.optJSONObject("ent");
      JSONArray resultArray = ent == null ? null : ent.optJSONArray("results");
      if (resultArray == null || resultArray.length() == 0) {
        return;
      }
      abTestBeanMap.clear();
      parseABConfig(ent, true);
      // Saves the freshly parsed map in the generalJson shape, which matches what the non-multi
      // branch of parseABConfig parses.
      saveABTestConfig(generalJson());
    } catch (Exception e) {
      Logger2.error(e.getMessage());
    }
  }
}
