/*
 * Gathers color resource ids into static int fields that callers read by name, with no methods or
 * shared logic. The named fields take entries of the generated R class through their initializers
 * when this class is initialized. colorId1 to colorId20 are fixed literals, independent of R.
 */
package app.ids;

public final class ColorIds {

  /**
   * Because these fields are not final they are not compile-time constants, so none of them can
   * serve as a switch case label or an annotation value.
   */
  public static int navigationBarBackground = com.alvevel.reading.overseas.R.color.navigation_bar_background;
  public static int colorBlack_4p = com.alvevel.reading.overseas.R.color.colorBlack_4p;
  /**
   * itemTitle and sectionTitle drop the resource's my_ prefix, reading R.color.my_item_title and
   * R.color.my_section_title.
   */
  public static int itemTitle = com.alvevel.reading.overseas.R.color.my_item_title;
  public static int sectionTitle = com.alvevel.reading.overseas.R.color.my_section_title;
  /**
   * The literals strictly ascend with the field number, from 2131099690 for colorId1 to 2131100068
   * for colorId20.
   */
  public static int colorId1 = 2131099690;
  public static int colorId2 = 2131099691;
  public static int colorId3 = 2131099712;
  public static int colorId4 = 2131099715;
  public static int colorId5 = 2131099716;
  public static int colorId6 = 2131099723;
  public static int colorId7 = 2131099731;
  public static int colorId8 = 2131099741;
  public static int colorId9 = 2131099815;
  public static int colorId10 = 2131099864;
  public static int colorId11 = 2131099877;
  public static int colorId12 = 2131099911;
  public static int colorId13 = 2131099952;
  public static int colorId14 = 2131100003;
  public static int colorId15 = 2131100010;
  public static int colorId16 = 2131100011;
  public static int colorId17 = 2131100024;
  public static int colorId18 = 2131100060;
  public static int colorId19 = 2131100061;
  public static int colorId20 = 2131100068;

  /**
   * The private constructor keeps other classes from making instances; every member is static.
   */
  private ColorIds() {}
  /**
   * DrawableIds declares a bannerBackground too, holding a drawable id, so the class a caller
   * names decides which resource type it gets.
   */
  public static int bannerBackground = com.alvevel.reading.overseas.R.color.banner_background;
  public static int bannerShadow = com.alvevel.reading.overseas.R.color.banner_shadow;
  public static int bannerText = com.alvevel.reading.overseas.R.color.banner_text;
  public static int dotNormal = com.alvevel.reading.overseas.R.color.dot_normal;
  public static int dotSelected = com.alvevel.reading.overseas.R.color.dot_selected;
  public static int navTitleColor = com.alvevel.reading.overseas.R.color.nav_title_color;
  public static int selectedBucketBackground = com.alvevel.reading.overseas.R.color.selected_bucket_background;
  public static int themeBlue = com.alvevel.reading.overseas.R.color.theme_blue;
  public static int themeColor = com.alvevel.reading.overseas.R.color.theme_color;
  public static int themeDarkGold = com.alvevel.reading.overseas.R.color.theme_dark_gold;
  public static int themeGold = com.alvevel.reading.overseas.R.color.theme_gold;
  public static int vipBannerBackground = com.alvevel.reading.overseas.R.color.vip_banner_background;
  public static int vipBannerText = com.alvevel.reading.overseas.R.color.vip_banner_text;
  public static int whiteBoardBackground = com.alvevel.reading.overseas.R.color.white_board_background;
  public static int whiteBoardTextColor = com.alvevel.reading.overseas.R.color.white_board_text_color;
}
