/*
 * Runs the plan-building sequence as two pages in a pager: an animated "creating" page, then the
 * finished plan page. initViews registers this activity with the PersonalizationHelper singleton,
 * builds both fragments up front and serves them through a FragmentPagerAdapter on the support
 * fragment manager. It then posts a delayed switch from page 0 to page 1, so the move between
 * pages is timed rather than swiped.
 */
package com.alvevel.reading.overseas.app.personalization;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.personalization.frag.PlanCreatingFrag;
import com.alvevel.reading.overseas.app.personalization.frag.PlanGetFrag;
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper;

import java.util.ArrayList;
import java.util.List;

public class PersonalizationCreateActivity extends BaseActivity {
    ViewPagerFixed mViewPaper;
    private List<Fragment> mFragList;
    private FragmentPagerAdapter mAdapter;

    public  static  void open(Activity activity) {
        Intent intent = new Intent(activity, PersonalizationCreateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.overseas_act_personalization_create;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        PersonalizationHelper.getInstance().setPersonalizationCreateActivity(this);
        mFragList = new ArrayList<>();
        mFragList.add(new PlanCreatingFrag());
        mFragList.add(new PlanGetFrag());
        // The anonymous adapter reads mFragList on every call, so the list must be filled before
        // setAdapter; list order is page order.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragList.get(position);
            }
        };
        mViewPaper.setAdapter(mAdapter);
        mViewPaper.setCurrentItem(0);
        // The 2600 ms delay outlasts the creating page's step chain (4 steps × 500 ms = 2000 ms)
        // and its 2000 ms percent counter.
        mViewPaper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception from the late page switch is printed and swallowed instead of
                // reaching the main looper.
                try {
                    mViewPaper.setCurrentItem(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2600);
    }
}
