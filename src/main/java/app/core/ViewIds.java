/*
 * Collects view ids and dimension ids as public static ints. There are eleven letter-named
 * literals, then fields copied from R.id and R.dimen when the class is first initialized. Because
 * both kinds come from one class, a field's name does not show which R group it reads.
 */
package app.core;

/**
 * 资源 ID 常量
 */
public final class ViewIds {
  public static int viewIdA = 2131165351;
  public static int viewIdB = 2131165356;
  public static int viewIdC = 2131165365;
  public static int viewIdD = 2131165371;
  public static int viewIdE = 2131165374;
  public static int viewIdF = 2131165378;
  public static int viewIdG = 2131165384;
  public static int viewIdH = 2131165390;
  public static int viewIdI = 2131165460;
  public static int viewIdJ = 2131165472;
  public static int viewIdK = 2131165478;

  private ViewIds() {}

  // Named ids that callers read, from R.
  public static int bookCornerRadius = R.dimen.bookCornerRadius;
  public static int bottom_layout = R.id.bottom_layout;
  /**
   * edgeSpacing reads theme_edge_spacing, and itemSpacing at the end reads theme_item_spacing. The
   * field names therefore differ from the resource names.
   */
  public static int edgeSpacing = R.dimen.theme_edge_spacing;
  public static int footer_layout = R.id.footer_layout;
  public static int gridItemSpace = R.dimen.gridItemSpace;
  public static int gridSideMargin = R.dimen.gridSideMargin;
  public static int gridTotalPadding = R.dimen.gridTotalPadding;
  public static int head_layout = R.id.head_layout;
  public static int indicator_height = R.dimen.indicator_height;
  public static int indicator_width = R.dimen.indicator_width;
  public static int ivBack = R.id.ivBack;
  public static int ivBackAlt = R.id.ivBackAlt;
  public static int ivCollect = R.id.ivCollect;
  public static int ivControl = R.id.ivControl;
  public static int ivExtra = R.id.ivExtra;
  public static int ivRecord = R.id.ivRecord;
  public static int iv_close = R.id.iv_close;
  public static int iv_logo = R.id.iv_logo;
  public static int list_view = R.id.list_view;
  public static int ll_books = R.id.ll_books;
  /**
   * progressView reads progress_view. The other R.id fields use the resource's own name.
   */
  public static int progressView = R.id.progress_view;
  public static int readingFragmentContainer = R.id.readingFragmentContainer;
  public static int tvPageCount = R.id.tvPageCount;
  public static int tvTitle = R.id.tvTitle;
  public static int tv_more = R.id.tv_more;
  public static int tv_subtitle = R.id.tv_subtitle;
  public static int tv_title = R.id.tv_title;
  public static int viewPager = R.id.viewPager;
  public static int vip_view = R.id.vip_view;
  public static int itemSpacing = R.dimen.theme_item_spacing;
}
