/*
 * Hosts the reading pages in a ViewPager. The first page is a DalteNixLearnFragment built from the
 * serialized DalteNixParam, and an end page is appended later through onPageListChanged or
 * refreshEndPage. Page selection and scroll-state changes are passed to the activity when it
 * implements DalteNixLearnFragment.DalteNixPageHost. The navigation methods do nothing until
 * onViewCreated has built the adapter.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alvevel.business.util.ViewPagerGutterFixer;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;

import com.obvalia.daltenix.learn.ui.click.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ids.LayoutIds;
import app.core.ViewIds;

/**
 * 绘本页面的翻页容器，页面选中和滑动状态变化时通知宿主Activity。
 */
public class DalteNixClickPagerFragment extends Fragment {
  private DalteNixParam param;
  /**
   * Kept across view recreation, so the isEmpty check in onViewCreated stops the learn page from
   * being added twice and the new adapter reuses the same list.
   */
  private List<Fragment> fragments = new ArrayList<>();
  private ViewPager viewPager;
  private FragmentListPagerAdapter adapter;
  private DalteNixEndPageFragment endPageFragment;

  public static final DalteNixClickPagerFragment newInstance(DalteNixParam param) {
    DalteNixClickPagerFragment fragment = new DalteNixClickPagerFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("param", param);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The page list argument is not read; any call made after the view exists just makes sure the
   * end page is present.
   */
  public void onPageListChanged(DalteNixPageList pageList) {
    if (adapter != null) {
      addEndPageToPager();
    }
  }

  /**
   * 添加尾页并刷新
   */
  public void refreshEndPage() {
    if (adapter != null) {
      addEndPageToPager();
    }
  }

  /**
   * The contains check keeps the end page from being added twice when both callers fire;
   * notifyDataSetChanged still runs on every call.
   */
  private void addEndPageToPager() {
    if (!fragments.contains(endPageFragment)) {
      fragments.add(endPageFragment);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * 若当前为最后一页，则返回true
   */
  public boolean isAtLastPage() {
    // With only the learn page the count is 1, so item 0 is the last page; once the end page is
    // appended, item 1 is.
    return adapter != null && viewPager != null
        && viewPager.getCurrentItem() == adapter.getCount() - 1;
  }

  /**
   * 跳转至第一页
   */
  public void goToFirstPage() {
    if (adapter == null || viewPager == null) {
      return;
    }
    viewPager.setCurrentItem(0);
  }

  /**
   * 跳转至页尾
   */
  public void goToLastPage() {
    if (adapter == null || viewPager == null) {
      return;
    }
    // Lands on the end page once it has been added, and on the learn page before that.
    viewPager.setCurrentItem(adapter.getCount() - 1);
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.layoutPagerFragment, null);
  }


  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle == null) {
      return;
    }
    // Without a param, no pager or adapter is set up, so every navigation method returns early or
    // returns false.
    this.param = (DalteNixParam) bundle.getSerializable("param");
    if (this.param != null) {
      this.viewPager = view.findViewById(ViewIds.viewPager);
      if (fragments.isEmpty()) {
        fragments.add(DalteNixLearnFragment.newInstance(param, param.sharerewardtext));
      }

      adapter = new FragmentListPagerAdapter(this.getChildFragmentManager(), fragments);
      viewPager.setAdapter(adapter);
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
          // Events are forwarded only when the hosting activity implements DalteNixPageHost;
          // otherwise they are dropped.
          if (getActivity() != null && getActivity() instanceof DalteNixLearnFragment.DalteNixPageHost) {
            ((DalteNixLearnFragment.DalteNixPageHost) getActivity()).onPageSelected(position);
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
          if (getActivity() != null && getActivity() instanceof DalteNixLearnFragment.DalteNixPageHost) {
            ((DalteNixLearnFragment.DalteNixPageHost) getActivity()).onPageScrollStateChanged(state);
          }
        }
      });

      ViewPagerGutterFixer.clearGutterSize(viewPager);
    }

    // Created once per fragment instance and reused across view recreation. It is set here after
    // the adapter, so by the time any caller sees a non-null adapter, addEndPageToPager has a page
    // to add.
    if (endPageFragment == null) {
      endPageFragment = new DalteNixEndPageFragment();
    }
  }

}
