/*
 * Collects string resource ids as static int fields read by name, with no methods and no shared
 * logic. The named fields, before the literals and after the constructor, each take an entry of
 * the generated R class when the class is initialized; stringId1 to stringId34 are fixed literals
 * in two ascending runs. Several field names differ from their resource names, so the right-hand
 * side is the only sure guide to which string a field holds.
 */
package app.ids;

public final class StringIds {

  /**
   * pressBackAgainTip, standDialogTitle and wavingDefaultText turn snake_case resource names into
   * camelCase; the three vip fields after them also drop the my_ prefix, so stringVipForever reads
   * my_vip_forever.
   */
  public static int pressBackAgainTip = com.alvevel.reading.overseas.R.string.press_back_again_tip;
  public static int standDialogTitle = com.alvevel.reading.overseas.R.string.stand_dialog_title;
  public static int wavingDefaultText = com.alvevel.reading.overseas.R.string.waving_default_text;
  public static int stringVipForever = com.alvevel.reading.overseas.R.string.my_vip_forever;
  public static int stringVipExpire = com.alvevel.reading.overseas.R.string.my_vip_expire;
  public static int stringNotVip = com.alvevel.reading.overseas.R.string.my_not_vip;
  /**
   * stringId1 to stringId8 ascend from 2131756196 to 2131756505, with stringId1 and stringId2
   * consecutive and stringId7 and stringId8 consecutive.
   */
  public static int stringId1 = 2131756196;
  public static int stringId2 = 2131756197;
  public static int stringId3 = 2131756258;
  public static int stringId4 = 2131756260;
  public static int stringId5 = 2131756282;
  public static int stringId6 = 2131756288;
  public static int stringId7 = 2131756504;
  public static int stringId8 = 2131756505;
  /**
   * stringId9 to stringId34 start a second ascending run at 2131755062 and end at 2131756162,
   * still below stringId1's 2131756196, so field number and id order disagree across the runs.
   */
  public static int stringId9 = 2131755062;
  public static int stringId10 = 2131755063;
  public static int stringId11 = 2131755068;
  public static int stringId12 = 2131755088;
  public static int stringId13 = 2131755275;
  public static int stringId14 = 2131755360;
  public static int stringId15 = 2131755424;
  public static int stringId16 = 2131755638;
  public static int stringId17 = 2131755687;
  public static int stringId18 = 2131755748;
  public static int stringId19 = 2131755879;
  public static int stringId20 = 2131755889;
  /**
   * stringId20 and stringId21 are consecutive, 2131755889 and 2131755890; so are stringId25 to
   * stringId27, 2131756081 to 2131756083.
   */
  public static int stringId21 = 2131755890;
  public static int stringId22 = 2131756003;
  public static int stringId23 = 2131756077;
  public static int stringId24 = 2131756079;
  public static int stringId25 = 2131756081;
  public static int stringId26 = 2131756082;
  public static int stringId27 = 2131756083;
  public static int stringId28 = 2131756091;
  public static int stringId29 = 2131756131;
  public static int stringId30 = 2131756144;
  public static int stringId31 = 2131756147;
  public static int stringId32 = 2131756148;
  public static int stringId33 = 2131756160;
  public static int stringId34 = 2131756162;

  /**
   * The private constructor prevents instances; every member is static.
   */
  private StringIds() {}

  // Named ids that callers read, from R.
  public static int filterAll = com.alvevel.reading.overseas.R.string.filter_all;
  /**
   * record_failed and record_failed_cant_create_file are two separate R entries, each read through
   * its own field.
   */
  public static int record_failed = com.alvevel.reading.overseas.R.string.record_failed;
  public static int searchHint = com.alvevel.reading.overseas.R.string.search_hint;
  /**
   * shareTitle and sharePanelTitle read share_title and share_panel_title, two separate strings.
   */
  public static int shareTitle = com.alvevel.reading.overseas.R.string.share_title;
  public static int sharePanelTitle = com.alvevel.reading.overseas.R.string.share_panel_title;
  /**
   * followLabel and followingLabel read academy_status_follow and academy_status_followed, so
   * their field names do not match the resource names.
   */
  public static int followLabel = com.alvevel.reading.overseas.R.string.academy_status_follow;
  public static int followingLabel = com.alvevel.reading.overseas.R.string.academy_status_followed;
  public static int followSuccess = com.alvevel.reading.overseas.R.string.follow_success;
  public static int unfollowSuccess = com.alvevel.reading.overseas.R.string.unfollow_success;
  public static int periodTitleFormat = com.alvevel.reading.overseas.R.string.period_title_format;
  public static int enrollDateFormat = com.alvevel.reading.overseas.R.string.enroll_date_format;
  public static int enrollPrompt = com.alvevel.reading.overseas.R.string.enroll_prompt;
  public static int enrolledPrompt = com.alvevel.reading.overseas.R.string.enrolled_prompt;
  /**
   * recent_reading and recent_reading_title, near the end of the class, are two separate entries.
   */
  public static int recent_reading = com.alvevel.reading.overseas.R.string.recent_reading;
  /**
   * The chat, interact, notice and operate fields come in name and description pairs, each
   * dropping the notify_ prefix of its resource: chatChannelName reads notify_chat_channel_name.
   */
  public static int chatChannelName = com.alvevel.reading.overseas.R.string.notify_chat_channel_name;
  public static int chatChannelDescription = com.alvevel.reading.overseas.R.string.notify_chat_channel_description;
  public static int interactChannelName = com.alvevel.reading.overseas.R.string.notify_interact_channel_name;
  public static int interactChannelDescription = com.alvevel.reading.overseas.R.string.notify_interact_channel_description;
  public static int noticeChannelName = com.alvevel.reading.overseas.R.string.notify_notice_channel_name;
  public static int noticeChannelDescription = com.alvevel.reading.overseas.R.string.notify_notice_channel_description;
  public static int operateChannelName = com.alvevel.reading.overseas.R.string.notify_operate_channel_name;
  public static int operateChannelDescription = com.alvevel.reading.overseas.R.string.notify_operate_channel_description;
  public static int avatar_update_success = com.alvevel.reading.overseas.R.string.avatar_update_success;
  /**
   * cameraPermissionDenied, permissionDenied and storagePermissionDenied are three separate
   * strings, each read by its own field.
   */
  public static int cameraPermissionDenied = com.alvevel.reading.overseas.R.string.camera_permission_denied;
  public static int confirmLabel = com.alvevel.reading.overseas.R.string.confirm_label;
  public static int dialog_button_i_see = com.alvevel.reading.overseas.R.string.dialog_button_i_see;
  public static int emptySelectionHint = com.alvevel.reading.overseas.R.string.empty_selection_hint;
  public static int exitHint = com.alvevel.reading.overseas.R.string.exit_hint;
  public static int loose_finger_to_cancel = com.alvevel.reading.overseas.R.string.loose_finger_to_cancel;
  public static int navRightDefault = com.alvevel.reading.overseas.R.string.nav_right_default;
  public static int navRightSelecting = com.alvevel.reading.overseas.R.string.nav_right_selecting;
  /**
   * navRightDefault, navRightSelecting and navRightSelectedCount are three separate entries.
   */
  public static int navRightSelectedCount = com.alvevel.reading.overseas.R.string.nav_right_selected_count;
  public static int permissionDenied = com.alvevel.reading.overseas.R.string.permission_denied;
  public static int pictureLimitHint = com.alvevel.reading.overseas.R.string.picture_limit_hint;
  public static int videoLimitHint = com.alvevel.reading.overseas.R.string.video_limit_hint;
  public static int selectCountLimit = com.alvevel.reading.overseas.R.string.select_count_limit;
  public static int record_failed_cant_create_file = com.alvevel.reading.overseas.R.string.record_failed_cant_create_file;
  public static int record_long_time_no_voice_input = com.alvevel.reading.overseas.R.string.record_long_time_no_voice_input;
  /**
   * record_note_recordingTooShort mixes naming styles; its resource is
   * record_note_recording_too_short.
   */
  public static int record_note_recordingTooShort = com.alvevel.reading.overseas.R.string.record_note_recording_too_short;
  public static int record_permission_dis_txt = com.alvevel.reading.overseas.R.string.record_permission_dis_txt;
  public static int selectPictureTitle = com.alvevel.reading.overseas.R.string.select_picture_title;
  public static int selectVideoTitle = com.alvevel.reading.overseas.R.string.select_video_title;
  /**
   * send reads R.string.send and sendLabel reads R.string.send_label, so the two fields are not
   * interchangeable.
   */
  public static int send = com.alvevel.reading.overseas.R.string.send;
  public static int shareFailed = com.alvevel.reading.overseas.R.string.share_failed;
  public static int shareSent = com.alvevel.reading.overseas.R.string.share_sent;
  public static int share_item_select_limit = com.alvevel.reading.overseas.R.string.share_item_select_limit;
  public static int sliding_left_cancel_txt = com.alvevel.reading.overseas.R.string.sliding_left_cancel_txt;
  public static int storagePermissionDenied = com.alvevel.reading.overseas.R.string.storage_permission_denied;
  public static int whiteBoardLabel = com.alvevel.reading.overseas.R.string.white_board_label;
  /**
   * These five share fields hold string ids; DrawableIds has same-named fields holding drawable
   * ids, so the class a caller names decides which resource it gets.
   */
  public static int shareWeixinCircle = com.alvevel.reading.overseas.R.string.share_weixin_circle;
  public static int shareWeixin = com.alvevel.reading.overseas.R.string.share_weixin;
  public static int shareSina = com.alvevel.reading.overseas.R.string.share_sina;
  public static int shareQq = com.alvevel.reading.overseas.R.string.share_qq;
  public static int sharePalfish = com.alvevel.reading.overseas.R.string.share_palfish;
  /**
   * ageRangeFormat through enrollSuccessTitle are R names turned into camelCase, so
   * enroll_success_title becomes enrollSuccessTitle.
   */
  public static int ageRangeFormat = com.alvevel.reading.overseas.R.string.age_range_format;
  public static int confirmEnroll = com.alvevel.reading.overseas.R.string.confirm_enroll;
  public static int enrollButtonText = com.alvevel.reading.overseas.R.string.enroll_button_text;
  public static int enrollConfirmFormat = com.alvevel.reading.overseas.R.string.enroll_confirm_format;
  public static int enrollFailed = com.alvevel.reading.overseas.R.string.enroll_failed;
  public static int enrollSuccessConfirm = com.alvevel.reading.overseas.R.string.enroll_success_confirm;
  public static int enrollSuccessMessage = com.alvevel.reading.overseas.R.string.enroll_success_message;
  public static int enrollSuccessTitle = com.alvevel.reading.overseas.R.string.enroll_success_title;
  /**
   * exitDialogCancel, exitDialogConfirm and exitDialogMessage are three entries, separate from
   * exitHint above and from the leaveDialog fields below.
   */
  public static int exitDialogCancel = com.alvevel.reading.overseas.R.string.exit_dialog_cancel;
  public static int exitDialogConfirm = com.alvevel.reading.overseas.R.string.exit_dialog_confirm;
  public static int exitDialogMessage = com.alvevel.reading.overseas.R.string.exit_dialog_message;
  public static int filterUnlistened = com.alvevel.reading.overseas.R.string.filter_unlistened;
  public static int filterUnrecorded = com.alvevel.reading.overseas.R.string.filter_unrecorded;
  public static int keepPressingHint = com.alvevel.reading.overseas.R.string.keep_pressing_hint;
  public static int leaveDialogContinue = com.alvevel.reading.overseas.R.string.leave_dialog_continue;
  public static int leaveDialogLeave = com.alvevel.reading.overseas.R.string.leave_dialog_leave;
  public static int leaveDialogTitle = com.alvevel.reading.overseas.R.string.leave_dialog_title;
  public static int levelFormat = com.alvevel.reading.overseas.R.string.level_format;
  /**
   * listenRecordCount is camelCase while listen_finished_status and read_finished_status keep
   * their snake_case R names unchanged.
   */
  public static int listenRecordCount = com.alvevel.reading.overseas.R.string.listen_record_count;
  public static int listen_finished_status = com.alvevel.reading.overseas.R.string.listen_finished_status;
  public static int longPressHint = com.alvevel.reading.overseas.R.string.long_press_hint;
  public static int permissionAlertButton = com.alvevel.reading.overseas.R.string.permission_alert_button;
  public static int read_finished_status = com.alvevel.reading.overseas.R.string.read_finished_status;
  /**
   * recordIdleLabel, recordWaitCancelLabel and recordingLabel are three distinct entries;
   * recordingLabel reads recording_label.
   */
  public static int recordIdleLabel = com.alvevel.reading.overseas.R.string.record_idle_label;
  public static int recordWaitCancelLabel = com.alvevel.reading.overseas.R.string.record_wait_cancel_label;
  public static int recordingLabel = com.alvevel.reading.overseas.R.string.recording_label;
  public static int replyToFormat = com.alvevel.reading.overseas.R.string.reply_to_format;
  /**
   * scoreFormat reads score_format_points while score_format reads score_format, so the two
   * near-identical names point at different strings; the six score fields here come in two naming
   * styles.
   */
  public static int scoreFormat = com.alvevel.reading.overseas.R.string.score_format_points;
  public static int scoreInvalid = com.alvevel.reading.overseas.R.string.score_invalid;
  public static int scoreUnavailable = com.alvevel.reading.overseas.R.string.score_unavailable;
  public static int score_format = com.alvevel.reading.overseas.R.string.score_format;
  public static int score_hint = com.alvevel.reading.overseas.R.string.score_hint;
  public static int score_value_format = com.alvevel.reading.overseas.R.string.score_value_format;
  public static int selectProductTip = com.alvevel.reading.overseas.R.string.select_product_tip;
  public static int sendLabel = com.alvevel.reading.overseas.R.string.send_label;
  public static int shareDesc = com.alvevel.reading.overseas.R.string.share_desc;
  /**
   * shareDesc and shareDescVip are separate entries, as are shareOtherProductDesc and
   * shareOwnProductDesc; a caller picks one, this class does not.
   */
  public static int shareDescVip = com.alvevel.reading.overseas.R.string.share_desc_vip;
  public static int shareOtherProductDesc = com.alvevel.reading.overseas.R.string.share_other_product_desc;
  public static int shareOwnProductDesc = com.alvevel.reading.overseas.R.string.share_own_product_desc;
  public static int sharePreviewText = com.alvevel.reading.overseas.R.string.share_preview_text;
  public static int vip_book_count_prefix = com.alvevel.reading.overseas.R.string.vip_book_count_prefix;
  /**
   * levelBookTitle reads level_book_title and is separate from levelFormat above.
   */
  public static int levelBookTitle = com.alvevel.reading.overseas.R.string.level_book_title;
  public static int group_apply_title = com.alvevel.reading.overseas.R.string.group_apply_title;
  public static int recent_reading_title = com.alvevel.reading.overseas.R.string.recent_reading_title;
}
