/*
 * Supplies one DalteNixClickPageFragment per entry of the page list, with the count taken from
 * trueCount. Creating a page fragment also queues that page's audio in the disk cache, using the
 * official or the user URL depending on isOfficial. Position helpers map page ids and indices to
 * pages and return -1 or null when nothing matches.
 */
package com.obvalia.daltenix.learn.ui.click;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.DiskCacheManager;
import cn.cydevex.web.VoicePlayer;

import com.obvalia.daltenix.learn.ui.common.FreeVipBookEndPageFragment;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;

import app.util.AppContextHolder;
import app.util.Logger2;

class DalteNixPagerAdapter extends FragmentStatePagerAdapter {
    private final DalteNixPageList pages;
    private final int pageType;
    private final boolean isReadMode;
    private final boolean isOfficial;
    private final boolean enabled = true;

    DalteNixPagerAdapter(FragmentManager fm, DalteNixPageList pages, boolean readMode, int pageType, boolean isOfficial) {
        super(fm);
        this.pages = pages;
        this.pageType = pageType;
        this.isReadMode = readMode;
        this.isOfficial = isOfficial;
    }


    /**
     * instantiateItem hands back the fragment the adapter already holds for that position, or
     * creates one through getItem.
     */
    public Fragment getFragment(ViewPager viewPager, int i) {
        return (Fragment) instantiateItem(viewPager, i);
    }

    /**
     * Linear scan returning the first match, so a duplicated page id resolves to its lowest index.
     */
    public int findPositionById(long pageId) {
        int count = pages.trueCount();
        for (int i = 0; i < count; i++) {
            if (pages.itemAt(i).getPageId() == pageId) {
                return i;
            }
        }
        return -1;
    }

    public DalteNixPage getPageAt(int position) {
        int count = pages.trueCount();
        if (position >= 0 && position < count) {
            return pages.itemAt(position);
        }
        return null;
    }

    /**
     * False for an empty list: the count of 0 makes the last index -1, which the non-negative
     * check rejects.
     */
    public boolean isLastPosition(int position) {
        return position >= 0 && position == getCount() - 1;
    }

    @Override
    public int getCount() {
        return pages.trueCount();
    }

    @Override
    public Fragment getItem(int i) {
        DalteNixPage page = pages.itemAt(i);
        if (page != null) {
            // Caching uses the same URL choice the page will play, converted to https.
            String url = isOfficial ? page.getOfficialAudioUrl() : page.getAudioUrl();
            DiskCacheManager.getInstance().request(VoicePlayer.toHttpsUrl(url));
        }
        Logger2.error("cccc:position=" + i);

        return DalteNixClickPageFragment.newInstance(pages.itemAt(i), pageType, isReadMode);
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof FreeVipBookEndPageFragment || DeviceUtils.isTablet(AppContextHolder.getAppContext())) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


}
