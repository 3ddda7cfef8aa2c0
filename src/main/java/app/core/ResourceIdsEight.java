/*
 * Holds int resource ids as public static fields with no methods, so callers read them directly by
 * class name and never make an instance. The first block stores literal numbers, and each field
 * carries the same digits in its name as in its value, so that block does not depend on any other
 * class. The second block copies values out of R's string and layout classes when this class is
 * first initialized, in declaration order. A few of those fields read the same R entry under two
 * names, so a change to that one R entry shows up in both.
 */
package app.core;

/** Resource id constants. */
public final class ResourceIdsEight {
    /**
     * Each literal field's value equals the number in its name; for example, string2131755774
     * holds 2131755774, and if a value were edited the name would no longer match it. The fields
     * are static but not final, so any code in the program can assign one and every later reader
     * sees the new value.
     */
    public static int string2131755774 = 2131755774;
    public static int string2131756042 = 2131756042;
    public static int string2131755775 = 2131755775;
    public static int string2131756047 = 2131756047;
    public static int string2131755776 = 2131755776;
    public static int string2131756048 = 2131756048;
    public static int string2131755777 = 2131755777;
    public static int string2131756077 = 2131756077;
    public static int string2131755779 = 2131755779;
    public static int string2131756088 = 2131756088;
    public static int string2131755781 = 2131755781;
    public static int string2131756089 = 2131756089;
    public static int string2131755782 = 2131755782;
    public static int string2131756093 = 2131756093;
    public static int string2131755783 = 2131755783;
    public static int string2131756133 = 2131756133;
    public static int string2131755784 = 2131755784;
    public static int string2131756164 = 2131756164;
    public static int string2131755786 = 2131755786;
    public static int string2131756167 = 2131756167;
    public static int string2131755790 = 2131755790;
    public static int string2131756189 = 2131756189;
    public static int string2131755791 = 2131755791;
    public static int string2131756190 = 2131756190;
    public static int string2131755796 = 2131755796;
    public static int string2131756192 = 2131756192;
    public static int string2131755798 = 2131755798;
    public static int string2131756195 = 2131756195;
    public static int string2131755800 = 2131755800;
    public static int string2131756198 = 2131756198;
    public static int string2131755845 = 2131755845;
    public static int string2131756203 = 2131756203;
    public static int string2131755846 = 2131755846;
    public static int string2131756204 = 2131756204;
    public static int string2131755876 = 2131755876;
    public static int string2131756205 = 2131756205;
    public static int string2131755877 = 2131755877;
    public static int string2131756206 = 2131756206;
    public static int string2131755893 = 2131755893;
    public static int string2131756207 = 2131756207;
    public static int string2131755894 = 2131755894;
    public static int string2131756285 = 2131756285;
    public static int string2131755895 = 2131755895;
    public static int string2131756297 = 2131756297;
    public static int string2131755896 = 2131755896;
    public static int string2131756298 = 2131756298;
    public static int string2131755897 = 2131755897;
    public static int string2131756299 = 2131756299;
    public static int string2131755898 = 2131755898;
    public static int string2131756300 = 2131756300;
    public static int string2131755899 = 2131755899;
    public static int string2131756302 = 2131756302;
    /**
     * Here the values drop back to 2131755048, and from this point lower and higher numbers are
     * interleaved. No initializer in this block reads another field, so the listing order carries
     * no meaning and reordering entries changes no value.
     */
    public static int string2131755048 = 2131755048;
    public static int string2131755914 = 2131755914;
    public static int string2131756303 = 2131756303;
    public static int string2131755049 = 2131755049;
    public static int string2131755915 = 2131755915;
    public static int string2131756304 = 2131756304;
    public static int string2131755059 = 2131755059;
    public static int string2131755927 = 2131755927;
    public static int string2131756307 = 2131756307;
    public static int string2131755065 = 2131755065;
    public static int string2131755933 = 2131755933;
    public static int string2131756308 = 2131756308;
    public static int string2131755068 = 2131755068;
    public static int string2131755935 = 2131755935;
    public static int string2131756309 = 2131756309;
    public static int string2131755081 = 2131755081;
    public static int string2131755982 = 2131755982;
    public static int string2131756310 = 2131756310;
    public static int string2131755094 = 2131755094;
    public static int string2131755984 = 2131755984;
    public static int string2131756311 = 2131756311;
    public static int string2131755106 = 2131755106;
    public static int string2131755985 = 2131755985;
    public static int string2131756312 = 2131756312;
    public static int string2131755120 = 2131755120;
    public static int string2131756007 = 2131756007;
    public static int string2131756313 = 2131756313;
    public static int string2131755396 = 2131755396;
    public static int string2131756008 = 2131756008;
    public static int string2131756316 = 2131756316;
    public static int string2131755425 = 2131755425;
    public static int string2131756011 = 2131756011;
    public static int string2131756354 = 2131756354;
    public static int string2131755426 = 2131755426;
    public static int string2131756012 = 2131756012;
    public static int string2131756358 = 2131756358;
    public static int string2131755427 = 2131755427;
    public static int string2131756017 = 2131756017;
    public static int string2131756380 = 2131756380;
    public static int string2131755428 = 2131755428;
    public static int string2131756018 = 2131756018;
    public static int string2131756386 = 2131756386;
    public static int string2131755481 = 2131755481;
    public static int string2131756020 = 2131756020;
    public static int string2131756437 = 2131756437;
    public static int string2131755485 = 2131755485;
    public static int string2131756021 = 2131756021;
    public static int string2131756485 = 2131756485;
    public static int string2131755546 = 2131755546;
    public static int string2131756028 = 2131756028;
    public static int string2131756486 = 2131756486;
    public static int string2131755552 = 2131755552;
    public static int string2131756031 = 2131756031;
    public static int string2131756487 = 2131756487;
    public static int string2131755631 = 2131755631;
    public static int string2131756033 = 2131756033;
    public static int string2131755633 = 2131755633;
    public static int string2131756034 = 2131756034;
    public static int string2131755647 = 2131755647;
    public static int string2131756035 = 2131756035;
    public static int string2131755651 = 2131755651;
    public static int string2131756036 = 2131756036;
    public static int string2131755662 = 2131755662;
    public static int string2131756037 = 2131756037;
    public static int string2131755703 = 2131755703;
    public static int string2131756038 = 2131756038;
    public static int string2131755714 = 2131755714;
    public static int string2131756039 = 2131756039;
    public static int string2131755719 = 2131755719;
    public static int string2131756041 = 2131756041;

    /**
     * Private empty constructor: together with the final modifier on the class, it stops the class
     * from being instantiated or subclassed, so the fields are only reached statically.
     */
    private ResourceIdsEight() {
    }

    // Named ids that callers read, from R.
    public static int pkw_daltenix_dialog_challenge_leave = R.string.pkw_daltenix_dialog_challenge_leave;
    /**
     * These initializers run when ResourceIdsEight is first initialized, so R and its nested
     * string and layout classes must be loadable at that time. Each field then holds its own copy
     * of the int it read, and a later assignment to the field does not write back to R.
     */
    public static int challenge_leave_continue = R.string.challenge_leave_continue;
    public static int challenge_leave = R.string.challenge_leave;
    /**
     * The field name differs from its resource name: shareTitle reads R.string.share_title, so a
     * search for the resource needs the snake_case name.
     */
    public static int shareTitle = R.string.share_title;
    /**
     * vg_lyric_sprite reads from R.layout rather than R.string, so it names a layout even though
     * it sits among string ids.
     */
    public static int vg_lyric_sprite = R.layout.vg_lyric_sprite;
    public static int album_empty = R.string.album_empty;
    public static int collect_cancel = R.string.collect_cancel;
    public static int collect_success = R.string.collect_success;
    /**
     * collected and uncollected read the same R.string entries as g and h further down, so each
     * pair holds equal values after initialization.
     */
    public static int collected = R.string.collected;
    public static int uncollected = R.string.uncollected;
    public static int collection_empty = R.string.collection_empty;
    /**
     * From here several names differ from their resources; for example, dictionaryNotFound reads
     * R.string.dictionary_not_found, and recordFinishedButtonText reads
     * R.string.record_finished_button_text.
     */
    public static int dictionaryNotFound = R.string.dictionary_not_found;
    public static int dictionaryQuerying = R.string.dictionary_querying;
    public static int dictionaryUkPrefix = R.string.dictionary_uk_prefix;
    public static int dictionaryUsPrefix = R.string.dictionary_us_prefix;
    public static int loadAlbumFailed = R.string.load_album_failed;
    public static int loadCollectionFailed = R.string.load_collection_failed;
    public static int loading_my_collection = R.string.loading_my_collection;
    public static int network_unavailable = R.string.network_unavailable;
    public static int noDataTip = R.string.no_data_tip;
    public static int playingPrefix = R.string.playing_prefix;
    public static int recordFailedMessage = R.string.record_failed_message;
    public static int recordTooShortMessage = R.string.record_too_short_message;
    public static int share_book_content = R.string.share_book_content;
    public static int share_book_title = R.string.share_book_title;
    public static int xcyj_shimang_pinbi2 = R.string.xcyj_shimang_pinbi2;
    public static int share_book_url = R.string.share_book_url;
    public static int recordFinishedButtonText = R.string.record_finished_button_text;
    /**
     * bookNumDesc, vocabularyDesc and wordsDesc read entries with a level_ prefix that their names
     * drop, and learnBookFormat and totalBookFormat read daily_learn_book_format and
     * daily_total_book_format.
     */
    public static int bookNumDesc = R.string.level_book_num_desc;
    public static int vocabularyDesc = R.string.level_vocabulary_desc;
    public static int wordsDesc = R.string.level_words_desc;
    public static int levelPrefix = R.string.level_prefix;
    public static int learnBookFormat = R.string.daily_learn_book_format;
    public static int totalBookFormat = R.string.daily_total_book_format;
    /**
     * j reads R.string.delete, the same entry that ResourceIdsSeven exposes as delete, so both
     * classes hold that id under different names.
     */
    public static int j = R.string.delete;
    /**
     * g and h repeat collected and uncollected above, so a change to either R entry changes two
     * fields here.
     */
    public static int g = R.string.collected;
    public static int h = R.string.uncollected;
    public static int textUnlockTip = R.string.text_unlock_tip;
    public static int textOpenVipUnlock = R.string.text_open_vip_unlock;
    public static int formatPlayCount = R.string.format_play_count;
    public static int shareContent = R.string.share_content;
    public static int shareSubContent = R.string.share_sub_content;
    public static int helpShareSuccess = R.string.help_share_success;
    public static int vipGuideTitle = R.string.vip_guide_title;
    public static int vipGuideSubTitle = R.string.vip_guide_sub_title;
    public static int vipGuideButton = R.string.vip_guide_button;
    /**
     * activity_product_play_list also reads from R.layout and is the second layout id in this
     * class; every other R-based field here reads R.string.
     */
    public static int activity_product_play_list = R.layout.activity_product_play_list;
}
