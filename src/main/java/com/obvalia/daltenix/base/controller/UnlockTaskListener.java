/*
 * Turns an unlock request's HTTP result into UnlockListener callbacks: success when the result
 * succeeds, otherwise failure with the result's error message.
 */
package com.obvalia.daltenix.base.controller;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

class UnlockTaskListener implements HttpTask.Listener {

  /**
   * Fixed at construction and may be null; each completion checks it before calling, so a null
   * listener makes the callback do nothing.
   */
  final BookManager.UnlockListener unlockListener;

  UnlockTaskListener(BookManager.UnlockListener listener) {
    this.unlockListener = listener;
  }

  @Override
  public void onTaskFinish(HttpTask httpTask) {
    HttpEngine.Result res = httpTask.m_result;
    if (res._succ) {
      if (null != unlockListener) {
        unlockListener.onUnlockSuccess();
      }
    } else {
      if (null != unlockListener) {
        unlockListener.onUnlockFailed(res.errMsg());
      }
    }
  }
}
