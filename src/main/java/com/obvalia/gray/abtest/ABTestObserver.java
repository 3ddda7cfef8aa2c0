/*
 * Keeps callbacks that asked for an experiment value before any config existed, and settles them
 * when a config arrives. Each observer is stored once with the key it wants. A plain key is
 * matched by the single-map overload of finishGetABTestConfig, and a paramKey_experimentKey key by
 * the nested-map overload. On a hit, the assignment is reported through DataReport, the observer
 * gets onLaterSuccess and is removed. On a miss it gets onLaterError but stays registered for the
 * next config.
 */
package com.obvalia.gray.abtest;

import com.obvalia.gray.abtest.bean.ABTestBean;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ABTestObserver {
  private static volatile ABTestObserver grayObserver = null;


  private ABTestObserver() {

  }

  /**
   * Maps each observer to its requested key. The concurrent map allows entries to be removed
   * through the iterator during notification.
   */
  private Map<IABTestValueGetter, String> noValueObservers =
      new ConcurrentHashMap<>();

  public static ABTestObserver getInstance() {
    if (grayObserver == null) {
      synchronized (ABTestObserver.class) {
        if (grayObserver == null) {
          grayObserver = new ABTestObserver();
        }
      }
    }

    return grayObserver;
  }


  public void finishGetABTestConfig(Map<String, ABTestBean> beanMap) {
    Iterator<Map.Entry<IABTestValueGetter, String>> iterator =
        noValueObservers.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<IABTestValueGetter, String> entry = iterator.next();
      String key = entry.getValue();
      // Keys containing "_" belong to the param-key form handled by the other overload; such keys
      // are skipped here.
      if (key.contains("_"))
        continue;
      IABTestValueGetter observer = entry.getKey();
      if (beanMap == null || beanMap.get(key) == null) {
        observer.onLaterError(key);
      } else {
        ABTestBean value = beanMap.get(key);
        DataReport.abTestDataReport(key, value,
            ABTestManager.getInstance().getClientIDStr());
        observer.onLaterSuccess(key, value.getVariant(), value.getExtraInfo());
        iterator.remove();
      }
    }
  }

  /**
   * The slot argument is not read. Each key is split at its first underscore, so "abc_btn_color"
   * gives param key "abc" and experiment key "btn_color". The callbacks receive only the
   * experiment part.
   */
  public void finishGetABTestConfig(
      Map<String, Map<String, ABTestBean>> beans, int slot) {
    Iterator<Map.Entry<IABTestValueGetter, String>> iterator =
        noValueObservers.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<IABTestValueGetter, String> entry = iterator.next();
      String keys = entry.getValue();
      IABTestValueGetter observer = entry.getKey();

      if (keys.contains("_")) {
        String[] result = keys.split("_", 2);
        // With the limit of 2 a key holding "_" always splits in two.
        if (result.length != 2) {
          break;
        }

        String parmeterKey = result[0];
        String key = result[1];
        if (beans == null || beans.get(parmeterKey) == null
            || beans.get(parmeterKey).get(key) == null) {
          observer.onLaterError(key);
        } else {
          ABTestBean value = beans.get(parmeterKey).get(key);
          DataReport.abTestDataReport(key, value,
              ABTestManager.getInstance().getClientIDStr());
          observer.onLaterSuccess(key, value.getVariant(),
              value.getExtraInfo());
          iterator.remove();
        }
      } else
        continue;
    }
  }

  /**
   * An observer that is already registered keeps its original key, so registering it again with a
   * different key has no effect.
   */
  public void registerNoValueObserver(String value,
                                      IABTestValueGetter observer) {
    if (!noValueObservers.containsKey(observer)) {
      this.noValueObservers.put(observer, value);
    }
  }
}
