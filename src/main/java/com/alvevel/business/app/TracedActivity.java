/*
 * Times each activity's creation: a tracker named after the concrete class is made and started
 * before the base onCreate, ended after it, and cancelled once the activity is destroyed.
 */
package com.alvevel.business.app;

import android.os.Bundle;

import page.PageLoadTracker;

/**
 * 性能统计基类
 *
 */
public abstract class TracedActivity extends BaseActivity
        implements PageTraceable {

  @Override
  public PageLoadTracker getPageUserOpenTracer() {
    return mPFTrace;
  }

  private PageLoadTracker mPFTrace;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    mPFTrace = new PageLoadTracker(getClass().getSimpleName());
    mPFTrace.startRender();
    super.onCreate(savedInstanceState);
    mPFTrace.endRender();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mPFTrace.cancel();
  }
}
