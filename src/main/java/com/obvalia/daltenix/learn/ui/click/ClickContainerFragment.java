/*
 * Hosts a swipeable pager of child fragments built from a serialized parameter. View setup creates
 * the first page from that parameter. Later calls to refreshEndPage or onPageListUpdated add one
 * end page to the same list the adapter reads. Page selection and scroll-state changes go on to
 * the hosting activity when it implements the playback listener.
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

import com.alvevel.business.util.ViewPagerUtils;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;

import app.ids.LayoutIds;
import res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ClickContainerFragment extends Fragment {

    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private DalteNixParam param;

    /**
     * The adapter holds this same list, so pages added here show up once it is notified. The list
     * belongs to the fragment instance rather than the view, so it keeps its pages when the view
     * is rebuilt.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Created at the end of view setup and reused, so the contains check can recognise it on later
     * calls.
     */
    private DalteNixEndPageFragment endPageFragment;

    /**
     * Adds the end page at most once but notifies the adapter on every call, so each call starts
     * the adapter's refresh pass.
     */
    private void appendEndPage() {
        if (!fragments.contains(endPageFragment))
            fragments.add(endPageFragment);

            pagerAdapter.notifyDataSetChanged();
    }

    /**
     * onViewCreated reads the parameter back under the same "param" key.
     */
    public static final ClickContainerFragment newInstance(DalteNixParam param) {
        ClickContainerFragment fragment = new ClickContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing until onViewCreated has built the adapter.
     */
    public void refreshEndPage() {
        if (null != pagerAdapter) {
            appendEndPage();
        }
    }

    /**
     * False before view setup; with two pages it is true only while item 1 is showing.
     */
    public boolean isOnLastPage() {
        return null != pagerAdapter && null != viewPager
                && viewPager.getCurrentItem() == pagerAdapter.getCount() - 1;
    }

    /**
     * Index count minus one is the end page once appendEndPage has run.
     */
    public void goToLastPage() {
        if (null != pagerAdapter && null != viewPager) {
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_container, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bd = getArguments();
        if (null == bd) {
            return;
        }

        // Without a parameter no pager or adapter is built, so the pager-dependent methods stay
        // no-ops.
        param = (DalteNixParam) bd.getSerializable("param");
        if (null != param) {

            viewPager = view.findViewById(ResourceIds.vpContainer);

            // The list survives a rebuilt view, so this check stops a second listener page from
            // being added.
            if (fragments.isEmpty()) {
                DalteNixClickListenerFragment listtenerFragment = DalteNixClickListenerFragment.newInstance(param, param.sharerewardtext);

                fragments.add(listtenerFragment);
            }

            pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only an activity that implements the playback listener receives page events.
                    if (getActivity() != null &&
                            getActivity() instanceof DalteNixClickListenerFragment.PlaybackListener) {
                        ((DalteNixClickListenerFragment.PlaybackListener) getActivity()).onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (getActivity() != null &&
                            getActivity() instanceof DalteNixClickListenerFragment.PlaybackListener) {
                        ((DalteNixClickListenerFragment.PlaybackListener) getActivity()).onPageScrollStateChanged(state);
                    }
                }
            });

            ViewPagerUtils.configure(viewPager);
        }

        if (null == endPageFragment) {
            endPageFragment = new DalteNixEndPageFragment();
        }
    }

    /**
     * Has the same effect as refreshEndPage.
     */
    public void onPageListUpdated(DalteNixPageList pageList) {
        if (null != pagerAdapter) {
            appendEndPage();
        }
    }
}
