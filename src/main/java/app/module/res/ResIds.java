package app.module.res;

/** Resource ids by name, from R. */
public final class ResIds {
    public static int btnAudioListen = com.alvevel.reading.overseas.R.id.btnAudioListen;
    public static int btnAudioMy = com.alvevel.reading.overseas.R.id.btnAudioMy;
    public static int clRoot = com.alvevel.reading.overseas.R.id.cl_root;
    public static int imgAd = com.alvevel.reading.overseas.R.id.img_ad;
    public static int imgClose = com.alvevel.reading.overseas.R.id.img_close;
    public static int img_ad = com.alvevel.reading.overseas.R.id.img_ad;
    public static int img_ad_listen = com.alvevel.reading.overseas.R.id.img_ad_listen;
    public static int img_avatar = com.alvevel.reading.overseas.R.id.img_avatar;
    public static int img_close = com.alvevel.reading.overseas.R.id.img_close;
    public static int img_cover = com.alvevel.reading.overseas.R.id.img_cover;
    public static int imvBack = com.alvevel.reading.overseas.R.id.imvBack;
    public static int imvControl = com.alvevel.reading.overseas.R.id.imvControl;
    public static int ivClose = com.alvevel.reading.overseas.R.id.ivClose;
    public static int lottieView = com.alvevel.reading.overseas.R.id.lottieView;
    public static int progressView = com.alvevel.reading.overseas.R.id.progress_view;
    public static int progress_view = com.alvevel.reading.overseas.R.id.progress_view;
    public static int starsView = com.alvevel.reading.overseas.R.id.starsView;
    public static int text_confirm = com.alvevel.reading.overseas.R.id.text_confirm;
    public static int tvPageCount = com.alvevel.reading.overseas.R.id.tvPageCount;
    public static int tvText = com.alvevel.reading.overseas.R.id.tvText;
    public static int tvTitle = com.alvevel.reading.overseas.R.id.tvTitle;
    public static int tv_desc = com.alvevel.reading.overseas.R.id.tv_desc;
    public static int tv_title = com.alvevel.reading.overseas.R.id.tv_title;
    public static int vgFragment = com.alvevel.reading.overseas.R.id.vgFragment;
    public static int vgText = com.alvevel.reading.overseas.R.id.vgText;
    public static int vg_container = com.alvevel.reading.overseas.R.id.vg_container;
    public static int viewPager = com.alvevel.reading.overseas.R.id.viewPager;
    public static int viewpager = com.alvevel.reading.overseas.R.id.viewpager;

    private ResIds() {
    }

    // Named ids that callers read, from R.
    public static int back = com.alvevel.reading.overseas.R.id.back;
    public static int back_pic = com.alvevel.reading.overseas.R.id.back_pic;
    public static int bookview = com.alvevel.reading.overseas.R.id.bookview;
    public static int challenge = com.alvevel.reading.overseas.R.id.challenge;
    public static int clWebViewContainer = com.alvevel.reading.overseas.R.id.clWebViewContainer;
    public static int find_more_btn = com.alvevel.reading.overseas.R.id.find_more_btn;
    public static int icon = com.alvevel.reading.overseas.R.id.icon;
    public static int imgClean = com.alvevel.reading.overseas.R.id.imgClean;
    public static int img_avator = com.alvevel.reading.overseas.R.id.img_avator;
    public static int img_avator_with_remind = com.alvevel.reading.overseas.R.id.img_avator_with_remind;
    public static int img_banner = com.alvevel.reading.overseas.R.id.img_banner;
    public static int img_bg = com.alvevel.reading.overseas.R.id.img_bg;
    public static int img_decoration = com.alvevel.reading.overseas.R.id.img_decoration;
    public static int img_mask = com.alvevel.reading.overseas.R.id.img_mask;
    public static int img_node = com.alvevel.reading.overseas.R.id.img_node;
    public static int img_read = com.alvevel.reading.overseas.R.id.img_read;
    public static int img_score = com.alvevel.reading.overseas.R.id.img_score;
    public static int img_vip = com.alvevel.reading.overseas.R.id.img_vip;
    public static int lesson = com.alvevel.reading.overseas.R.id.lesson;
    public static int next = com.alvevel.reading.overseas.R.id.next;
    public static int qv_list = com.alvevel.reading.overseas.R.id.qv_list;
    public static int recharge = com.alvevel.reading.overseas.R.id.recharge;
    public static int scrollview = com.alvevel.reading.overseas.R.id.scrollview;
    public static int searchRoot = com.alvevel.reading.overseas.R.id.searchRoot;
    public static int text_action = com.alvevel.reading.overseas.R.id.text_action;
    public static int text_cancel = com.alvevel.reading.overseas.R.id.text_cancel;
    public static int text_left = com.alvevel.reading.overseas.R.id.text_left;
    public static int text_name = com.alvevel.reading.overseas.R.id.text_name;
    public static int text_right = com.alvevel.reading.overseas.R.id.text_right;
    public static int text_score = com.alvevel.reading.overseas.R.id.text_score;
    public static int text_sub_name = com.alvevel.reading.overseas.R.id.text_sub_name;
    public static int text_title = com.alvevel.reading.overseas.R.id.text_title;
    public static int text_title_desc = com.alvevel.reading.overseas.R.id.text_title_desc;
    public static int text_vip_button = com.alvevel.reading.overseas.R.id.text_vip_button;
    public static int text_vip_button_with_remind = com.alvevel.reading.overseas.R.id.text_vip_button_with_remind;
    public static int text_vip_desc = com.alvevel.reading.overseas.R.id.text_vip_desc;
    public static int text_vip_desc_with_remind = com.alvevel.reading.overseas.R.id.text_vip_desc_with_remind;
    public static int text_vip_remind = com.alvevel.reading.overseas.R.id.text_vip_remind;
    public static int tipText = com.alvevel.reading.overseas.R.id.tipText;
    public static int title = com.alvevel.reading.overseas.R.id.title;
    public static int tvPicBookShare = com.alvevel.reading.overseas.R.id.tvPicBookShare;
    public static int vSpace = com.alvevel.reading.overseas.R.id.vSpace;
    public static int vSpace2 = com.alvevel.reading.overseas.R.id.vSpace2;
    public static int vg_books = com.alvevel.reading.overseas.R.id.vg_books;
    public static int vg_perusal = com.alvevel.reading.overseas.R.id.vg_perusal;
    public static int vg_vip = com.alvevel.reading.overseas.R.id.vg_vip;
    public static int vg_vip_container = com.alvevel.reading.overseas.R.id.vg_vip_container;
    public static int vg_vip_with_remind = com.alvevel.reading.overseas.R.id.vg_vip_with_remind;
    public static int viewEventIntercept = com.alvevel.reading.overseas.R.id.viewEventIntercept;
    public static int view_bottom_vip = com.alvevel.reading.overseas.R.id.view_bottom_vip;
    public static int view_divider = com.alvevel.reading.overseas.R.id.view_divider;
    public static int wvClickRead = com.alvevel.reading.overseas.R.id.wvClickRead;
    public static int btnAudioOrigin = com.alvevel.reading.overseas.R.id.btnAudioOrigin;
    public static int btnSubmitNew = com.alvevel.reading.overseas.R.id.btnSubmitNew;
    public static int pic_record_view = com.alvevel.reading.overseas.R.id.pic_record_view;
    public static int tip_speak_louder = com.alvevel.reading.overseas.R.id.tip_speak_louder;
    public static int tvPopScore = com.alvevel.reading.overseas.R.id.tvPopScore;
    public static int vgRecordControls = com.alvevel.reading.overseas.R.id.vgRecordControls;
}
