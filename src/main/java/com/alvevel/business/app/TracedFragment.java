/*
 * Measures the time from starting a fragment's view until the view is created, using a tracker
 * named after the concrete class. A new tracker starts in onCreateView, ends in onViewCreated and
 * is cancelled in onDestroy; the getter returns null until onCreateView first runs.
 */
package com.alvevel.business.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import page.PageLoadTracker;

/**
 * Traced Fragment, 记录用户打开该Fragment的性能数据
 *
 */
public abstract class TracedFragment extends BaseFragment
        implements PageTraceable {

  @Override
  public PageLoadTracker getPageUserOpenTracer() {
    return mTracer;
  }

  private PageLoadTracker mTracer;

  @Nullable
  @Override
  public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    // A fresh tracker is made on each view creation, so a recreated view is timed again.
    mTracer = new PageLoadTracker(getClass().getSimpleName());
    mTracer.startRender();
    return super.onCreateView(inflater, container, savedInstanceState);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when onCreateView never ran, for example a fragment destroyed before its view was
    // built.
    if (mTracer != null) {
      mTracer.cancel();
    }
  }

  @Override
  public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (mTracer != null) {
      mTracer.endRender();
    }
  }
}
