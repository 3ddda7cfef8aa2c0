/*
 * Holds view ids as public static, non-final int fields in two blocks: literal values in three
 * letter-named series, and fields copied from com.alvevel.reading.overseas.R.id when the class
 * initializes. The private constructor prevents instances. Since no field is final, none is a
 * compile-time constant, so none can be a switch case label, and a write by any code changes the
 * value for every later reader in the process.
 */
package com.alvevel.lansavia;

public final class ViewIds {

    private ViewIds() {

    }

    /**
     * viewIdA to viewIdZ rise strictly with the letter, so no two of them share a value.
     */
    public static int viewIdA = 2131297035;

    public static int viewIdB = 2131297039;

    public static int viewIdC = 2131297048;

    public static int viewIdD = 2131297049;

    public static int viewIdE = 2131297140;

    public static int viewIdF = 2131297172;

    public static int viewIdG = 2131297173;

    public static int viewIdH = 2131297304;

    public static int viewIdI = 2131297306;

    public static int viewIdJ = 2131297679;

    public static int viewIdK = 2131297683;

    public static int viewIdL = 2131297698;

    public static int viewIdM = 2131297709;

    public static int viewIdN = 2131297744;

    public static int viewIdO = 2131297748;

    public static int viewIdP = 2131297753;

    public static int viewIdQ = 2131297769;

    public static int viewIdR = 2131297792;

    public static int viewIdS = 2131297820;

    public static int viewIdT = 2131297837;

    public static int viewIdU = 2131297857;

    public static int viewIdV = 2131297953;

    public static int viewIdW = 2131297956;

    public static int viewIdX = 2131297962;

    public static int viewIdY = 2131297964;

    public static int viewIdZ = 2131297967;

    /**
     * The viewIdLow series holds two runs. The plain letters viewIdLowA to viewIdLowZ all sit
     * below viewIdA, while the 0-suffixed fields viewIdLowA0 to viewIdLowF0 all sit above viewIdZ.
     * Sorted by value, the whole literal block therefore reads LowA..LowZ, then A..Z, then
     * LowA0..LowF0.
     */
    public static int viewIdLowA = 2131296506;

    /**
     * Only letters A to F have a 0-suffixed partner, and partners are not near their plain twins
     * in value: viewIdLowA is 2131296506 while viewIdLowA0 is 2131297968.
     */
    public static int viewIdLowA0 = 2131297968;

    public static int viewIdLowB = 2131296507;

    public static int viewIdLowB0 = 2131297971;

    public static int viewIdLowC = 2131296667;

    public static int viewIdLowC0 = 2131297980;

    public static int viewIdLowD = 2131296679;

    public static int viewIdLowD0 = 2131297981;

    public static int viewIdLowE = 2131296709;

    public static int viewIdLowE0 = 2131297982;

    public static int viewIdLowF = 2131296927;

    public static int viewIdLowF0 = 2131297983;

    public static int viewIdLowG = 2131296929;

    public static int viewIdLowH = 2131296941;

    public static int viewIdLowI = 2131296942;

    public static int viewIdLowJ = 2131296945;

    public static int viewIdLowK = 2131296950;

    public static int viewIdLowL = 2131296951;

    public static int viewIdLowM = 2131296957;

    public static int viewIdLowN = 2131296977;

    public static int viewIdLowO = 2131296978;

    public static int viewIdLowP = 2131296980;

    public static int viewIdLowQ = 2131296981;

    public static int viewIdLowR = 2131296985;

    public static int viewIdLowS = 2131296988;

    public static int viewIdLowT = 2131296994;

    public static int viewIdLowU = 2131297010;

    public static int viewIdLowV = 2131297023;

    public static int viewIdLowW = 2131297026;

    public static int viewIdLowX = 2131297029;

    public static int viewIdLowY = 2131297030;

    /**
     * viewIdLowZ is the largest of the plain Low series and sits two below viewIdA.
     */
    public static int viewIdLowZ = 2131297033;

    // Named ids that callers read, from R.
    public static int backButton = com.alvevel.reading.overseas.R.id.backButton;
    /**
     * Despite their similar names, backgroundView, bgImage, ivBg and vBg read four separate R.id
     * entries, so one can't stand in for another.
     */
    public static int backgroundView = com.alvevel.reading.overseas.R.id.backgroundView;
    public static int bgImage = com.alvevel.reading.overseas.R.id.bgImage;
    /**
     * clRoot is the only field here whose name differs from its source; it reads cl_root.
     */
    public static int clRoot = com.alvevel.reading.overseas.R.id.cl_root;
    public static int coverImage = com.alvevel.reading.overseas.R.id.coverImage;
    public static int glSurfaceView = com.alvevel.reading.overseas.R.id.glSurfaceView;
    public static int ivAvatar = com.alvevel.reading.overseas.R.id.ivAvatar;
    public static int ivBg = com.alvevel.reading.overseas.R.id.ivBg;
    public static int ivCheck = com.alvevel.reading.overseas.R.id.ivCheck;
    public static int ivClose = com.alvevel.reading.overseas.R.id.ivClose;
    public static int ivConfirm = com.alvevel.reading.overseas.R.id.ivConfirm;
    public static int ivCover = com.alvevel.reading.overseas.R.id.ivCover;
    public static int ivGameNode = com.alvevel.reading.overseas.R.id.ivGameNode;
    public static int ivLevel = com.alvevel.reading.overseas.R.id.ivLevel;
    public static int ivLevelVip = com.alvevel.reading.overseas.R.id.ivLevelVip;
    public static int ivLogo = com.alvevel.reading.overseas.R.id.ivLogo;
    public static int ivNumCover = com.alvevel.reading.overseas.R.id.ivNumCover;
    public static int ivQuit = com.alvevel.reading.overseas.R.id.ivQuit;
    public static int ivSave = com.alvevel.reading.overseas.R.id.ivSave;
    public static int ivSelectedBg = com.alvevel.reading.overseas.R.id.ivSelectedBg;
    public static int ivShare = com.alvevel.reading.overseas.R.id.ivShare;
    public static int ivStar = com.alvevel.reading.overseas.R.id.ivStar;
    public static int ivStartGame = com.alvevel.reading.overseas.R.id.ivStartGame;
    public static int ivWordCard = com.alvevel.reading.overseas.R.id.ivWordCard;
    public static int ivWordCardAlertNew = com.alvevel.reading.overseas.R.id.ivWordCardAlertNew;
    public static int levelBoard = com.alvevel.reading.overseas.R.id.levelBoard;
    public static int levelButton = com.alvevel.reading.overseas.R.id.levelButton;
    public static int levelItem = com.alvevel.reading.overseas.R.id.levelItem;
    public static int levelList = com.alvevel.reading.overseas.R.id.levelList;
    public static int levelRecyclerView = com.alvevel.reading.overseas.R.id.levelRecyclerView;
    public static int llCheck = com.alvevel.reading.overseas.R.id.llCheck;
    public static int loadingView = com.alvevel.reading.overseas.R.id.loadingView;
    public static int lottieBg = com.alvevel.reading.overseas.R.id.lottieBg;
    public static int lottieView = com.alvevel.reading.overseas.R.id.lottieView;
    /**
     * rcView and rcyView are two fields reading two distinct R.id entries; the one-letter
     * difference makes them easy to mix up.
     */
    public static int rcView = com.alvevel.reading.overseas.R.id.rcView;
    public static int rcyView = com.alvevel.reading.overseas.R.id.rcyView;
    public static int rootLayout = com.alvevel.reading.overseas.R.id.rootLayout;
    public static int startButton = com.alvevel.reading.overseas.R.id.startButton;
    public static int titleText = com.alvevel.reading.overseas.R.id.titleText;
    public static int tvCheck = com.alvevel.reading.overseas.R.id.tvCheck;
    public static int tvCoastTime = com.alvevel.reading.overseas.R.id.tvCoastTime;
    public static int tvEmptyHint = com.alvevel.reading.overseas.R.id.tvEmptyHint;
    public static int tvLevelName = com.alvevel.reading.overseas.R.id.tvLevelName;
    public static int tvListBoard = com.alvevel.reading.overseas.R.id.tvListBoard;
    public static int tvNum = com.alvevel.reading.overseas.R.id.tvNum;
    public static int tvQuitLabel = com.alvevel.reading.overseas.R.id.tvQuitLabel;
    public static int tvStar = com.alvevel.reading.overseas.R.id.tvStar;
    public static int tvTitle = com.alvevel.reading.overseas.R.id.tvTitle;
    public static int tvUserName = com.alvevel.reading.overseas.R.id.tvUserName;
    public static int vBg = com.alvevel.reading.overseas.R.id.vBg;
    public static int vBottomUserSelf = com.alvevel.reading.overseas.R.id.vBottomUserSelf;
    public static int vDivider = com.alvevel.reading.overseas.R.id.vDivider;
    public static int vPercentLeft = com.alvevel.reading.overseas.R.id.vPercentLeft;
    public static int vPercentRight = com.alvevel.reading.overseas.R.id.vPercentRight;
    /**
     * vRootView, rootLayout and clRoot are three separate fields over three separate R.id entries.
     */
    public static int vRootView = com.alvevel.reading.overseas.R.id.vRootView;
    public static int vVideoCardBg = com.alvevel.reading.overseas.R.id.vVideoCardBg;
    public static int videoCard = com.alvevel.reading.overseas.R.id.videoCard;
    /**
     * wordCard and videoCard, like ivWordCard, copy their own R.id entries; this class adds no
     * grouping or lookup beyond the fields themselves.
     */
    public static int wordCard = com.alvevel.reading.overseas.R.id.wordCard;
}
