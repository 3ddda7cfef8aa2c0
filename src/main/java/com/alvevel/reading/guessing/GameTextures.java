/*
 * Holds the string keys for the game's textures, texture sets and animation frames, grouped by the
 * start of each name. Values ending in an underscore are prefixes to which a suffix is appended.
 * Two format strings and their helper methods build per-item icon texture and UV file names. Every
 * field is public static and not final, so any code can reassign a key at run time, and all later
 * readers see the new value.
 */
package com.alvevel.reading.guessing;

public abstract class GameTextures {
    public static String watchBg = "WATCH_BG";
    public static String watchBgRed = "WATCH_BG_R";
    public static String watchBgGreen = "WATCH_BG_G";

    public static String watchHand = "WATCH_HAND";

    public static String watchMinute1 = "WATCH_MIN_1";
    public static String watchMinute2 = "WATCH_MIN_2";
    public static String watchMinuteCenter = "WATCH_MIN_C";


    public static String watchSecond1 = "WATCH_SEN_1";
    public static String watchSecond2 = "WATCH_SEN_2";
    public static String watchSecondCenter1 = "WATCH_SEN_C_1";

    public static String wordBgDefault = "WORD_BG_DEF";
    public static String wordBgLeftRight = "WORD_BG_LR";
    public static String wordBgLeft = "WORD_BG_L";
    public static String wordBgRight = "WORD_BG_R";

    /**
     * numGreenS and numRedS are full keys, yet each starts with numGreenPrefix or numRedPrefix.
     * Code that matches keys by prefix must therefore tell them apart from the numbered entries.
     */
    public static String numWhitePrefix = "NUM_W_";
    public static String wordBg = "WORD_BG";
    public static String numRedPrefix = "NUM_R_";
    public static String wordIcon = "WORD_ICON";
    public static String numGreenPrefix = "NUM_G_";
    public static String wordText = "WORD_TEXT";
    public static String numGreenS = "NUM_G_S";
    /**
     * Each prefix here is its full-key partner plus a trailing underscore, for example WORD_TEXT
     * and WORD_TEXT_. The same pairing holds for wordIcon, animRight and animError.
     */
    public static String wordTextPrefix = "WORD_TEXT_";
    public static String numRedS = "NUM_R_S";
    public static String wordIconPrefix = "WORD_ICON_";

    public static String animRightPrefix = "ANIM_RIGHT_";
    public static String animRight = "ANIM_RIGHT";
    public static String animErrorPrefix = "ANIM_ERROR_";
    public static String animError = "ANIM_ERROR";

    public static String progressStar1 = "PROGRESS_STAR_1";
    public static String progressStar2 = "PROGRESS_STAR_2";
    public static String progressStar3 = "PROGRESS_STAR_3";
    /**
     * Stars 1 and 2 have frames 0, 1 and 2, but star 3 defines only frames 1 and 2.
     */
    public static String progressStar1Frame1 = "PROGRESS_STAR_1_1";
    public static String progressStar1Frame2 = "PROGRESS_STAR_1_2";
    public static String progressStar1Frame0 = "PROGRESS_STAR_1_0";

    public static String progressStar2Frame1 = "PROGRESS_STAR_2_1";
    public static String progressStar2Frame2 = "PROGRESS_STAR_2_2";
    public static String progressStar2Frame0 = "PROGRESS_STAR_2_0";


    public static String progressStar3Frame1 = "PROGRESS_STAR_3_1";
    public static String progressStar3Frame2 = "PROGRESS_STAR_3_2";


    public static String animStarPrefix = "ANIM_STAR_";

    public static String mainTopBg = "MAIN_TOP_BG";
    public static String logoIcon = "LOGO_ICON";

    public static String mainBottomBg = "MAIN_BOTTOM_BG";
    public static String logoBg = "LOGO_BG";


    public static String mainBottomBgRed = "MAIN_BOTTOM_BG_RED";
    /**
     * texLogoAnim, texGameEnd, texMain, texMainCn and texStarAnim are lower-case while the other
     * keys are upper-case. Java string comparison is case-sensitive, so these keys must be used
     * exactly as written.
     */
    public static String texLogoAnim = "tex_logo_anim";

    public static String mainReady = "MAIN_READY";
    public static String texGameEnd = "tex_game_end";

    public static String mainGo = "MAIN_GO";

    public static String gameEndBg = "GAME_END_BG";
    public static String mainReadyBg = "MAIN_READY_BG";

    public static String gameEndStar1 = "GAME_END_STAR_1";

    public static String mainReadyAnimBg = "MAIN_READY_ANIM_BG";

    public static String gameEndStar2 = "GAME_END_STAR_2";
    public static String mainReadyLineAnimPrefix = "MAIN_READY_LINE_ANIM_";

    public static String gameEndStar3 = "GAME_END_STAR_3";
    public static String mainReadyLineAnim = "MAIN_READY_LINE_ANIM";

    /**
     * This prefix ends in PRE rather than an underscore, so appending 1 directly gives
     * GAME_END_STAR_ANIM_PRE1.
     */
    public static String gameEndStarAnimPrefix = "GAME_END_STAR_ANIM_PRE";



    public static String progressBlack = "PROGRESS_BLACK";
    public static String gameEndRightCountBg = "GAME_END_RIGHT_COUNT_BG";


    public static String progressYellow = "PROGRESS_YELLOW";
    public static String gameEndRightCount = "GAME_END_RIGHT_COUNT";

    public static String progressCorner = "PROGRESS_CORNER";
    public static String gameEndRightCountPrefix = "GAME_END_RIGHT_COUNT_";

    public static String progressYellowCorner = "PROGRESS_YELLOW_CORNER";
    /**
     * This full key starts with gameEndRightCountPrefix, so it overlaps the numbered count keys in
     * the same way numGreenS overlaps the green prefix.
     */
    public static String gameEndRightCountX = "GAME_END_RIGHT_COUNT_X";

    public static String progressRygCorner = "PROGRESS_RYG_CORNER";
    public static String gameEndRedBg = "GAME_END_RED_BG";

    public static String progressNumBg = "PROGRESS_NUM_BG";
    public static String gameEndLine = "GAME_END_LINE";
    public static String progressRyg = "PROGRESS_RYG";
    public static String gameEndGameOver = "GAME_END_GAME_OVER";

    public static String progressScore0 = "PROGRESS_SCORE_0";
    public static String texMain = "tex_main";
    public static String progressScore1 = "PROGRESS_SCORE_1";
    public static String texMainCn = "tex_main_cn";
    public static String progressScore2 = "PROGRESS_SCORE_2";
    public static String texStarAnim = "tex_star_anim";
    public static String texRecordVideo = "TEX_RECORD_VIDEO";

    public static String texTextIconPrefix = "TEX_TEXT_ICON_";
    /**
     * Each format string has one %s slot, and both results begin with texTextIconPrefix.
     */
    public static String texTextIconTexFormat = "TEX_TEXT_ICON_%s.tex";
    public static String texTextIconUvFormat = "TEX_TEXT_ICON_%s.uv";


    /**
     * The argument is inserted unchanged. For example, "abc" gives TEX_TEXT_ICON_abc.tex, and a
     * null argument gives TEX_TEXT_ICON_null.tex.
     */
    public static String formatTexTextIcon(String filePath) {
        return String.format(texTextIconTexFormat, filePath);
    }

    /**
     * This matches formatTexTextIcon but ends in .uv. For example, "abc" gives
     * TEX_TEXT_ICON_abc.uv.
     */
    public static String formatUvTextIcon(String filePath) {
        return String.format(texTextIconUvFormat, filePath);
    }

}
