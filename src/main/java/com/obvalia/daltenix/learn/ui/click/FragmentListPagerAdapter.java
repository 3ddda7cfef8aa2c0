/*
 * Pager adapter that serves pages straight from a list owned by the caller. After each data change
 * it reports one page as removed, so the pager recreates that page.
 */
package com.obvalia.daltenix.learn.ui.click;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    /**
     * notifyDataSetChanged sets this to the page count, and each getItemPosition call decrements
     * it. With 3 pages, the third call after a notify reaches 0 and returns POSITION_NONE; every
     * other call returns the default result.
     */
    private int refreshCountdown = 0;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> listFragment) {
        super(fm);
        fragments = listFragment;
    }

    @Override
    public int getCount() {
        // Later changes to the caller's list change this count.
        return null != fragments ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getItemPosition(Object object) {
        /**
         * FragmentStatePagerAdapter的getItemPosition默认总是返回POSITION_UNCHANGED,
         * 导致notifyDataSetChanged之后,getItem创建的新的Fragment实例无法被正确的更新。
         */
        if (--refreshCountdown == 0) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        refreshCountdown = getCount();
        super.notifyDataSetChanged();
    }
}
