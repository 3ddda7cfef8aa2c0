/*
 * Holds int resource ids as public static fields, reached by class name with no instance. The
 * first block holds literal numbers whose field names repeat their values, so it stands on its
 * own. The two later blocks copy ids from R, mostly from R.layout with a few from R.string, when
 * the class is first initialized, in declaration order. Several field names differ from the R
 * entry they read, so a resource must be looked up by the name on the right-hand side.
 */
package app.core;

/** Resource id constants. */
public final class ResourceIdsSeven {
    /**
     * Each literal field equals the number in its name; for example, res2131493069 holds
     * 2131493069. The fields are in no numeric order, and no initializer reads another field, so
     * reordering or adding entries changes no value. They are static but not final, so an
     * assignment anywhere in the program changes what every later reader gets.
     */
    public static int res2131493069 = 2131493069;
    public static int res2131493289 = 2131493289;
    public static int res2131493084 = 2131493084;
    public static int res2131493290 = 2131493290;
    public static int res2131493085 = 2131493085;
    public static int res2131493291 = 2131493291;
    public static int res2131493086 = 2131493086;
    public static int res2131493293 = 2131493293;
    public static int res2131493087 = 2131493087;
    public static int res2131493299 = 2131493299;
    public static int res2131493089 = 2131493089;
    public static int res2131493300 = 2131493300;
    public static int res2131493090 = 2131493090;
    public static int res2131493301 = 2131493301;
    public static int res2131493091 = 2131493091;
    public static int res2131493302 = 2131493302;
    public static int res2131493092 = 2131493092;
    public static int res2131493303 = 2131493303;
    public static int res2131493101 = 2131493101;
    public static int res2131493305 = 2131493305;
    public static int res2131493103 = 2131493103;
    public static int res2131493328 = 2131493328;
    public static int res2131493104 = 2131493104;
    public static int res2131493330 = 2131493330;
    public static int res2131493105 = 2131493105;
    public static int res2131493346 = 2131493346;
    public static int res2131493107 = 2131493107;
    public static int res2131493355 = 2131493355;
    public static int res2131493109 = 2131493109;
    public static int res2131493358 = 2131493358;
    public static int res2131493113 = 2131493113;
    public static int res2131493360 = 2131493360;
    public static int res2131493115 = 2131493115;
    public static int res2131493364 = 2131493364;
    public static int res2131493116 = 2131493116;
    public static int res2131493365 = 2131493365;
    public static int res2131493117 = 2131493117;
    public static int res2131493366 = 2131493366;
    public static int res2131493119 = 2131493119;
    public static int res2131493370 = 2131493370;
    public static int res2131493120 = 2131493120;
    public static int res2131493379 = 2131493379;
    public static int res2131493122 = 2131493122;
    public static int res2131493380 = 2131493380;
    public static int res2131493123 = 2131493123;
    public static int res2131493381 = 2131493381;
    public static int res2131493124 = 2131493124;
    public static int res2131493389 = 2131493389;
    public static int res2131493127 = 2131493127;
    public static int res2131493390 = 2131493390;
    public static int res2131493133 = 2131493133;
    public static int res2131493393 = 2131493393;
    /**
     * The values drop back to 2131492893 here and are interleaved with the higher numbers from
     * this point on, so the position of an entry says nothing about its value.
     */
    public static int res2131492893 = 2131492893;
    public static int res2131493134 = 2131493134;
    public static int res2131493394 = 2131493394;
    public static int res2131492897 = 2131492897;
    public static int res2131493139 = 2131493139;
    public static int res2131493395 = 2131493395;
    public static int res2131492898 = 2131492898;
    public static int res2131493140 = 2131493140;
    public static int res2131493413 = 2131493413;
    public static int res2131492899 = 2131492899;
    public static int res2131493156 = 2131493156;
    public static int res2131493426 = 2131493426;
    public static int res2131492900 = 2131492900;
    public static int res2131493178 = 2131493178;
    public static int res2131493427 = 2131493427;
    public static int res2131492901 = 2131492901;
    public static int res2131493179 = 2131493179;
    public static int res2131492903 = 2131492903;
    public static int res2131493230 = 2131493230;
    public static int res2131492904 = 2131492904;
    public static int res2131493262 = 2131493262;
    public static int res2131492905 = 2131492905;
    public static int res2131493263 = 2131493263;
    public static int res2131492915 = 2131492915;
    public static int res2131493264 = 2131493264;
    public static int res2131492927 = 2131492927;
    public static int res2131493265 = 2131493265;
    public static int res2131492928 = 2131492928;
    public static int res2131493266 = 2131493266;
    public static int res2131492934 = 2131492934;
    public static int res2131493267 = 2131493267;
    public static int res2131492936 = 2131492936;
    public static int res2131493268 = 2131493268;
    public static int res2131492937 = 2131492937;
    public static int res2131493270 = 2131493270;
    public static int res2131492938 = 2131492938;
    public static int res2131493271 = 2131493271;
    public static int res2131492940 = 2131492940;
    public static int res2131493272 = 2131493272;
    public static int res2131492941 = 2131492941;
    public static int res2131493273 = 2131493273;
    public static int res2131492942 = 2131492942;
    public static int res2131493274 = 2131493274;
    public static int res2131492953 = 2131492953;
    public static int res2131493275 = 2131493275;
    public static int res2131492954 = 2131492954;
    public static int res2131493276 = 2131493276;
    public static int res2131492955 = 2131492955;
    public static int res2131493277 = 2131493277;
    public static int res2131492960 = 2131492960;
    public static int res2131493278 = 2131493278;
    public static int res2131492961 = 2131492961;
    public static int res2131493279 = 2131493279;
    public static int res2131492962 = 2131492962;
    public static int res2131493280 = 2131493280;
    public static int res2131492963 = 2131492963;
    /**
     * Last literal field; its value 2131493288 falls among others in the block. Because the list
     * is unsorted, checking whether a number is already present means scanning the whole block,
     * not just its ends.
     */
    public static int res2131493288 = 2131493288;

    /**
     * Private empty constructor: with final on the class, it stops instantiation and subclassing,
     * so only the static fields are used.
     */
    private ResourceIdsSeven() {
    }

    // Named ids that callers read, from R.
    public static int bookDetailView = R.layout.bookDetailView;
    /**
     * These initializers run at class initialization, so R and its layout and string classes must
     * be loadable then. Each field keeps its own copy of the int it read.
     */
    public static int dalteNixUnlockAlert = R.layout.dalteNixUnlockAlert;
    /**
     * delete reads R.string, not R.layout, and holds the same id that ResourceIdsEight exposes as
     * j.
     */
    public static int delete = R.string.delete;
    public static int dlgBookRecommend = R.layout.dlgBookRecommend;
    public static int dlgGoogleRateAlert = R.layout.dlgGoogleRateAlert;
    public static int fragmentDalteNixDetail = R.layout.fragmentDalteNixDetail;
    public static int fragmentFreeVipBookEndPage = R.layout.fragmentFreeVipBookEndPage;
    public static int itemLevel = R.layout.itemLevel;
    public static int newNavigationBar = R.layout.newNavigationBar;
    public static int periodHeaderLayout = R.layout.periodHeaderLayout;
    public static int perusalNodeItem = R.layout.perusalNodeItem;
    public static int productItemLayout = R.layout.productItemLayout;
    public static int ralveNoFragmentLayout = R.layout.ralveNoFragmentLayout;
    public static int readingVipGuideDlg = R.layout.readingVipGuideDlg;
    public static int readingVipGuideDlg2Content = R.layout.readingVipGuideDlg2Content;
    public static int unlockBookDlg = R.layout.unlockBookDlg;
    public static int viewHistoryAudioPlay = R.layout.viewHistoryAudioPlay;
    public static int viewPageScoreDlg = R.layout.viewPageScoreDlg;
    public static int view_book_free_send_dlg = R.layout.view_book_free_send_dlg;
    public static int view_book_main_ad = R.layout.view_book_main_ad;
    public static int view_book_main_level_list = R.layout.view_book_main_level_list;
    public static int view_book_main_theme_group = R.layout.view_book_main_theme_group;

    // Named ids that callers read, from R.
    public static int bookDetailGuide = R.layout.bookDetailGuide;
    /**
     * This second block initializes after the first, in the same single class initialization. Like
     * bookDetailGuide before it, levelHeadLabel reads a camelCase layout entry whose name matches
     * the field.
     */
    public static int levelHeadLabel = R.layout.levelHeadLabel;
    public static int levelPicBookItem = R.layout.levelPicBookItem;
    public static int viewDailyItem = R.layout.viewDailyItem;
    public static int viewDailyItemBook = R.layout.viewDailyItemBook;
    public static int viewDailyStudyTop = R.layout.viewDailyStudyTop;
    public static int viewDailyTopPlaceHolder = R.layout.viewDailyTopPlaceHolder;
    public static int viewLevelBookTitle = R.layout.viewLevelBookTitle;
    public static int viewLevelDetailHead = R.layout.viewLevelDetailHead;
    public static int view_book_listen_guide = R.layout.view_book_listen_guide;
    public static int view_book_main_bottom_vip = R.layout.view_book_main_bottom_vip;
    public static int view_book_main_top_head = R.layout.view_book_main_top_head;
    public static int view_book_record_guide = R.layout.view_book_record_guide;
    /**
     * From here several fields read snake_case entries under camelCase names: activityPlayAudio
     * reads R.layout.activity_play_audio, and notificationBig and notificationCompact read
     * notification_play_big and notification_play_compact.
     */
    public static int activityPlayAudio = R.layout.activity_play_audio;
    public static int activity_picture_book_detail = R.layout.activity_picture_book_detail;
    /**
     * lyric_empty reads R.string, so it names a string while its neighbours name layouts.
     */
    public static int lyric_empty = R.string.lyric_empty;
    public static int notificationBig = R.layout.notification_play_big;
    public static int notificationCompact = R.layout.notification_play_compact;
    public static int pageLandscape = R.layout.pageLandscape;
    public static int pagePortrait = R.layout.pagePortrait;
    public static int activity_book_library = R.layout.activity_book_library;
    /**
     * bookListenFinishGuide reads R.layout.daltenix_book_listen_finish_guide, whose prefix the
     * field name drops.
     */
    public static int bookListenFinishGuide = R.layout.daltenix_book_listen_finish_guide;
    /**
     * o reads R.layout.activity_product_detail, and q reads R.layout.activity_read_user_product.
     */
    public static int o = R.layout.activity_product_detail;
    public static int q = R.layout.activity_read_user_product;
    /**
     * The last three fields, playlist_delete_confirm, playlist_clean_confirm and playlist_title,
     * read R.string rather than R.layout.
     */
    public static int playlist_delete_confirm = R.string.playlist_delete_confirm;
    public static int playlist_clean_confirm = R.string.playlist_clean_confirm;
    public static int playlist_title = R.string.playlist_title;
}
