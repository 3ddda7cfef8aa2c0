/*
 * Exposes view id resources from R.id as public static int fields for callers to read in place of
 * R. The fields are not final and are set once at class initialisation, so a reassignment here
 * changes the id for every later reader. Most fields share their resource's name, but a few
 * camelCase fields read a snake_case resource.
 */
package app.util;

/**
 * ID资源id
 */
public final class IdRes {
    /**
     * Private and empty so the class is never instantiated.
     */
    private IdRes() {
    }

    /**
     * idOne through idFive each read the id of the same name.
     */
    public static int idOne = R.id.idOne;

    public static int idTwo = R.id.idTwo;

    public static int idThree = R.id.idThree;

    public static int idFour = R.id.idFour;

    public static int idFive = R.id.idFive;

    // Named ids that callers read, from R.
    public static int app_bar = R.id.app_bar;
    public static int artistText = R.id.artistText;
    public static int audio_control_view = R.id.audio_control_view;
    public static int audio_play_container = R.id.audio_play_container;
    public static int back_button = R.id.back_button;
    public static int backdrop_view = R.id.backdrop_view;
    public static int backgroundImage = R.id.backgroundImage;
    /**
     * closeButton reads R.id.close_button, the same resource as the close_button field below, so
     * both fields start with one id value; assigning one field does not change the other.
     */
    public static int closeButton = R.id.close_button;
    /**
     * closeImage and the later closeIcon read two different resources, so they are not
     * interchangeable.
     */
    public static int closeImage = R.id.closeImage;
    public static int close_button = R.id.close_button;
    public static int collapsing_toolbar = R.id.collapsing_toolbar;
    public static int content_view = R.id.content_view;
    public static int control_layout = R.id.control_layout;
    public static int coverImage = R.id.coverImage;
    public static int cover_view = R.id.cover_view;
    public static int dialog_title = R.id.dialog_title;
    public static int duration_view = R.id.duration_view;
    public static int ev_empty = R.id.ev_empty;
    public static int group_bottom = R.id.group_bottom;
    public static int group_top = R.id.group_top;
    public static int info_text_1 = R.id.info_text_1;
    public static int info_text_2 = R.id.info_text_2;
    public static int info_text_3 = R.id.info_text_3;
    public static int info_text_4 = R.id.info_text_4;
    public static int ipsContainer = R.id.ipsContainer;
    public static int ivCartoonCover = R.id.ivCartoonCover;
    public static int ivCheck = R.id.ivCheck;
    public static int ivIpsCover = R.id.ivIpsCover;
    public static int ivLock = R.id.ivLock;
    public static int iv_background = R.id.iv_background;
    public static int iv_cover = R.id.iv_cover;
    public static int iv_list_icon = R.id.iv_list_icon;
    public static int iv_next = R.id.iv_next;
    /**
     * iv_play_pause and playPauseButton are separate resources, as are iv_next and nextButton, and
     * iv_pre and previousButton.
     */
    public static int iv_play_pause = R.id.iv_play_pause;
    public static int iv_playlist = R.id.iv_playlist;
    public static int iv_pre = R.id.iv_pre;
    public static int iv_recommend_toggle = R.id.iv_recommend_toggle;
    public static int iv_timer = R.id.iv_timer;
    public static int layout_inner = R.id.layout_inner;
    public static int layout_play_container = R.id.layout_play_container;
    public static int layout_play_list = R.id.layout_play_list;
    public static int layout_recommend = R.id.layout_recommend;
    public static int layout_recommend_toggle = R.id.layout_recommend_toggle;
    public static int layout_timer = R.id.layout_timer;
    /**
     * list and list_view are distinct resources despite the similar names.
     */
    public static int list = R.id.list;
    public static int list_view = R.id.list_view;
    public static int loading_container = R.id.loading_container;
    public static int lottiePlaying = R.id.lottiePlaying;
    public static int message = R.id.message;
    public static int negativeButton = R.id.negativeButton;
    public static int nextButton = R.id.nextButton;
    public static int no_data_view = R.id.no_data_view;
    public static int option_list = R.id.option_list;
    public static int placeholder_view = R.id.placeholder_view;
    public static int playPauseButton = R.id.playPauseButton;
    public static int play_bar = R.id.play_bar;
    public static int play_button = R.id.play_button;
    public static int play_list_recycler_view = R.id.play_list_recycler_view;
    public static int play_voice_anim = R.id.play_voice_anim;
    public static int por_video_view = R.id.por_video_view;
    public static int positiveButton = R.id.positiveButton;
    public static int previousButton = R.id.previousButton;
    public static int progressContainer = R.id.progressContainer;
    /**
     * progressView reads progress_view, not a resource named progressView.
     */
    public static int progressView = R.id.progress_view;
    public static int reconnect = R.id.reconnect;
    public static int recycler_view = R.id.recycler_view;
    public static int refreshView = R.id.refreshView;
    public static int rootLayout = R.id.rootLayout;
    public static int rvCartoonList = R.id.rvCartoonList;
    public static int rv_timer_options = R.id.rv_timer_options;
    public static int seek_bar = R.id.seek_bar;
    public static int state_icon = R.id.state_icon;
    public static int closeIcon = R.id.closeIcon;
    public static int subtitleContainer = R.id.subtitleContainer;
    public static int subtitleList = R.id.subtitleList;
    public static int subtitleText = R.id.subtitleText;
    public static int textView = R.id.textView;
    public static int time_view = R.id.time_view;
    public static int timer_close = R.id.timer_close;
    public static int titleText = R.id.titleText;
    public static int title_view = R.id.title_view;
    public static int toggleButton = R.id.toggleButton;
    public static int toolbar = R.id.toolbar;
    public static int toolbar_title = R.id.toolbar_title;
    /**
     * tvContent reads tv_content and tvDuration below reads tv_duration, so a search by resource
     * name must use the snake_case form.
     */
    public static int tvContent = R.id.tv_content;
    public static int tvCountDown = R.id.tvCountDown;
    public static int tvDuration = R.id.tv_duration;
    public static int tvIpsTitle = R.id.tvIpsTitle;
    /**
     * tvTitle and tv_title further down read two different resources, as do titleText and
     * title_view.
     */
    public static int tvTitle = R.id.tvTitle;
    public static int tv_close = R.id.tv_close;
    public static int tv_list_count = R.id.tv_list_count;
    public static int tv_list_title = R.id.tv_list_title;
    public static int tv_subtitle = R.id.tv_subtitle;
    public static int tv_timer = R.id.tv_timer;
    public static int tv_title = R.id.tv_title;
    public static int video_view = R.id.video_view;
    public static int volume_button = R.id.volume_button;
    /**
     * loading_icon and loading_container are separate resources.
     */
    public static int loading_icon = R.id.loading_icon;
}
