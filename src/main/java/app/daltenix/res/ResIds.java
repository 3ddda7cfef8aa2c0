package app.daltenix.res;

import daltenix.R;

/**
 * Resource ids of the picture-book part, read by name. Fields are not final, like the other
 * holders: callers read the current value at run time.
 */
public final class ResIds {
    public static int imgCollect = R.id.imgCollect;
    public static int imgShare = R.id.imgShare;
    public static int img_ad = R.id.img_ad;
    public static int img_close = R.id.img_close;
    public static int img_fish = R.id.img_fish;
    public static int img_hand = R.id.img_hand;
    public static int img_text = R.id.img_text;
    public static int imvBack = R.id.imvBack;
    public static int imvControl = R.id.imvControl;
    public static int imvPage = R.id.imvPage;
    public static int progress_view = R.id.progress_view;
    public static int tip_page = R.id.tip_page;
    public static int tvPageCount = R.id.tvPageCount;
    public static int tvText = R.id.tvText;
    public static int tvTitle = R.id.tvTitle;
    public static int vgText = R.id.vgText;
    public static int viewPager = R.id.viewPager;
}
