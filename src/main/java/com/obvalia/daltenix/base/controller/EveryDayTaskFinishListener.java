/*
 * HttpTask listener that keeps an EveryDayTaskListener and, on a successful result, reads the have
 * flag from the response's ent object, defaulting to false.
 */
package com.obvalia.daltenix.base.controller;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

class EveryDayTaskFinishListener implements HttpTask.Listener {

  BookManager.EveryDayTaskListener everyDayTaskListener;

  EveryDayTaskFinishListener(BookManager.EveryDayTaskListener listener) {
    everyDayTaskListener = listener;
  }

  @Override
  public void onTaskFinish(HttpTask httpTask) {
    HttpEngine.Result res = httpTask.m_result;
    if (res._succ) {
      res._data.optJSONObject("ent").optBoolean("have", false);
    }
  }
}
