/*
 * Maps each share-related constant to a URL string, mostly a path under a base address chosen at
 * call time. The base comes from the "overseas_share_domain" online config key or, failing that,
 * from the server environment. value() uses the pure base, while PalFishAppUrlSuffix calls
 * getBaseUrl(false) for its site pages. Many results carry %s or %d placeholders that callers fill
 * with String.format. Several pass through PalFishAppUrlSuffix.getUrlWithSubSrc to gain an
 * h_sub_src parameter.
 */
package com.alvevel.reading.overseas.util.share;

import android.text.TextUtils;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.reading.overseas.app.application.AppInstances;

public enum  PalFishShareUrlSuffix {
    kCourseShareUrl,
    kShareLogoUrl,//分享logo地址
    kBounesShareLogoUrl,//分享奖励 logo地址
    kGroupShareBaseUrl,
    kClassShareBaseUrl,
    kTeacherShareBaseUrl,
    kPodcastShareUrl,//读英语博客分享连接
    kNoteShareUrl,
    kShareOrderRecordUrl,
    kCheckInShareBaseUrl,
    kShareDirectBroadcasting,//分享直播间
    kShareCourseCategory,//分享课程类型,
    kShareCourseSpec,//分享课程专题
    kShareAlbum, //分享专辑
    kShareProgram, //分享单集
    kShareDalteNixProduct,//读绘本课分享
    kShareDalteNixApp,//分享绘本App
    kShareDalteNixAppWithCode,//分享绘本App(带码)
    kShareDalteNix,//分享绘本
    kShareHomework,//分享作业
    kShareInviteTeacher,
    kShareVip,//开通VIP的分享
    kShareVipBook,//VIP绘本分享
    kShareBoxToWX,
    kSharePerusal,//精读课程分享
    kShareVideo,//分享动画
    kShareVipHelp,//分享VIP助力
    kPrivateText,//隐私协议
    kShareInPlayer,//播放页分享
    kShareInvitePublicSchool,//邀请公校
    kServiceProtocol,
    kChildrenPrivateText;

    /**
     * Resolution order: the online-config domain is used only when pureConfig is true and it is
     * non-empty. Otherwise the fallback depends on ServerHelper.sEnv. For each environment, the
     * pure variant is a bare share host and the non-pure variant a different site address.
     */
    public static String getBaseUrl(boolean pureConfig) {
        String domainConf = AppInstances.getOnlineConfig().getString("overseas_share_domain");
        if(pureConfig && !TextUtils.isEmpty(domainConf)) {
            return domainConf;
        }

        if(!pureConfig && !TextUtils.isEmpty("")) {
            return "https://" + "";
        }

        // Environment value 2 selects the test hosts; every other value selects the other pair.
        if(ServerHelper.sEnv == 2) {
            return pureConfig ? "https://int-test.books.example" :
                "https://int-test.books.example/internation";
        } else {
            return pureConfig ? "https://int.share.example" : "https://www.intl-site.example";
        }
    }

    /**
     * Package-private shortcut for the pure base; every base-prefixed URL in value() goes through
     * it.
     */
    static String getBaseUrl() {
        return getBaseUrl(true);
    }

    /**
     * A constant without a matching case, such as kShareDalteNixAppWithCode, returns the empty
     * string, so callers should not assume a usable URL.
     */
    public String value(){
        String value = "";
         switch (this){
             case kCourseShareUrl://课程分享
                 // Placeholder types vary by case. %s accepts any argument, but %d needs an
                 // integer, so the format arguments must match the order and type shown in each
                 // template.
                 value = getBaseUrl()+"/klian/web/dist/mobile/course/course.html?id=%s&refer=%s";
                 break;
             case kShareLogoUrl:
                 value = getBaseUrl()+"/klian/html/img/daltenix/share_logo.png";
                 break;
             case kBounesShareLogoUrl:
                 value = getBaseUrl()+"/klian/html/img/bounesShare.png";
                 break;
             case kGroupShareBaseUrl://班级邀请
                 value = getBaseUrl()+"/klian/web/share/palfish003/palfish003.html?id=%s&name=%s";
                 break;
             case kClassShareBaseUrl:
                 // School builds use a different invite page, but both versions take the same two
                 // placeholders in the same order.
                 if (AppInstances.getAppConfig().isSchoolVersion()) {
                     value = getBaseUrl()+"/klian/web/dist/m/school/student.html?uid=%s&dialogid=%s";
                 } else {
                     value = getBaseUrl()+"/klian/web/dist/m/picture/share/class-invite.html?uid=%s&dialogid=%s";
                 }
                 break;
             case kShareInPlayer:
                 value = getBaseUrl()+"/klian/web/dist/daltenix/mobile/song_share.html?audioid=%d&audiotype=%d&albumid=%d&uid=%d";
                 break;
             case kTeacherShareBaseUrl:
                 value = getBaseUrl()+"/klian/web/share/teacher_share.html?id=%s&uid=%s";
                 break;
             case kCheckInShareBaseUrl:
                 value = getBaseUrl()+"/klian/web/share/daka.html?name=%s&days=%s&time=%s&curtime=%s&tname=%s&uid=%s";
                 break;
             case kPodcastShareUrl:
                 value = getBaseUrl()+"/daltenix/share/boke.html?id=%d&src=%d&uid=%d";
                 // The path already has a query, so h_sub_src is joined with "&" after uid=%d.
                 // Callers format the result afterwards, so the sub-source text becomes part of
                 // the format string.
                 value = PalFishAppUrlSuffix.getUrlWithSubSrc(value);
                 break;
             case kNoteShareUrl:
                 // These templates end with a bare "id=" or "type=", so the value is appended by
                 // string concatenation rather than String.format.
                 value = getBaseUrl()+"/klian/web/share/note/note.html?id=";
                 break;
             case kShareOrderRecordUrl:
                 value = getBaseUrl()+"/klian/web/share/record/record.html?uid=%s&oid=%s";
                 break;
             case kShareDirectBroadcasting:
                 value = getBaseUrl()+"/klian/web/dist/mobile/live/live.html?id=%s&uid=%s";
                 break;
             case kShareCourseSpec:
                 value = getBaseUrl()+"/klian/web/share/courselist.html?type=";
                 break;
             case kShareCourseCategory:
                 value = getBaseUrl()+"/klian/web/share/coursetype.html?id=";
                 break;
             case kShareAlbum:
                 value = getBaseUrl()+"/klian/web/share/album.html?id=";
                 break;
             case kShareProgram:
                 value = getBaseUrl()+"/klian/web/share/program.html?id=";
                 break;
             case kShareDalteNixProduct:
                 value = getBaseUrl()+"/daltenix/reading/read-share.html?productid=%s&bookid=%s&official=%s&uid=%s&codetype=%d";
                 value = PalFishAppUrlSuffix.getUrlWithSubSrc(value);
                 break;
             case kShareDalteNix:
                 value = getBaseUrl()+"/klian/web/dist/daltenix/daltenix_share.html?uid=%s&bookid=%s";
                 value = PalFishAppUrlSuffix.getUrlWithSubSrc(value);
                 break;
             case kShareDalteNixApp:
                 value = getBaseUrl()+"/daltenix/reading/invite-share.html?uid=%d";
                 value = PalFishAppUrlSuffix.getUrlWithSubSrc(value);
                 break;
             case kShareHomework:
                 value = getBaseUrl()+"/klian/web/dist/daltenix/homework/homework.html?workid=%s";
                 break;
             case kShareInviteTeacher:
                 value = getBaseUrl()+"/klian/web/dist/daltenix/group/download.html?uid=%d";
                 break;
             case kShareVip:
                 value = getBaseUrl()+"/klian/web/dist/m/reading/vip-share.html?uid=%d";
                 break;
             case kShareVipBook:
                 value = getBaseUrl()+"/daltenix/picture/vip-book-share.html?bookid=%d&uid=%d";
                 break;
             case kShareBoxToWX:
                 // codetype is fixed at 14 in the template, leaving uid as the only placeholder.
                 value = getBaseUrl()+"/daltenix/share/record-share.html?codetype=14&uid=%d";
                 break;
             case kSharePerusal:
                 value = getBaseUrl()+"/daltenix/picture/share/classic-course.html?nodeid=%d&uid=%d&level=%d&sequence=%d";
                 break;
             case kShareVideo:
                 value = getBaseUrl()+"/daltenix/picture/cartoon.html?uid=%d&videoid=%d";
                 break;
             case kShareVipHelp:
                 value = getBaseUrl()+"/daltenix/picture/share/help.html?bookid=%d&uid=%d";
                 break;
             case kPrivateText:
                 // Returned without any base, this is a relative path that the caller must prefix
                 // with a host, as must the service protocol path.
                 value = "/mobile/user-privacy-policy/";
                 break;
             case kChildrenPrivateText:
                 // An absolute URL that does not depend on environment or online config.
                 value = "https://www.main-site.example/main/info/policy/childprivacy";
                 break;
             case kServiceProtocol:
                 value = "/mobile/user-service-agreement/";
                 break;
             case kShareInvitePublicSchool:
                 value = getBaseUrl()+"/daltenix/picture/share/class-invite-new.html?dialogid=%d&uid=%d";
                 break;
         }
        return value;
    }
}
