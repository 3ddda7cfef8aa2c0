package app.ids;

/**
 * Values span 2131755062 to 2131756505. Read from stringId9 to stringId34 and then stringId1 to
 * stringId8, they ascend, since stringId34 is 2131756162 and stringId1 is 2131756196.
 */
public final class StringIds {

  public static int pressBackAgainTip = com.alvevel.reading.overseas.R.string.press_back_again_tip;
  public static int stringId1 = 2131756196;
  public static int stringId2 = 2131756197;
  public static int stringId3 = 2131756258;
  public static int stringId4 = 2131756260;
  public static int stringId5 = 2131756282;
  public static int stringId6 = 2131756288;
  public static int stringId7 = 2131756504;
  public static int stringId8 = 2131756505;
  /**
   * The lowest value in the class starts here; this run ascends up to stringId34.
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

  private StringIds() {}

  // Named ids that callers read, from R.
  public static int filterAll = com.alvevel.reading.overseas.R.string.filter_all;
  public static int record_failed = com.alvevel.reading.overseas.R.string.record_failed;
  public static int searchHint = com.alvevel.reading.overseas.R.string.search_hint;
  public static int shareTitle = com.alvevel.reading.overseas.R.string.share_title;
  public static int sharePanelTitle = com.alvevel.reading.overseas.R.string.share_panel_title;
  public static int chatChannelName = com.alvevel.reading.overseas.R.string.notify_chat_channel_name;
  public static int chatChannelDescription = com.alvevel.reading.overseas.R.string.notify_chat_channel_description;
  public static int interactChannelName = com.alvevel.reading.overseas.R.string.notify_interact_channel_name;
  public static int interactChannelDescription = com.alvevel.reading.overseas.R.string.notify_interact_channel_description;
  public static int noticeChannelName = com.alvevel.reading.overseas.R.string.notify_notice_channel_name;
  public static int noticeChannelDescription = com.alvevel.reading.overseas.R.string.notify_notice_channel_description;
  public static int operateChannelName = com.alvevel.reading.overseas.R.string.notify_operate_channel_name;
  public static int operateChannelDescription = com.alvevel.reading.overseas.R.string.notify_operate_channel_description;
}
