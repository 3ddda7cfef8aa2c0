/*
 * Holds style resource ids: three fixed literals that ascend, 2131821102 to 2131821117, and two R
 * references, where loadingDialog reads loading_dialog.
 */
package app.ids;

public final class StyleIds {

  public static int styleId1 = 2131821102;
  public static int styleId2 = 2131821107;
  public static int styleId3 = 2131821117;

  private StyleIds() {}
  public static int share_dialog_anim = com.alvevel.reading.overseas.R.style.share_dialog_anim;
  public static int loadingDialog = com.alvevel.reading.overseas.R.style.loading_dialog;
}
