/*
 * Maps each in-app web page constant to a full URL built from the base returned by
 * PalFishShareUrlSuffix.getBaseUrl(false). value() picks the path per constant. getUrlWithSubSrc
 * adds the app config's sub-source as an h_sub_src query parameter, and both enums call it for
 * some pages. Some results contain %d placeholders that callers fill with String.format before
 * loading.
 */
package com.alvevel.reading.overseas.util.share;

import android.text.TextUtils;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.reading.overseas.app.application.AppInstances;

public enum PalFishAppUrlSuffix {
    kKnowCheckInGroup,
    kExperienceRule,
    kPrivacyPolicy,
    kRalveNoInstruction,
    kDalteNixContestWorkDetail,
    kUserScoreGuidance,//分数是怎么评的
    kUserQuestion,
    kUserWXFollow,//公众号关注指引
    kExpRankList,//体验星排行榜
    kInvitePage,//邀请指南
    kInviteTeacherPage,//邀请老师
    kErrorBook,//错题本
    kReadReport,//阅读报告
    kGroupRules,//班级规则
    kFlowerRules,//红花规则
    kClassroomWeekRankRule,//周榜规则
    kClassroomTotalRankRule,//人气榜规则
    kUserMyLevel,//我的成长等级
    kClassRankRule,
    kMyShell,
    kReadRule,
    kReadRank,
    kReadRankRule;

    /**
     * Picks "&" when the URL already has a query and "?" otherwise, then splices the parameter in
     * before any "#" fragment so it stays in the query part. For example, with sub-source 5,
     * "a.html#top" becomes "a.html?h_sub_src=5#top".
     */
    public static String getUrlWithSubSrc(String url) {
        // Null or empty input is returned as is, without reading app config.
        if(TextUtils.isEmpty(url)) {
            return url;
        }
        String subSrcStr;
        if(url.contains("?")) {
            subSrcStr = "&h_sub_src=" + AppInstances.getAppConfig().getSubSrc();
        } else {
            subSrcStr = "?h_sub_src=" + AppInstances.getAppConfig().getSubSrc();
        }
        int hashIndex = url.indexOf("#");
        if(hashIndex >= 0) {
            // Everything from the "#" onward is kept intact after the inserted parameter.
            return url.substring(0, hashIndex) + subSrcStr + url.substring(hashIndex, url.length());
        } else {
            return url + subSrcStr;
        }
    }

    /**
     * Passes false, so these pages use the non-pure base: the environment-dependent site address,
     * never the online-configured share domain.
     */
    private static String getBaseUrl() {
        return PalFishShareUrlSuffix.getBaseUrl(false);
    }

    /**
     * The base URL is read again on each call, so a changed environment or config takes effect
     * without caching. Unmatched constants would leave the empty string.
     */
    public String value(){
        String value = "";
        switch (this){
            case kKnowCheckInGroup:
                // The locale check chooses between the Chinese and English help page each time
                // value() is called.
                value = getBaseUrl() + (DeviceUtils.isChineseLanguage() ? "/klian/web/palfish/help/dakagroup.html" : "/klian/web/palfish/help/dakagroup_en.html");
                break;
            case kExperienceRule:
                value = getBaseUrl()+"/klian/web/dist/daltenix/integration_rule.html";
                break;
            case kPrivacyPolicy:
                value = getBaseUrl()+"/mobile/user-privacy-policy/";
                break;
            case kRalveNoInstruction:
                value = getBaseUrl()+"/klian/web/dist/daltenix/seek.html";
                break;
            case kDalteNixContestWorkDetail:
                // The %d placeholder must be filled with an integer argument via String.format;
                // any other type throws at format time.
                value = getBaseUrl()+"/klian/web/dist/daltenix/contest/contest_product.html?uid=%d&submit=1";
                break;
            case kUserScoreGuidance:
                value = getBaseUrl()+"/klian/web/dist/daltenix/help/voice_score.html";
                break;
            case kUserWXFollow:
                value = getBaseUrl()+"/klian/web/dist/m/reading/bind-wechat.html";
                break;
            case kUserQuestion:
                value = getBaseUrl()+"/klian/web/dist/daltenix/help/FAQ.html";
                break;
            case kExpRankList:
                // kExpRankList and kMyShell resolve to the same page.
                value = getBaseUrl()+"/klian/web/dist/daltenix/rank/shell_rank.html";
                break;
            case kInvitePage:
                value = getBaseUrl()+"/klian/web/dist/daltenix/help/voice_invite.html";
                break;
            case kInviteTeacherPage:
                value = getBaseUrl()+"/klian/web/dist/m/school/invite-teacher.html";
                break;
            case kErrorBook:
                value = getBaseUrl()+"/klian/web/dist/daltenix/mobile/game_pkerror.html";
                break;
            case kReadReport:
                value = getBaseUrl()+"/klian/web/dist/daltenix/mobile/read_report.html";
                // Within this enum, only the reading report gets the h_sub_src parameter. Because
                // the path has no "?", it is appended with "?".
                value = getUrlWithSubSrc(value);
                break;
            case kGroupRules:
                value = getBaseUrl()+"/klian/web/dist/daltenix/help/class_rule.html";
                break;
            case kFlowerRules:
                value = getBaseUrl()+"/klian/web/dist/daltenix/help/redflower_rule.html";
                break;
            case kClassroomWeekRankRule:
                // The week and total rank-rule constants share one page and differ only in the
                // source query value.
                value = getBaseUrl()+"/klian/web/dist/daltenix/help/class_rank_rule.html?source=week";
                break;
            case kClassroomTotalRankRule:
                value = getBaseUrl()+"/klian/web/dist/daltenix/help/class_rank_rule.html?source=total";
                break;
            case kUserMyLevel:
                value = getBaseUrl()+"/klian/web/dist/daltenix/group/redflower_grade.html";
                break;
            case kClassRankRule:
                value = getBaseUrl()+"/klian/web/dist/daltenix/help/classroom_rank_rule.html";
                break;
            case kMyShell:
                value = getBaseUrl()+"/klian/web/dist/daltenix/rank/shell_rank.html";
                break;
            case kReadRule:
                value = getBaseUrl()+"/klian/web/dist/m/reading/read-rules.html";
                break;
            case kReadRank:
                // The level placeholder is %d, so callers must pass an integer.
                value = getBaseUrl()+"/klian/web/dist/m/reading/rank-list.html?level=%d";
                break;
            case kReadRankRule:
                value = getBaseUrl()+"/klian/web/dist/m/reading/read-list-rule.html";
                break;
        }
        return value;
    }

}
