/*
 * Keeps color resource ids as public static ints for other classes to read. The first block is
 * letter-named literals; the second copies R.color entries when the class is first initialized. No
 * field is final, so any assignment changes the value for every later reader. The private
 * constructor stops instances from being created.
 */
package app.core;

/**
 * 资源 ID 常量
 */
public final class  ColorIds {

  /**
   * These literals rise in value from colorLowerA through colorUpperF. They are not tied to the R
   * block below, so they keep the values written here whatever R holds.
   */
  public static int colorLowerA = 2131099683;
  public static int colorLowerB = 2131099687;
  public static int colorLowerC = 2131099689;
  public static int colorLowerD = 2131099728;
  public static int colorLowerE = 2131099740;
  public static int colorLowerF = 2131099793;
  public static int colorLowerG = 2131099802;
  public static int colorLowerH = 2131099804;
  public static int colorLowerI = 2131099813;
  public static int colorLowerJ = 2131099875;
  public static int colorLowerK = 2131099887;
  public static int colorLowerL = 2131099893;
  public static int colorLowerM = 2131099894;
  public static int colorLowerN = 2131099895;
  public static int colorLowerO = 2131099896;
  public static int colorLowerP = 2131099897;
  public static int colorLowerQ = 2131099898;
  public static int colorLowerR = 2131099899;
  public static int colorLowerS = 2131099905;
  public static int colorLowerT = 2131099909;
  public static int colorLowerU = 2131099912;
  public static int colorLowerV = 2131099958;
  public static int colorLowerW = 2131099964;
  public static int colorLowerX = 2131099981;
  public static int colorLowerY = 2131099982;
  public static int colorLowerZ = 2131100003;
  public static int colorUpperA = 2131100005;
  public static int colorUpperB = 2131100021;
  public static int colorUpperC = 2131100025;
  public static int colorUpperD = 2131100061;
  public static int colorUpperE = 2131100068;
  public static int colorUpperF = 2131100073;

  private ColorIds() {}

  // Named ids that callers read, from R.
  public static int avatarBorder = R.color.avatar_border;
  public static int searchHighlight = R.color.search_highlight;
  public static int ageRangeText = R.color.age_range_text;
  /**
   * levelColor1 to levelColor7 each read the R entry with the same number. A caller indexing them
   * by level must stay within 1 to 7.
   */
  public static int levelColor1 = R.color.level_color_1;
  public static int levelColor2 = R.color.level_color_2;
  public static int levelColor3 = R.color.level_color_3;
  public static int levelColor4 = R.color.level_color_4;
  public static int levelColor5 = R.color.level_color_5;
  public static int levelColor6 = R.color.level_color_6;
  public static int levelColor7 = R.color.level_color_7;
  public static int levelText = R.color.level_text;
  /**
   * nameColor reads comment_name, so searching the resources for the field name will not find it.
   * The same holds for followingTextColor (followed_text) and vipNameColor (vip_name).
   */
  public static int nameColor = R.color.comment_name;
  public static int pagesProgress = R.color.pages_progress;
  public static int progressBackground = R.color.progress_background;
  public static int progressPlayed = R.color.progress_played;
  public static int readingHighlight = R.color.reading_highlight;
  public static int readingText = R.color.reading_text;
  public static int scoreButtonDisabled = R.color.score_button_disabled;
  public static int scoreButtonEnabled = R.color.score_button_enabled;
  public static int scoreHigh = R.color.score_high;
  public static int scoreLow = R.color.score_low;
  /**
   * Some fields, such as score_text_color, vip_nav_content, main_yellow and text_color_50, keep
   * the resource's snake_case name. Others are renamed in camelCase, so both spellings appear
   * among the callers.
   */
  public static int score_text_color = R.color.score_text_color;
  public static int vipFooterBackground = R.color.vip_footer_background;
  public static int vipNameColor = R.color.vip_name;
  public static int vip_nav_content = R.color.vip_nav_content;
  public static int wordRankHigh = R.color.word_rank_high;
  public static int wordRankLow = R.color.word_rank_low;
  public static int guideButtonTint = R.color.guide_button_tint;
  public static int followingTextColor = R.color.followed_text;
  public static int vipGuideCancelText = R.color.vip_guide_cancel_text;
  public static int selectDefault = R.color.select_default;
  public static int unselectCircle = R.color.unselect_circle;
    public static int main_yellow = R.color.main_yellow;
    public static int text_color_50 = R.color.text_color_50;
}
