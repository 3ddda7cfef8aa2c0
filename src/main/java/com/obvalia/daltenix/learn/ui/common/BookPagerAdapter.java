/*
 * Supplies the fragments for a paged book: one page fragment for each item of DalteNixPageList,
 * followed by a single end page. getCount adds that end page except when the list is empty and
 * isNotRestrict is true; in that case the pager has no pages. getItem chooses the end fragment
 * from the list's restriction and explain flags. For ordinary pages it asks DiskCacheManager to
 * fetch the page's audio, official or regular depending on useOfficialAudio, before it builds the
 * fragment. setParam has to be called before the end page is created for the parameter to reach
 * EndPageFragment.
 */
package com.obvalia.daltenix.learn.ui.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.AppContextHolder;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.DiskCacheManager;
import cn.cydevex.web.VoicePlayer;

import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.end.EndPageFragment;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;

class BookPagerAdapter extends FragmentStatePagerAdapter {
    private final DalteNixPageList pageList;
    private DalteNixParam param;
    private final int level;
    private final boolean bookHasText;
    private final boolean useOfficialAudio;
    private final boolean enabled = true;

    public BookPagerAdapter(FragmentManager fm, DalteNixPageList pages, boolean bookHasText,
                            int levelGrade, boolean useOfficialAudio) {
        super(fm);
        this.pageList = pages;
        this.level = levelGrade;
        this.bookHasText = bookHasText;
        this.useOfficialAudio = useOfficialAudio;
    }

    /**
     * instantiateItem returns the fragment the manager still holds for this position, or builds a
     * new one through getItem.
     */
    public Fragment getFragmentAt(ViewPager pager, int position) {
        return (Fragment) instantiateItem(pager, position);
    }

    public boolean isEndPosition(int position) {
        // Example: 5 items give a count of 6, so only position 5 is the end page.
        return position >= 0 && position == getCount() - 1;
    }

    public void setParam(DalteNixParam dalteNixParam) {
        this.param = dalteNixParam;
    }

    @Override
    public int getCount() {
        int count = pageList.itemCount();
        if (count == 0 && pageList.isNotRestrict()) {
            return 0;
        }
        return 1 + count;
    }

    @Override
    public Fragment getItem(int position) {
        if (isEndPosition(position)) {
            if (!pageList.isNotRestrict()) {
                return FreeVipBookEndPageFragment.newInstance(pageList.getVipBookShareTextContent());
            } else if (pageList.isExplain()) {
                return EndPageFragment.Companion.newInstance(pageList, param);
            } else {
                return new DalteNixEndPageFragment();
            }
        } else {
            DalteNixPage page = pageList.itemAt(position);
            if (null != page) {
                String audioUrl = useOfficialAudio ? page.getOfficialAudioUrl() : page.getAudioUrl();
                // Starts the audio download while the page is created, using the toHttpsUrl form
                // that AudioPlayController.setAudioUrl also applies.
                DiskCacheManager.getInstance().request(VoicePlayer.toHttpsUrl(audioUrl));
            }
            return DalteNixPageFragment.newInstance(pageList.itemAt(position), level, bookHasText);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate the fragment when the data changes;
        // on tablets every page is rebuilt, elsewhere only the free VIP end page.
        if (object instanceof FreeVipBookEndPageFragment || DeviceUtils.isTablet(AppContextHolder.getAppContext())) {
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
