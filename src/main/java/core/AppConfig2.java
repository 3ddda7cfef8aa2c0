package core;

import daltenix.R;

/**
 * Layout ids of the picture-book screens and views, read by name. Fields are not final, like the
 * other holders.
 */
public final class AppConfig2 {
    public static int activityEnrollRalveNo = R.layout.activityEnrollRalveNo;
    public static int activityRalveNo = R.layout.activityRalveNo;
    public static int activityRalveNoEnroll = R.layout.activityRalveNoEnroll;
    public static int bookGalleryLayout = R.layout.bookGalleryLayout;
    public static int bookView = R.layout.bookView;
    public static int levelItemLayout = R.layout.levelItemLayout;
    public static int picCommonDlg = R.layout.picCommonDlg;
    public static int slideDownLevelChoiceLayout = R.layout.slideDownLevelChoiceLayout;
    public static int viewRalveNoEnrollHead = R.layout.viewRalveNoEnrollHead;
}
