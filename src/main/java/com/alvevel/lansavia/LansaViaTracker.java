/*
 * Reports analytics events whose payloads carry level, challenge, word and source values, keeping
 * those values as process-wide static state shared by every caller. The setters and
 * generateChallengeId fill that state. Each report method builds a new HashMap from part of it
 * plus its own arguments, strips null entries with removeNullValues, and hands the application
 * context, a category, an event label and the map to UMAnalyticsHelper.reportEvent. Set the stored
 * values before the reports that read them, or the events carry the starting -1 values; reset
 * restores those values for all fields except wordType.
 */
package com.alvevel.lansavia;

import android.text.TextUtils;

import com.obvalia.data.UMAnalyticsHelper;

import app.util.AppContextHolder;
import app.util.SdkGlobals;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class LansaViaTracker {
    public static boolean isActive;
    /**
     * Stays "-1" until generateChallengeId runs and goes back to "-1" on reset, so events sent
     * outside a generated challenge carry "-1".
     */
    private static String challengeId = "-1";
    /**
     * Sent as from_func by reportStartGameClick, reportPageEnter and reportLevelClick; written by
     * setFromFunc, forced to 1 by reportLeaveClick and returned to -1 by reset.
     */
    private static int fromFunc = -1;
    /**
     * Sent as from_func only by reportWordShown; written by setLastFunc and set to 1 by
     * reportContinueChallengeClick.
     */
    private static int lastFunc = -1;
    /**
     * Kept non-empty, because setFromChallengeId turns null or empty input into "-1".
     */
    private static String fromChallengeId = "-1";
    /**
     * Read only by reports that take no levelId argument; the reports that take one send the
     * argument and ignore this field.
     */
    private static int levelId = -1;
    /**
     * Starts at 0 and is not touched by reset, so the last setWordType value carries into later
     * events.
     */
    private static int wordType;
    /**
     * The from_func values of the EN home (word card, video dialog, level dialog); static but not final.
     */
    public static int FROM_WORD_CARD = 3;
    public static int FROM_VIDEO_DIALOG = 4;
    public static int FROM_LEVEL_DIALOG = 5;

    /**
     * Concatenates the user id and the current epoch milliseconds as text with no separator; for
     * example, user id 42 at millisecond 1000 gives "421000".
     */
    public static void generateChallengeId() {
        challengeId = "" + SdkGlobals.getVisionDataTable().getUserId() + System.currentTimeMillis();
    }

    public static String getChallengeId() {
        return challengeId;
    }

    public static void setFromFunc(int fromFunc) {
        LansaViaTracker.fromFunc = fromFunc;
    }

    public static void setFromChallengeId(String fromChallengeId) {
        LansaViaTracker.fromChallengeId = fromChallengeId;
        // The field is written first and then overwritten when the argument is null or empty, so
        // setFromChallengeId("") stores "-1" while "abc" stays "abc".
        if (TextUtils.isEmpty(fromChallengeId)) {
            LansaViaTracker.fromChallengeId = "-1";
        }
    }

    public static void setLevelId(int levelId) {
        LansaViaTracker.levelId = levelId;
    }

    public static void setLastFunc(int lastFunc) {
        LansaViaTracker.lastFunc = lastFunc;
    }

    /**
     * Sends the stored level_id, challenge_id and word_type, as the other video-dialog reports
     * below do; if setLevelId or generateChallengeId hasn't run since reset, level_id is -1 and
     * challenge_id is "-1".
     */
    public static void reportVideoPopupCloseClick() {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_视频弹窗",
                "右上角关闭按钮_click",
                params
        );
    }

    public static void reportVideoExitClick() {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_视频弹窗",
                "退出按钮_click",
                params
        );
    }

    public static void reportVideoSaveClick() {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_视频弹窗",
                "保存按钮_click",
                params
        );
    }

    public static void reportVideoShareClick(boolean success) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_视频弹窗",
                "分享按钮_click",
                params
        );
    }

    /**
     * Encodes the flag as the word_type value that every report sends: true gives 1, false gives
     * 0.
     */
    public static void setWordType(boolean isFacemask) {
        wordType = isFacemask ? 1 : 0;
    }

    public static void reportVideoPageCloseClick() {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_视频页",
                "左上角关闭按钮_click",
                params
        );
    }

    /**
     * Sends word_type alone, with no level or challenge values.
     */
    public static void reportHighlightsMore() {
        Map<String, Object> params = new HashMap<>();
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "精彩表现更多_click",
                params
        );
    }

    /**
     * The levelId parameter shadows the field, so the event carries the caller's value even when
     * setLevelId stored a different one; gameId goes out as a Long.
     */
    public static void reportVideoPlayClick(long gameId, int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("level_id", levelId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "视频播放按钮_click",
                params
        );
    }

    public static void reportRankEntryClick(int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "排行榜入口_click",
                params
        );
    }

    /**
     * Mixes the argument's level with the stored fromChallengeId and fromFunc, so a preceding
     * reportLeaveClick makes from_func 1 here.
     */
    public static void reportStartGameClick(int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("from_challenge_id", fromChallengeId);
        params.put("from_func", fromFunc);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "游戏_开始游戏按钮_click",
                params
        );
    }

    public static void reportRankPopupStartShow(int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("from_challenge_id", fromChallengeId);
        params.put("word_type", wordType);
        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "排行榜弹窗_开始游戏按钮_show",
                params
        );
    }

    public static void reportVideoPopupStartClick(int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("from_challenge_id", fromChallengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "视频弹窗_开始游戏按钮_click",
                params
        );
    }

    /**
     * ele_show_name is the same fixed string in this show event and in reportWordCardClick; only
     * the label differs.
     */
    public static void reportWordCardShow() {
        Map<String, Object> params = new HashMap<>();
        params.put("ele_show_name", "我的词卡");
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "词卡按钮_show",
                params
        );
    }

    public static void reportWordCardClick() {
        Map<String, Object> params = new HashMap<>();
        params.put("ele_show_name", "我的词卡");
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "词卡按钮_click",
                params
        );
    }

    /**
     * Carries the same keys as reportStartGameClick, under a different label.
     */
    public static void reportPageEnter(int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("from_challenge_id", fromChallengeId);
        params.put("from_func", fromFunc);
        params.put("word_type", wordType);
        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "页面进入",
                params
        );
    }

    public static void reportLevelClick(int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        // Falls back to "-1" just as setFromChallengeId does, so the event never carries an empty
        // from_challenge_id.
        if (TextUtils.isEmpty(fromChallengeId)) {
            params.put("from_challenge_id", "-1");
        } else {
            params.put("from_challenge_id", fromChallengeId);
        }
        params.put("word_type", wordType);
        params.put("from_func", fromFunc);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "关卡按钮_click",
                params
        );
    }

    /**
     * Unlike the other reports, this one takes from_func from lastFunc, not fromFunc; is_correct
     * is 1 when isOk is true and 2 otherwise, never 0.
     */
    public static void reportWordShown(String word, boolean isOk) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("from_challenge_id", fromChallengeId);
        params.put("from_func", lastFunc);
        params.put("challenge_id", challengeId);
        // A null word is stored as null and then dropped by removeNullValues, so the event then
        // has no vocabulary key at all.
        params.put("vocabulary", word);
        params.put("is_correct", isOk ? 1: 2);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_游戏页",
                "单词显示",
                params
        );
    }

    public static void reportWordAnswerDuration(String word, long duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("vocabulary", word);
        // The duration goes out exactly as passed, with no unit conversion in this method.
        params.put("stay_microseconds", duration);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_游戏页",
                "单词答题时长",
                params
        );
    }

    public static void reportBackClick(String word) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("vocabulary", word);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_游戏页",
                "左上角返回按钮_click",
                params
        );
    }

    public static void reportCameraAuth(boolean isOk) {
        Map<String, Object> params = new HashMap<>();
        // isOk true sends status 1 and false sends 0; reportMicAuth encodes it the same way under
        // a different category.
        params.put("status", isOk? 1 : 0);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_相机授权",
                "授权状态",
                params
        );
    }

    public static void reportMicAuth(boolean isOk) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", isOk? 1 : 0);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_麦克风授权",
                "授权状态",
                params
        );
    }

    /**
     * Restores the five session values to their starting state but leaves wordType and isActive as
     * they are.
     */
    public static void reset() {
        challengeId = "-1";
        fromFunc = -1;
        lastFunc = -1;
        fromChallengeId = "-1";
        levelId = -1;
    }

    public static void reportGameStayDuration(long duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("stay_microseconds", duration);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_游戏页",
                "游戏页停留时长",
                params
        );
    }

    public static void reportScoringMode(boolean isLocal) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        // isLocal picks one of two event labels; the map is the same either way.
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_游戏页",
                isLocal ? "本地打分" : "阿里语音打分",
                params
        );
    }

    public static void reportLeaveClick(String word) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("vocabulary", word);
        params.put("word_type", wordType);
        // Changing fromFunc after the map is built doesn't alter this event, which has no
        // from_func key; it affects later start, page-enter and level-click reports until
        // setFromFunc or reset runs.
        fromFunc = 1;

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_挽留弹窗",
                "残忍离开按钮_click",
                params
        );
    }

    public static void reportContinueChallengeClick(String word) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("challenge_id", challengeId);
        params.put("vocabulary", word);
        params.put("word_type", wordType);
        // Setting lastFunc to 1 makes the next reportWordShown send from_func 1.
        lastFunc = 1;

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_挽留弹窗",
                "继续挑战按钮_click",
                params
        );
    }

    /**
     * Sends the same category, label and keys as reportRankPopupStartShow.
     */
    public static void reportRankPopupStartShowDetailed(int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("from_challenge_id", fromChallengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "排行榜弹窗_开始游戏按钮_show",
                params
        );
    }

    /**
     * Pairs with reportVideoPopupStartClick: same category and keys, with a show label instead of
     * a click label.
     */
    public static void reportVideoPopupStartShow(int levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("from_challenge_id", fromChallengeId);
        params.put("word_type", wordType);

        removeNullValues(params);

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "绘本_疯狂猜词_开始页",
                "视频弹窗_开始游戏按钮_show",
                params
        );
    }

    /**
     * Drops entries whose value is null by walking the key set with an explicit iterator and
     * removing through it, which keeps the HashMap iteration valid. Boxed numbers never hit this
     * case, but caller strings such as word can: reportBackClick(null) sends level_id,
     * challenge_id and word_type but no vocabulary.
     */
    private static void removeNullValues(Map<String, Object> params) {
        Iterator<String> keyIterator = params.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            if (params.get(key) == null) {
                keyIterator.remove();
                params.remove(key);
            }
        }
    }
}
