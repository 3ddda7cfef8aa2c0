/*
 * Reports a show event once for each trackable view that is clickable or long-clickable, and
 * optionally a scroll distance for flagged lists. The constructor walks the tree under
 * android.R.id.content and reports each such node with a one-element SPM array. checkExposure
 * later walks again from a given view and reports through reportSpm, which sends a chain built by
 * PageStack. Both walks share reportedNodes, keyed by class name plus hashCode, and the hasReport
 * flag on each ViewNode, so a node already reported is not sent again. AdapterView groups are
 * handled in a Runnable posted to the view instead of at once.
 */
package com.obvalia.autotracker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvalia.autotracker.util.LogUtil;
import com.obvalia.autotracker.util.ViewUtil;
import com.obvalia.autotracker.visual.model.ViewNode;
import com.obvalia.log.ReportCache;
import com.obvalia.log.model.SpmInfo;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

class ExposureTracker {

  private String logTag = "ViewNodeList";
  private String pageName;
  private String pageTag;
  private long startTime = 0L;
  private boolean debug = true;

  /**
   * Maps "class name + hashCode" to the ViewNode built for that view, so later passes can find
   * nodes the constructor already reported.
   */
  private ConcurrentHashMap reportedNodes = new ConcurrentHashMap(10);


  public ExposureTracker(String pageName, String pageTag, long startTime, View contentView) {
    this.pageName = pageName;
    this.pageTag = pageTag;
    this.startTime = startTime;

    // Any exception here, such as contentView being null, is logged and the tracker stays usable
    // with an empty or partial map.
    try {
      View root = contentView.findViewById(android.R.id.content);
      reportView(root, 0);
    } catch (Exception e) {
      LogUtil.debug( " ViewNodeList init error " + e.getMessage());
      e.printStackTrace();
    }
  }


  /** 上报 ViewGroup 自身及其子 View */
  private void reportGroup(View view, int position) {

    ViewGroup viewGroup = (ViewGroup) view;

    boolean trackable = ViewUtil.isTrackable(view);
    if (trackable && (view.isClickable() || view.isLongClickable())) {

      ViewNode vm = ViewUtil.getViewNode(view, position);

      if (vm != null && !vm.hasReport) {
        reportedNodes.put(view.getClass().getName() + view.hashCode(), vm);

        // A String tag under the first resource id goes into the event; any other tag value is
        // sent as null.
        Object tag = view.getTag(ReportCache.getFirstResId());

        if (tag != null && tag instanceof String) {
          AutoTrackReporter.reportShowEvent(pageTag, startTime, (String) tag, new SpmInfo[]{vm.spmInfo});
        } else {
          AutoTrackReporter.reportShowEvent(pageTag, startTime, null, new SpmInfo[]{vm.spmInfo});
        }
        vm.hasReport = true;
      }

    }

    for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
      View childView = viewGroup.getChildAt(childIndex);
      reportView(childView, childIndex);
    }
  }

  private void reportView(View view, int position) {
    // AdapterView children come from an adapter, so its walk is posted to run later on the view's
    // queue rather than now.
    if (view instanceof ViewGroup) {

      if (view instanceof AdapterView) {
        view.post(new Runnable() {
          @Override
          public void run() {
            reportGroup(view, position);
          }
        });
      } else {

        reportGroup(view, position);
      }
    } else {
      // Leaf nodes are put in the map whenever a ViewNode exists, even if not trackable; only
      // trackable clickable ones are reported.
      ViewNode vm = ViewUtil.getViewNode(view, position);

      if (vm != null) {
        reportedNodes.put(view.getClass().getName() + view.hashCode(), vm);
        boolean trackable = ViewUtil.isTrackable(view);
        if (trackable) {
          if (view.isClickable() || view.isLongClickable()) {
            if (!vm.hasReport) {

              Object tag = view.getTag(ReportCache.getFirstResId());
              if (tag != null && tag instanceof String) {
                AutoTrackReporter.reportShowEvent(pageTag, startTime, (String) tag, new SpmInfo[]{vm.spmInfo});
              } else {
                AutoTrackReporter.reportShowEvent(pageTag, startTime, null, new SpmInfo[]{vm.spmInfo});
              }
              vm.hasReport = true;
            }
          }
        }
      }
    }
  }

  /**
   * Returns the first visible position times the first child's height plus how far that child is
   * scrolled above the top, e.g. position 3, height 200, top -50 gives 3*200+50 = 650. Returns 0
   * when the grid has no children.
   */
  private int getGridScrollOffset(GridView gView) {
    int firstPosition = 0;
    try {
      Method method = gView.getClass().getMethod("computeVerticalScrollOffset", new Class[0]);
      method.setAccessible(true);
      firstPosition = (Integer) method.invoke(gView, new Object[0]);
    } catch (Exception e) {
    }

    View view = gView.getChildAt(0);
    if (view == null) {
      return 0;
    }
    firstPosition = gView.getFirstVisiblePosition();
    return firstPosition * view.getHeight() + (-view.getTop());
  }

  /**
   * Estimates the distance left below the first visible item, assuming every item is as tall as
   * the first child. For 20 items, first position 5, height 100 and view height 800 this gives
   * (20-5-1)*100-800 = 600. Returns 0 with no children and -1 when the list moved back since the
   * last call.
   */
  private int getRecyclerScrollDistance(RecyclerView view) {
    RecyclerView.LayoutManager manager = view.getLayoutManager();
    int firstItemPosition = 0;
    int totalItemSize = 0;
    int screenHeight = 0;
    int lastBottom = 0;
    int lastHeight = 0;

    if (manager instanceof LinearLayoutManager) {
      LinearLayoutManager typeLinear = (LinearLayoutManager) manager;
      firstItemPosition = typeLinear.findFirstVisibleItemPosition();
    } else if (manager instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager typeStaggered = (StaggeredGridLayoutManager) manager;
      int[] firstItems = typeStaggered.findFirstVisibleItemPositions(null);
      // For staggered grids only the first span's position is used; other layout managers leave
      // the position at 0.
      firstItemPosition = firstItems[0];
    }

    View firstItemView = view.getChildAt(0);
    if (firstItemView == null) {
      return 0;
    }
    totalItemSize = manager.getItemCount();
    screenHeight = view.getHeight();
    lastHeight = firstItemView.getHeight();
    lastBottom = manager.getDecoratedBottom(firstItemView);

    // The third resource id tag holds the first visible position from the previous call and is
    // overwritten each time.
    if (view.getTag(ReportCache.getThirdResId()) != null) {
      int oldPostion = (int) view.getTag(ReportCache.getThirdResId());
      LogUtil.debug("firstItemPosition " + firstItemPosition + "  postion " + oldPostion);
      view.setTag(ReportCache.getThirdResId(), firstItemPosition);
      if (oldPostion > firstItemPosition) {
        return -1;
      }

    } else {
      view.setTag(ReportCache.getThirdResId(), firstItemPosition);
    }


    return (totalItemSize - firstItemPosition - 1) * lastHeight - screenHeight;
  }

  /**
   * Walks children only while this group has no node or an unreported one; once the group is
   * marked reported, its subtree is skipped on later passes.
   */
  private void reportGroupExposure(View view, int position,boolean isCheckScroll) {
    ViewGroup viewGroup = (ViewGroup) view;

    String key = view.getClass().getName() + view.hashCode();
    ViewNode vm = (ViewNode)reportedNodes.get(key);

    if ((vm == null) || (!vm.hasReport)) {
      boolean trackable = ViewUtil.isTrackable(view);
      if (trackable) {
        if (view.isClickable() || view.isLongClickable()) {
          if (vm == null) {
            vm = ViewUtil.getViewNode(view, position);

          }

          if (vm != null) {
            if (!vm.hasReport) {
              reportedNodes.put(view.getClass().getName() + view.hashCode(), vm);


              reportSpm(view.getTag(ReportCache.getFirstResId()), vm.spmInfo);
              vm.hasReport = true;
            }
          }
        }
      }


      for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
        reportExposure(viewGroup.getChildAt(childIndex), childIndex,isCheckScroll);
      }
    }
  }

  /**
   * Entry for later passes. A view whose node is already reported is skipped entirely, including
   * any scroll check.
   */
  private void reportExposure(final View view, final int position, final boolean isCheckScroll) {
    String key = view.getClass().getName() + view.hashCode();
    ViewNode vm = (ViewNode)reportedNodes.get(key);

    if ((vm == null) || (!vm.hasReport)) {
      if (isCheckScroll) {
        // Scroll distance is reported only for views tagged true under the second resource id, and
        // only when the distance is positive.
        if (view.getTag(ReportCache.getSecondResId()) != null) {
          if ((boolean)view.getTag(ReportCache.getSecondResId())) {
            if (view instanceof RecyclerView) {
              RecyclerView recyclerView = (RecyclerView) view;
              int distance = getRecyclerScrollDistance(recyclerView);

              if (debug) {
                LogUtil.debug("=========distance: " + distance);
              }
              if (distance > 0) {
                AutoTrackReporter.reportScrollEvent(pageName, distance);
              }
            } else if (view instanceof GridView) {
              GridView gridView = (GridView) view;
              int distance = getGridScrollOffset(gridView);

              if (debug) {
                LogUtil.debug("=========distance aaaa: " + distance);
              }
              if (distance > 0) {
                AutoTrackReporter.reportScrollEvent(pageName, distance);
              }
            }
          }
        }
      }

      if ((view instanceof ViewGroup)) {
        if ((view instanceof AdapterView)) {
          view.post(new Runnable() {
            @Override
            public void run() {

              reportGroupExposure(view, position,isCheckScroll);
            }
          });
        } else {
          reportGroupExposure(view, position,isCheckScroll);
        }
      } else if (vm != null) {
        boolean trackable = ViewUtil.isTrackable(view);
        if (trackable) {
          if (view.isClickable() || view.isLongClickable()) {

            reportSpm(view.getTag(ReportCache.getFirstResId()), vm.spmInfo);

            vm.hasReport = true;
          }
        }
      } else {
        vm = ViewUtil.getViewNode(view, position);
        if (vm != null) {
          reportedNodes.put(key, vm);


          boolean trackable = ViewUtil.isTrackable(view);
          if (trackable) {
            if (view.isClickable() || view.isLongClickable()) {
              if (!vm.hasReport) {
                LogUtil.debug("===========234 report show: " + view.getClass().getName() + view.hashCode());
                reportSpm(view.getTag(ReportCache.getFirstResId()), vm.spmInfo);
                vm.hasReport = true;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Unlike the constructor's walk, this sends the SPM chain PageStack builds for this page and
   * node.
   */
  void reportSpm(Object tag, SpmInfo spmInfo) {
    if (tag != null && tag instanceof String) {
      AutoTrackReporter.reportShowEvent(pageTag, startTime, (String) tag, PageStack.getInstance().buildSpmChain(pageName, spmInfo));
    } else {
      AutoTrackReporter.reportShowEvent(pageTag, startTime, null, PageStack.getInstance().buildSpmChain(pageName, spmInfo));
    }
  }

  /**
   * Starts at position 0 because the given view is treated as a root.
   */
  void checkExposure(View view,boolean isCheckScroll) {
    reportExposure(view, 0,isCheckScroll);
  }
}
