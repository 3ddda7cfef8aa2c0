/*
 * Holds layout ids as public static, non-final int fields: seventeen literal values, layoutIdA
 * through layoutIdQ, and twelve copied from com.alvevel.reading.overseas.R.layout at class
 * initialization. The private constructor blocks instances. Since nothing is final, any caller can
 * overwrite a value, and every later reader then sees the new value.
 */
package com.alvevel.lansavia;

public final class LayoutIds {

    private LayoutIds() {

    }

    public static int layoutIdA = 2131492922;

    /**
     * LansaViaGameLandActivity returns this field from getLayoutResId, so changing it changes what
     * that method returns.
     */
    public static int layoutIdB = 2131492923;

    public static int layoutIdC = 2131492924;

    public static int layoutIdD = 2131492925;

    public static int layoutIdE = 2131493356;

    public static int layoutIdF = 2131493375;

    public static int layoutIdG = 2131493376;

    public static int layoutIdH = 2131493377;

    public static int layoutIdI = 2131493398;

    public static int layoutIdJ = 2131493399;

    public static int layoutIdK = 2131493400;

    public static int layoutIdL = 2131493401;

    public static int layoutIdM = 2131493402;

    public static int layoutIdN = 2131493403;

    public static int layoutIdO = 2131493410;

    public static int layoutIdP = 2131493411;
    public static int layoutIdQ = 2131493425;

    // Named ids that callers read, from R.
    public static int activityLansaViaGame = com.alvevel.reading.overseas.R.layout.lansavia_game_activity;
    public static int activityLansaViaHome = com.alvevel.reading.overseas.R.layout.lansavia_home_activity;
    public static int homeVideoCard = com.alvevel.reading.overseas.R.layout.homeVideoCard;
    public static int itemHomeVideo = com.alvevel.reading.overseas.R.layout.itemHomeVideo;
    public static int itemQuizEn = com.alvevel.reading.overseas.R.layout.itemQuizEn;
    public static int itemQuizTitle = com.alvevel.reading.overseas.R.layout.lansavia_item_quiz_title;
    public static int quizVideoExitView = com.alvevel.reading.overseas.R.layout.quizVideoExitView;
    public static int quizVideoItemView = com.alvevel.reading.overseas.R.layout.quizVideoItemView;
    public static int unlockAllLevelDlgView = com.alvevel.reading.overseas.R.layout.unlockAllLevelDlgView;
    public static int userBoardItemView = com.alvevel.reading.overseas.R.layout.userBoardItemView;
    public static int viewUserListBoard = com.alvevel.reading.overseas.R.layout.viewUserListBoard;
    public static int viewWordCardAnim = com.alvevel.reading.overseas.R.layout.viewWordCardAnim;
}
