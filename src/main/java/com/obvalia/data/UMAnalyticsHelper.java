/*
 * Routes the app's analytics along two paths. Tagged reports (reportEvent, reportEventWithIndex
 * and the ad and share helpers) put the tag under a "tag" key in a parameter map for
 * MobclickAgentProxy. They also pass the tag, extras and an optional NetErrorInfo to
 * UmengTransmit, and the reportEvent overloads can run an IReportEvent hook before and after
 * sending. Buried reports combine a BaseEvent or event type, an auto-track code, an optional tag
 * and an SpmInfo array into one ReportCache.logSpmEvent2 call. All state is static: a reusable
 * parameter map, the hook, a lazily created ToastEventHelper, and a toast switch that is read from
 * preferences when the class initializes and, while on, turns every tagged report into a toast.
 */
package com.obvalia.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.obvalia.data.buried.BaseEvent;
import com.obvalia.data.buried.BuriedAutoTrack;
import com.obvalia.data.buried.BuriedEventType;
import com.obvalia.data.buried.ClickEvent;
import com.obvalia.data.buried.CustomEvent;
import com.obvalia.data.buried.LaunchEvent;
import com.obvalia.data.buried.LeaveEvent;
import com.obvalia.data.buried.ScrollEvent;
import com.obvalia.data.buried.ShareEvent;
import com.obvalia.data.buried.ShowEvent;
import com.obvalia.log.ReportCache;
import com.obvalia.log.NetErrorInfo;
import com.obvalia.log.model.SpmInfo;

import app.util.AppContextHolder;
import cn.cydevex.ui.ActivityUtil;
import app.util.Logger2;
import app.util.PrefsHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Static entry point for analytics. Tagged events go to MobclickAgentProxy and UmengTransmit.
 * Buried events go to ReportCache along with spm info. When the stored toast flag is on, each
 * tagged report can also be shown as a toast.
 */
public class UMAnalyticsHelper {

    /**
     * Event ID used by both sends in reportADClickEvent; its matching tag is the literal
     * "tag_ad_click" written inside that method, not a constant.
     */
    private static final String EVENT_ID_AD_CLICK = "ad_click";
    /**
     * Event ID for reportADExpoEvent, paired there with the literal tag "tag_ad_expo".
     */
    private static final String EVENT_ID_AD_EXPO = "ad_expo";
    /**
     * Preference key for the toast switch: getShowToastOnReport reads it with a default of false
     * and setShowToastOnReport writes it, so both must keep using this key for a stored choice to
     * survive a restart.
     */
    private static final String TAG_SHOW_TAOST_ON_EVENT = "show_toast_on_report";
    /**
     * This and the public constants below are plain strings that every report method sends
     * unchanged, so renaming a constant does not change the data, while editing its text changes
     * what is recorded.
     */
    public static final String kEventMessageTab = "Msg_List";
    public static final String kEventMessageChat = "Msg_Chat";
    public static final String kEventClassDiscover = "Class_Hot";
    public static final String kEventMy = "Me_Page";
    public static final String kEventSetting = "Set_Page";
    public static final String kEventSplash = "Splash_Event";
    public static final String kEventLogin = "Login_Page";
    public static final String kEventQQLogin = "点击QQ登陆";
    public static final String kEventWXLogin = "点击微信登陆";
    public static final String kEventDiscoverPage = "Discover_Page";
    public static final String kEventClass = "Class_Event";
    public static final String KTagAchievementClickShellRank = "排行榜按钮点击";

    public static final String kEventEarsDuring = "Ears_During";
    /**
     * Contains a %s placeholder; no report method here formats a tag, so the string a caller
     * passes is recorded exactly as given, placeholder included.
     */
    public static final String kTagIntensiveNodeFinishPage = "完成%s";
    public static final String kTagIntensiveFinishPage = "进入学习完成页";

    public static final String kEventNewMainPage = "NewMain_Page";
    public static final String kEventPerusal = "Intensive_Reading";
    public static final String kTagEnterDalteNixPage = "听绘本页面进入";
    public static final String kTagEnterSongsPage = "听英文歌页面进入";
    public static final String kEventShare = "Share_Event";
    public static final String kTagShare = "点击分享";
    public static final String kTagShareAfterPay = "购买后分享点击";
    public static final String kTagSetAvatar = "头像点击";
    public static final String kTagSetName = "用户名点击";
    public static final String kTagSetBirthday = "生日点击";
    public static final String kTagSetRate = "去评价点击";
    public static final String kTagSetShare = "分享给好友点击";
    public static final String kTagSetFeedback = "用户反馈点击";
    public static final String kTagSetLogout = "退出登录点击";
    public static final String kTagDiscoverPageClickItem = "页面广告点击";

    public static final String kTagMyVipClick = "会员中心点击";
    public static final String kTagCollectionClick = "我的收藏点击";
    public static final String kTagPublishAfterShareSuccess = "录制完成分享并发布成功";
    public static final String kTagShareUnlockClose = "分享弹框关闭点击";

    public static final String kTagPlay = "点击播放声音";
    public static final String kTagPause = "点击暂停声音";
    /**
     * Same text as kTagSetFeedback, so reports with either tag can be told apart only by the event
     * ID or extras sent with them.
     */
    public static final String kTagMyClickFeedBack = "用户反馈点击";
    public static final String kTagMyClickGeneralQuestion = "常见问题点击";
    public static final String kTagMyClickShare = "推荐给好友点击";
    public static final String kTagMyClickSettings = "设置按钮点击";
    public static final String kTagMyClickPhotos = "相册按钮点击";
    public static final String kTagMyClickMyFollowers = "我的粉丝点击";
    public static final String kTagMyClickMyFollowings = "我的关注点击";
    public static final String kTagMyClickMyProduct = "我的作品点击";
    public static final String kTagMyClickAudioScore = "语音打分点击";
    public static final String kTagMyClickWX = "关注伴鱼少儿点击";
    public static final String kTagShareUnlock = "分享解锁点击";
    public static final String kTagUserMyPageEnter = "页面进入（自己的）";
    public static final String kTagUserMyPraise = "赞点击（自己的）";
    public static final String kTagUserMyFollow = "关注的人点击（自己的）";
    public static final String kTagUserMyFans = "粉丝点击（自己的）";
    public static final String kTagUserDelete = "删除作品（自己的）";
    public static final String kTagUserAchievement = "点击成就";
    public static final String kTagUserPraise = "点赞";
    public static final String kTagUserLike = "点击关注TA";
    public static final String kTagUserClickUnblock = "点击取消拉黑";
    public static final String kTagUserClickBlock = "点击拉黑";
    public static final String kTagUserClickSetAlias = "点击设置备注";
    public static final String kTagUserClickReportUser = "点击举报按钮";
    public static final String kTagUserClickClass = "点击班级";
    public static final String kTagUserReportUserSuccess = "举报成功";
    public static final String kTagUserClickMore = "点击更多";
    public static final String kTagUserClickAvatar = "点击进入相册";
    public static final String kTagUserClickNavMore = "点击...";
    public static final String kTagFishClick = "首页鱼点击";

    public static final String kTagClickFlower = "小红花点击";
    public static final String kTagLevelUpgradeConfirmClick = "小红花升级弹框立即查看点击";
    public static final String kTagAssignHomeworkClick = "满20人送红花弹框的马上布置作业点击";
    public static final String kTagInviteStudentClick = "不满20人弹框的邀请同学点击";
    public static final String kTagCheckAwardClick = "奖励五朵小红花";
    public static final String kTagShowCommodityWithAward = "点击炫耀一下（奖100贝壳）_成就动物";

    public static final String kTagDetailClickVIP = "VIP标识点击";
    public static final String kTagDetailClickVipUpgrade = "vip绘本升级vip按钮点击";

    public static final String kTagFreeReadingDlgShow = "试读结束弹框出现";
    public static final String kTagFreeReadingDlgCancel = "试读结束弹框取消";
    public static final String kTagFreeReadingDlgConfrim = "试读结束弹框开通会员点击";

    public static final String kTagCouponIconClick = "优惠券icon点击";

    public static final String kTagLevelGuideSkip = "新用户引导录音跳过";
    public static final String kTagLevelGuideAction = "新用户引导点录音";

    public static final String kTagCourseClick = "点击按钮";
    public static final String kTagCoursePageEnter = "看到按钮-进入页面";

    public static final String kTagApplyAfterRecord = "快让妈妈申请试听点击";

    public static final String kTagCheckListenClick = "绘本听筒点击";
    public static final String kTagPlaylistClickCover = "点击进入绘本详情页";
    public static final String kTagPlaylistClickItem = "点击绘本横条";
    public static final String kTagPlaylistDelete = "确定删除绘本";
    public static final String kTagPlaylistEnter = "进入播放列表页面";
    public static final String kTagPlaylistPause = "暂停播放按钮点击";
    public static final String kTagPlaylistPlay = "开始播放按钮点击";
    public static final String kTagPlaylistSwitchMode = "切换播放模式";
    public static final String kTagClassDiscoverSearch = "搜索班级-点击";
    public static final String kTagClassDiscoverHotClick = "热门班级-点击";
    public static final String kTagClassDiscoverCreate = "创建班级-点击";
    public static final String kTagClassInviteSuc = "创建成功页面-邀请发送成功";
    public static final String kTagClassDetailEnter = "班级详情页-页面进入";
    public static final String kTagClassDetailInvite = "班级详情页-点击邀请同学";
    public static final String kTagClassRankEnter = "TAB排行榜-01点击进入";
    public static final String kTagClassRankAvatarClick = "TAB排行榜-03点用户头像";
    public static final String kTagClassRankTotalClick = "TAB排行榜-02点总排行榜";
    public static final String kTagClassTabRank = "TAB排行榜-04周排行";
    public static final String kTagClassTabCheckHomework = "TAB作业-05检查作业";
    public static final String kTagClassTabViewStudent = "TAB作业-05看同学作业";
    public static final String kTagClassHomeInvite = "邀请老师点击";
    public static final String kTagClassHomeworkCompleteness = "进入页面-作业完成情况";
    public static final String kTagClassFinishHomework = "班内完成一次作业";
    public static final String kTagClassHistoryHomework = "进入页面-历史作业";
    public static final String kTagClassDismiss = "确定解散班级";
    public static final String kTagClassUpgrade = "确定升级群为班级";
    public static final String kTagClassWorkEnter = "TAB作业-01点击进入";
    public static final String kTagClassWorkRecord = "TAB作业-02点击录绘本";
    public static final String kTagClassWorkAssignClick = "TAB作业-03点击布置作业";

    public static final String kTagTotalRankClick = "总榜点击";
    public static final String kTagClassRankClick = "班级排行榜点击";
    public static final String kTagServenRankClick = "7日榜点击";

    public static final String kTagReadClickBox = "完成任务打开宝箱点击";
    public static final String kTagReadClickAudioScore = "语音打分按钮点击";

    public static final String kTagPlayerEnter = "播放页面进入";
    public static final String kTagProductItemPlayClick = "播放按钮点击";

    public static final String kTagUserFans = "点击粉丝";
    public static final String kTagUserFollow = "点击关注的人";

    public static final String kTagPkTotal = "PK竞技场点击";
    /**
     * Contains a %d placeholder, so it needs formatting with an integer before use as a tag;
     * passed raw, the pattern itself is what gets recorded.
     */
    public static final String kTagPkClick = "level%dPk点击";

    public static final String kTagEnterReadingNodeFinishPage = "录绘本完成录制";
    public static final String kTagEnterArPhoto = "AR拍照页面进入";
    /**
     * The private share tags from here down are used only by this class's share helpers:
     * shareClickAnalytics and shareSuccessAnalytics pick one per SocialType, and the
     * onPalFishShare methods use the kTagWeldalorShare pair.
     */
    private static final String kTagWeldalorShare = "点击伴鱼分享";
    private static final String kTagWeldalorShareSuc = "伴鱼分享成功";
    private static final String kTagQqShare = "点击qq分享";
    private static final String kTagQqShareSuc = "qq分享成功";
    private static final String kTagWxShare = "点击微信分享";
    private static final String kTagWxShareSuc = "微信分享成功";
    private static final String kTagWeiboShare = "点击微博分享";
    private static final String kTagWeiboShareSuc = "微博分享成功";
    private static final String kTagWxCircleShare = "点击朋友圈分享";
    private static final String kTagWxCircleShareSuc = "朋友圈分享成功";
    public static final String kTagMessageClickSearchGroup = "点击搜索群";
    public static final String kTagMessageCreateGroupSuccess = "创建群成功";
    public static final String kTagMessageClickCreateGroup = "点击创建群";//点击创建群
    public static final String kTagMessageClickAddToNote = "点击“添加到笔记”";//点击“添加到笔记”
    public static final String kTagMessageTransferSuccess = "转账成功";
    public static final String kTagMessageTopSuccess = "置顶成功";
    public static final String kTagMessageClickTransfer = "点击“转账”";
    public static final String kTagMessageLongClickAvatarAt = "长按头像";//长按头像
    public static final String kTagMessageLongClickMessageAt = "长按消息后@某人";
    public static final String kTagMessageAt = "成功@某人";
    public static final String kTagMessageCopy = "复制消息";
    public static final String kTagMessageClickPodcastComment = "点击【播客评论】";//点击【播客评论】
    public static final String kTagMessageClickClass = "点击右上角-班级按钮";//点击右上角-班级按钮
    public static final String kTagMessageClickTranslate = "点击翻译";//点击翻译
    public static final String kTagMessageClickComment = "点击消息提醒";//点击消息提醒
    public static final String kTagMessageClickMore = "点击\"+\"号";//点击\"+\"号

    public static final String kTagMessageClickPalfishOfficial = "点击官方账号-伴鱼绘本君";//点击官方账号-伴鱼绘本君
    public static final String kTagMessageClickSearch = "点击搜索";//点击搜索
    public static final String kTagMessageClickSearchResult = "点击搜索结果";//点击搜索结果
    public static final String kTagUserMeReadReportClick = "我的阅读报告点击";//我的阅读报告点击
    public static final String kTagUserMePKMistakeClick = "我的错题本点击";//我的错题本点击
    public static final String kTagVipClick = "VIP点击";
    public static final String kTagTopPayClick = "特惠支付按钮点击";//特惠支付按钮点击
    public static final String kTagBottomPayClick = "吸底支付按钮点击";//吸底支付按钮点击
    public static final String kTagVipPrompt = "开通会员贝壳翻倍点击";
    public static final String kTagCommodityBoxGuideVip = "开宝箱后升级VIP点击";
    public static final String kTagEnterInviteTeacher = "加入学校班级页面进入";
    public static final String kTagClickInviteTeacher = "班级首页加入学校班级按钮点击";
    public static final String kTagClickSearchVerifyClass = "搜索公里学校老师班级点击";
    public static final String kTagEnterExplainList = "听讲解页面进入";
    public static final String kTagClickExplain = "名师讲解点击";
    public static final String kTagClickExplainMore = "查看更多点击";
    public static final String kTagDetailClickExplain = "讲解按钮-点击";
    public static final String kTagDetailClickExplainerName = "点击讲解者名字";
    public static final String kTagDetailEnterHasExplain = "讲解按钮-进入页面";
    public static final String kTagEnterLyricPage = "字幕页面进入";
    public static final String kTagClickFreshGuideIKnow = "新手引导我知道了点击";
    public static final String kTagPlayListOpen = "列表点击";
    public static final String kTagUserLevelClick = "等级标签点击";
    public static final String kTagTeacherProfileDragAudioProgress = "上课录音拖动";
    public static final String kTagClickLogin = "首页点击登陆";
    public static final String kTagDetailClickVipDLVip = "点击读VIP弹框的升级VIP";
    public static final String kTagDetailClickVipDLShare = "点击读VIP弹框的分享好友";
    public static final String kEventShellPacket = "Shell_Packet";
    public static final String kClickSendShellPacket = "发送贝壳红包点击";
    public static final String kSendShellPacket = "发送贝壳红包";
    public static final String kSendShellPacketSucc = "发送贝壳红包成功";
    public static final String kOpenShellPacket = "开红包点击";
    public static final String kOpenShellPacketSucc = "发红包成功";
    public static final String kQrLoginSucc = "扫码登录成功";
    public static final String kTagClickJoinClass = "新加入班级点击";
    public static final String kTagHomeGuideASkip = "新用户引导点击跳过";
    public static final String kTagHomeGuideAction = "新用户引导点L0点击";
    public static final String kTagClickInputClassCode = "输入班级邀请码点击";

    /**
     * Another %d pattern, handled like kTagPkClick: callers must fill the number before it is
     * sent.
     */
    public static final String kTagVipTopicClick = "专辑%d点击";
    public static final String kTagSongsAlbumClick = "听英文歌其他专辑点击";
    public static final String kTagDalteNixAlbumClick = "听绘本其他专辑点击";
    /**
     * kTagVipTopicEnter, kTagCheckEnter, kTagSPEnter, kTagVipPageEnter, kTagVipBookEnter,
     * kTagMomentsListEnter and kTagPageEnter all hold the same text, so reports using them differ
     * only by event ID or extras.
     */
    public static final String kTagVipTopicEnter = "页面进入";
    public static final String kTagVipClickUpgrade = "专辑页立即升级支付点击";
    public static final String kTagVipBookEntryClick = "VIP绘本点击";

    public static final String kTagClickFreeTrail = "有试听课广告位点击";
    public static final String kTagTrailNoticeClick = "有课1小时前引导条点击";
    public static final String kTagClickVipCoupon = "有VIP优惠券广告位点击";
    public static final String kTagCouponClose = "弹框优惠券关闭";
    public static final String kTagCouponToUser = "弹框优惠券使用点击";
    public static final String kTagClickVipBanner = "会员卡卡面点击";
    public static final String kTagClickVipUpgrade = "立即升级支付点击";
    public static final String kTagClickVipFreeTrail = "退出试听课弹框马上领取点击";
    public static final String kTagCloseVipFreeTrail = "退出试听课弹框关闭";
    public static final String kTagShowVipFreeTrail = "退出试听课弹框出现";
    public static final String kTagClickReadDalteNix = "我要录绘本点击";
    public static final String kTagClickCancelExchange = "兑换框取消点击";
    public static final String kTagClickConfirmExchange = "兑换框确认点击";
    public static final String kTagClickExchange = "兑换点击";
    public static final String kTagClickLockBook = "绘本封面点击";
    public static final String kTagClickUpgradeToForever = "立即升级终身会员点击";
    public static final String kTagClickVipByVip = "购买VIP后的用户页面进入";
    public static final String kTagBGuideClickBook = "B测试新手引导跳过点击";
    public static final String kTagBGuideSkip = "B测试新手引导封面点击";
    public static final String kTagHomeSearch = "点击搜索";
    public static final String kTagHomeSearchExist = "进入后有搜索";
    public static final String kTagHomeSearchExt = "退出搜索";
    public static final String kTagHomeSearchBookClick = "搜索结果-点击绘本";
    public static final String kTagHomeSearchUserClick = "搜索结果-点击用户";
    public static final String kTagCheckEnter = "页面进入";
    public static final String kTagClickTeacherAvator = "听绘本+结束页外教头像点击";
    public static final String kTagCLickFreeVIPBanner = "0元享受VIP广告位点击";
    public static final String kTagHomepageBoxClick = "海精灵点击";
    public static final String kTagHomepageBoxClickUnChecked = "打卡页面弹出";
    public static final String kTagHomepageBoxClickCheckedIn = "已打过卡提示弹出";
    public static final String kTagVipLogoClick = "vip的logo点击";
    public static final String kTagSPEnterSP = "我也要上高手秀点击";
    public static final String kTagSPEnter = "页面进入";
    public static final String kTagSPEnterFromBanner = "进入页面-从大图";
    public static final String kTagSPEnterFromCard = "进入页面-从后台卡片";
    public static final String kTagSPClickAvatar = "点击头像";
    public static final String kTagSPClickCover = "点击作品大图";
    public static final String kTagSPConfirmEnter = "确定报名点击";
    public static final String kTagSPClickInstruction = "点击右上说明";
    public static final String kTagSPSelectProduct = "选我的作品报名";
    public static final String kTagSPShareProduct = "分享我的作品成功";
    public static final String kTagShowVipToBeExpireDlg = "会员卡即将过期弹框出现";
    public static final String kTagClickVIpToBeExpireDlg = "会员卡即将过期弹框点击";
    public static final String kTagShowVipExpiredDlg = "会员卡已经过期弹框出现";
    public static final String kTagClickVipExpiredDlg = "会员卡已经过期弹框点击";
    public static final String kTagVipUpgradeDlgShow = "付费升级弹框出现";
    public static final String kTagShareUnlockSucc = "分享解锁成功";
    public static final String kTagClickGuideIKnow = "新手引导我知道了点击";
    public static final String kTagVipUpgradeDlgClick = "付费升级弹框支付按钮点击";
    public static final String kFreshClickHomeCheckIn = "新用户海精灵点击";
    public static final String kTagDailyTaskShow = "打卡引导弹框出现";
    public static final String kTagDailyTaskClick = "打卡引导弹框立即参加点击";
    public static final String kTagSaveArPhoto = "保存相册";
    public static final String kTagNewPayBottomPayClick = "底部画出显示的确认支付点击";
    public static final String kTagNewPayCenterPayClick = "中间确认支付点击(新)";
    public static final String kTagStartGroupSearchPage = "群搜索界面进入";
    public static final String kTagStartGroupSearch = "点击搜索按钮";
    public static final String kTagStartMute = "消息免打扰开启";
    public static final String kTagRecordRepeat = "点击重录";
    public static final String kTagReadReplayRecording = "重听完成作品按钮点击";
    public static final String kTagPlayTranslation = "英音美音播放点击";
    public static final String kTagChangeToAutoPlayOrigin = "切换到自动播放原声";
    public static final String kTagChangeToManuPlayOrigin = "切换到手动播放原声";
    public static final String kTagTurnPageAuto = "切换成自动动翻页";
    public static final String kTagTurnPageManu = "切换成手动翻页";
    public static final String kTagReadRecordShortToast = "录音太短提示弹出";
    public static final String kTagClickRecordBtnManul = "手动点击录音";
    public static final String kTagClickRecordAfterAutoStop = "自动停止后点击重录";
    public static final String kTagRecordAutoStop = "自动停止";
    public static final String kTagStartRecordAfterGuide = "有引导后点击开始录音";
    public static final String kTagStopRecordAfterGuide = "有引导后点击停止录音";
    public static final String kTagClickPk = "PK点击";
    public static final String kTagClassSend = "点击发送按钮";
    public static final String kTagClassClickSearchResult = "点击搜索结果";
    public static final String kTagClassSearch = "点击搜索班级按钮";
    public static final String kTagCheckoutOceamCommodity = "切到海洋成就TAB";
    public static final String kTagCheckoutJobCommodity = "切到职业成就TAB";
    public static final String kTagClickExchangePrompt = "引导兑换弹框马上点击";
    public static final String kTagBreakThroughClick = "闯关赛点击";
    public static final String kTagGoToExchangePage = "查看我的成就";
    public static final String kEventProductDetail = "Detail_Page";
    public static final String kTagDetailClickRead = "录绘本点击";
    public static final String kTagDetailClickListen = "点击听绘本";
    public static final String kTagDetailClickAvatar = "点击其他人头像";
    public static final String kTagDetailClickPraise = "给其他人点赞";
    public static final String kTagDetailClickOthersBook = "点击其他人作品";
    public static final String kTagDetailUnlockDialogpop = "解锁讲解版弹出";
    public static final String kTagDetailUnlockSuccess = "解锁成功";
    public static final String kTagDetailClickBook = "点击绘本封面";

    public static final String kTagGroupProfileFromSearch = "群详情进入_搜索结果";
    public static final String kTagGroupProfileFromHot = "群详情进入_热门群推荐";
    public static final String kTagDetailClickNewList = "最新发布TAB点击";
    public static final String kTagStudentSetFavouriteOnMeNotify = "学生关注通知展示";
    public static final String kTagServicerOnlineNotify = "老师上线通知展示";
    public static final String kTagServicerPodcastNotify = "播客推送展示";
    public static final String kTagVisitorAchievementCommodity = "成就页点击兑换";
    public static final String kTagVisitorAchievementAnimal = "成就页点击海洋宝贝";
    public static final String kTagVisitorHomeAvatar = "主页点击头像";
    public static final String kTagVisitorHomeAchievement = "主页点击成就";
    public static final String kTagVisitorHomeCount = "主页点击贝壳";
    public static final String kTagVisitorDetailDalteNix = "绘本详情页点击他人作品";
    public static final String kTagVisitorDetailRecord = "绘本详情页点击录绘本";
    public static final String kTagVisitorDetailListen = "绘本详情页点击听绘本";
    public static final String kTagVisitorListRecord = "绘本列表页点击录绘本";
    public static final String kTagVisitorListListen = "绘本列表页点击听绘本";
    public static final String kTagVisitorDetailPraise = "绘本详情页点赞";
    public static final String kTagVisitorHomeMsg = "主页点击消息";
    public static final String kTagVisitorUserChat = "用户详情页点私信";
    public static final String kTagVisitorUserFollow = "用户详情页点关注";
    public static final String kTagVisitorUserPraise = "用户详情页点赞";
    public static final String kTagVisitorEnterRegister = "进入注册页面";
    public static final String kTagVisitorRegisterSuc = "注册成功";
    public static final String kEventArPhoto = "AR_Photo";
    public static final String kEventPreview = "PreviewPage";
    public static final String kEventCheckHomework = "Check_Page";
    public static final String kEventShellPopup = "Shell_Popup";
    public static final String kEventSpotlightPalfish = "Spotlight_Palfish";
    public static final String kEventDalteNix = "Main_Page";
    public static final String kEventDalteNixList = "Piclist_Page";
    public static final String kEventVipBook = "VIP_Pic";
    public static final String kEventVIPPage = "VIP_Page";
    public static final String kEventVipTopic = "VIP_Album";

    public static final String kTagDalteNixShare = "绘本详情页点击分享";

    public static final String kTagClickRecommendPodcastMessage = "点击精选播客内播客卡片";
    public static final String kTagPodcastCommentClickComment = "点击评论提醒";
    public static final String kTagClickServicerPodcastNotify = "播客推送点击";

    public static final String kEventRecommendPodcastTable = "podcast_recommend";
    public static final String kEventServiceNotify = "servicer_online";
    public static final String kEventStudentNotify = "favourite";
    public static final String kEventTeacherProfile = "teacher_profile";
    public static final String kEventPodcastCommentCustomer = "podcast_comment_customer";
    public static final String kEventPodcastCommentServicer = "podcast_comment_servicer";
    public static final String kEventCheckIn = "Clock_Act";
    public static final String kEventCourse = "PalFish_Kids";
    public static final String kTagShareSucc = "分享成功";
    public static final String kTagClickToApplyGroup = "点击申请加入";
    public static final String kTagPhoneNumberConfirm = "确定";
    public static final String kTagPhoneLater = "下次再说";
    public static final String kTagPhoneInvite = "邀请老师";
    public static final String kTagVerifyCodeNextStep = "验证码下一步";
    public static final String kTagPhoneNumNextStep = "手机号下一步";
    public static final String kTagReadBoxOpen = "宝箱打开弹窗弹窗";
    public static final String kTagForgotPassword = "点击忘记密码";

    public static final String kTagWxNoticeClick = "微信提醒点击";
    public static final String kTagVipPageEnter = "页面进入";
    public static final String kTagVipConfirmPay = "确认支付299";
    public static final String kTagVipPaySucc = "VIP支付成功";
    public static final String kTagVipProfileInviteClick = "赠送21天VIP给好友按钮点击";
    public static final String kTagClickMeCourse = "我的外教课点击";
    public static final String kTagDetailNextPage = "加载更多用户配音";
    public static final String kEventExplainList = "Sign_Explain";
    public static final String kEventDalteNixRead = "Book_Record";
    public static final String kTagListAll = "全部";
    public static final String kTagListClickRead = "点击读绘本";
    public static final String kTagListNextPage = "加载下一页";
    public static final String kTagReadScoreDialogPopup = "打分确认弹框弹出";
    public static final String kTagReadScoreDialogConfirm = "打分确认弹框确定";
    public static final String kEventAchievement = "My_Collection";
    public static final String kTagOrderListMediaPlay = "点击录音播放";
    public static final String kTagOrderListSeekTo = "拖动录音";
    public static final String kOrderList = "order_list";
    /**
     * kTagRecommendRecord and kTagRecommendListen hold identical text, so the tag alone does not
     * say which of the two a report came from.
     */
    public static final String kTagRecommendRecord = "推荐读书";
    public static final String kTagRecommendListen = "推荐读书";
    public static final String kEventDalteNixListen = "Book_Read";
    public static final String kEventVisitor = "Visitor_Version";
    public static final String kTagDalteNixMessage = "点击消息";
    public static final String kTagDalteNixAchievement = "点击成就奖杯";
    public static final String kTagDalteNixCount = "点击贝壳";
    public static final String kTagDalteNixLevelAll = "点击LEVEL0-6";
    public static final String kTagDalteNixLevel0 = "点击LEVEL0";
    public static final String kTagDalteNixLevel1 = "点击LEVEL1";
    public static final String kTagDalteNixLevel2 = "点击LEVEL2";
    public static final String kTagDalteNixLevel3 = "点击LEVEL3";
    public static final String kTagDalteNixLevel4 = "点击LEVEL4";
    public static final String kTagDalteNixLevel5 = "点击LEVEL5";
    public static final String kTagDalteNixLevel6 = "点击LEVEL6";
    public static final String kTagDalteNixAvatar = "点击头像";
    public static final String kTagDalteNixShareSuc = "绘本详情页分享成功";
    public static final String kTagDalteNixProductPalfishShareSuc = "作品详情页分享成功-站内";
    public static final String kTagDalteNixProductShareSuc = "作品详情页分享成功";
    public static final String kTagDalteNixProductShare = "作品详情页点击分享";
    public static final String kEventRejectedExecutionException = "RejectedExecutionException";
    /**
     * Log tag for every Log.i line on the tagged report paths.
     */
    private static final String kTag = "um_report";
    public static final String kTagMainPageClickCollectIconNoPlaying = "未播放时磨耳朵按钮点击";
    public static final String kTagMainPageClickCollectIconPlaying = "正在播放时磨耳朵按钮点击";
    public static final String kTagForeverTabClick = "终身卡价格点击";
    public static final String kTagYearTabClick = "一年会员卡价格点击";
    public static final String kTagYearTabConfirm = "一年会员卡确认支付点击";
    public static final String kTagForeverTabConfirm = "终身卡确认支付点击";
    public static final String kTagAchievementBoxClick = "完成任务打开宝箱点击";
    public static final String kTagClickDiscountCommodity = "特价成就点击";
    public static final String kTagClickJobCommodity = "职业成就点击";
    public static final String kTagClickOceanCommodity = "海洋成就点击";
    public static final String kTagExchangeDiscountCommodity = "特价成就兑换成功";
    public static final String kTagClickDifficulty = "难度标签点击";
    public static final String kTagPerusalUnlock = "家长解锁次数";
    public static final String kTagVipPromptPayDlgCancel = "VIP购买失败弹框含泪放弃点击";
    public static final String kTagVIPPromptPayDlgConfirm = "VIP购买失败弹框参加返学费点击";
    public static final String kTagClickRouteAd = "完成也点击申请免费外教纠音课大按钮";
    public static final String kTagClickRoute2Ad = "完成页点击升级VIP获纠音特权按钮";

    public static final String kEventDalteNixExplain = "Learn_Pic";
    public static final String kEventGroupServicer = "group_servicer";
    public static final String kEventGroupCustomer = "group_customer";

    public static final String kTagVipBookAll = "全部";
    public static final String kTagVipBookUnrecord = "未录";
    public static final String kTagVipBookUnlisten = "未听";
    public static final String kTagVipBookEnter = "页面进入";
    public static final String kTagVipBookListenClick = "点击听绘本按钮";
    public static final String kTagVipBookRecordClick = "点击录绘本按钮";
    public static final String kTagVipBookCoverClick = "点击绘本封面";

    public static final String KTagSendVipClickBubble = "赠送的VIP终身打分气泡点击";
    public static final String kClickHomeCheckIn = "海精灵点击";
    public static final String kClickHomeDiscovery = "发现点击";
    public static final String kClickHomeEnglishEars = "磨耳朵点击";
    public static final String kClickHomeMoments = "成长圈点击";
    public static final String kClickHomeDaltenix = "绘本馆点击";
    public static final String kClickHomeSearch = "搜索点击";
    public static final String kClickHomeSong = "童谣点击";
    public static final String kClickPostGrowup = "立即发成长圈动态点击";
    public static final String kClickProfileScholarShip = "奖学金icon点击";
    public static final String kClickScholarship = "奖学金入口点击";
    public static final String kClickUserGrowup = "查看成长圈动态";
    public static final String kEnterShellPacketDetail = "领取详情页面进入";
    public static final String kEventNewMomentsPage = "Moments_Page";
    public static final String kEventNewPicListPage = "NewPiclist_Page";
    public static final String kEventDalteNixDetail = "Picbook_Page";
    public static final String kEventPk = "PK_events";
    public static final String kEventPlaylist = "Ears_Playlist";
    public static final String kEventReadUserDetail = "Profile_Page";
    public static final String kEventStudentRankingList = "ranking_list_student";
    public static final String kEventTeacherRankingList = "ranking_list_teacher";
    public static final String kInviteFreeVipActivityClick = "邀请码弹框0元终身VIP点击按钮";
    public static final String kInviteFreeVipActivityShow = "邀请码弹框0元终身VIP出现";
    public static final String kTAgMyClickMyCollection = "我的收藏点击";
    public static final String kTagAchievementAnimal = "点击成就动物";
    public static final String kTagAchievementBuyListEnter = "查看兑换人列表进入";
    public static final String kTagAchievementBuyWithFullPiece = "碎片攒齐兑换动物";
    public static final String kTagAchievementBuyWithPiece = "碎片未齐兑换动物";
    public static final String kTagAchievementClickBuyList = "查看成就获得点击";
    public static final String kTagAchievementClickBuyerAchievement = "查看兑换人的成就点击";
    public static final String kTagAchievementClickBuyerInfo = "查看兑换的人点击";
    public static final String kTagAchievementClickShowOffCommodity = "点击炫耀一下_成就动物";
    public static final String kTagAchievementClickShowOffStudy = "点击炫耀一下_学习记录";
    public static final String kTagAchievementCommodityFail = "兑换失败";
    public static final String kTagAchievementCommoditySuccessful = "兑换成功";
    public static final String kTagAchievementCount = "点击贝壳";
    public static final String kTagAchievementOpenBox = "宝箱打开弹窗弹出";
    public static final String kTagAchievementRule = "如何获取贝壳点击";
    public static final String kTagAchievementShareSuccessCommodity = "分享成功_成就动物";
    public static final String kTagAchievementShareSuccessStudy = "分享成功_学习记录";
    public static final String kTagApplyLearn = "申请试听广告点击";
    public static final String kTagArShareCircle = "分享朋友圈点击";
    public static final String kTagArShareFriends = "分享好友点击";
    public static final String kTagBelowBannerClick = "banner下立即续费/升级点击";
    public static final String kTagCancelInviter = "取消邀请关系";
    public static final String kTagChatPicMsgSuc = "照片发送成功";
    public static final String kTagChatTextMsgSuc = "文字消息发送成功";
    public static final String kTagChatVoiceMsgSuc = "语音消息发送成功";
    public static final String kTagCheckCheckClick = "去检查点击";
    public static final String kTagClassAdvertClick = "广告位点击";
    public static final String kTagClassApplyJoin = "申请加入班级";
    public static final String kTagClassAssignSuc = "布置作业成功";
    public static final String kTagClassCreateSuc = "班级创建成功";
    public static final String kTagClassDiscoverInviteTeacher = "进班奖贝壳 按钮点击";
    public static final String kTagClassMyClassCheckHomework = "检查作业";
    public static final String kTagClickApplyAuthClass = "TAB标签下申请立即申请认证点击";
    public static final String kTagClickAr = "ar拍照点击";
    public static final String kTagClickBanner = "广告位点击";
    public static final String kTagClickBox = "宝箱点击";
    public static final String kTagClickBtnExchange = "立即兑换点击";
    public static final String kTagClickDiver = "潜水员点击";
    public static final String kTagClickEmptyFans = "0粉丝去录绘本点击";
    public static final String kTagClickEmptyFollow = "0关注去成长全点击";
    public static final String kTagClickEnterWxGroup = "进微信群点击";
    public static final String kTagClickFinishNextLession = "点击继续学习下一本";
    public static final String kTagClickFinishOpenBox = "点击炫耀一下开宝箱";
    public static final String kTagClickFreeBookVip = "读绘本免费章节后的立即升级VIP点击";
    public static final String kTagClickFreeVip = "0元享终身VIP点击";
    public static final String kTagClickHomeNotice = "提醒消息点击";
    public static final String kTagClickHomeworkAddManager = "作业页面立即设置管理员点击";
    public static final String kTagClickOnPostedMoments = "发布历史点击";
    public static final String kTagClickOpenExplainList = "听讲解点击";
    public static final String kTagClickOpenedBox = "打开宝箱后点击";
    public static final String kTagClickPostOnMements = "发布我的成长圈点击";
    public static final String kTagClickReadBookGetShell = "读书赚贝壳点击";
    public static final String kTagClickReadRule = "阅读难度点击";
    public static final String kTagClickReadingRank = "录绘本勤奋榜点击";
    public static final String kTagClickRecommendPodcast = "点击精选播客（点击精选播客这条消息）";
    public static final String kTagClickRegister = "首页点击注册";
    public static final String kTagClickRenew = "补差价升级终身会员点击";
    public static final String kTagClickScholarship = "奖学金提现点击";
    public static final String kTagClickServicerOnlineNotify = "老师上线通知点击";
    public static final String kTagClickSettingAddManager = "设置页面设置管理员点击";
    public static final String kTagClickShareBox = "分享开宝箱";
    public static final String kTagClickTrial = "首页点击试用一下";
    public static final String kTagClickVIPBook = "VIP书籍点击";
    public static final String kTagClickVipAlbum = "VIP专辑点击";
    public static final String kTagClickVipPrompt = "VIP终身打分点击";
    public static final String kTagCloseParentControl = "加入班级家长认证关闭";
    public static final String kTagCommentWindowClickCancle = "好评弹框点击吐槽";
    public static final String kTagCommentWindowClickConfirm = "好评弹框点击给五星";
    public static final String kTagCommentWindowPopup = "好评弹框弹出";
    public static final String kTagConfirmInviteTeacher = "加入学校班级确认加入点击";
    public static final String kTagConfirmInviter = "确认邀请关系";
    public static final String kTagContinuousSignClick = "连续打卡点击";
    public static final String kTagDailyRewardAlertOut = "签到弹框弹出";
    public static final String kTagDailyRewardGetSucc = "签到成功";
    public static final String kTagDetailClickName = "点击朗读者名字";
    public static final String kTagDetailUnlockShareClick = "分享按钮点击";
    public static final String kTagExchangeSucc = "VIP兑换成功";
    public static final String kTagFirstTopClick = "发现顶部1点击";
    public static final String kTagFreeVipBookEndPageShare = "VIP绘本第四页分享给好友按钮点击";
    public static final String kTagFreeVipBookEndPageUpgrade = "VIP绘本第四页直接升级VIP点击";
    public static final String kTagFreshVipCouponClose = "新人VIP优惠券弹框关闭点击";
    public static final String kTagFreshVipCouponConfirm = "新人VIP优惠券弹框立即使用点击";
    public static final String kTagInviterShow = "邀请码识别弹出";
    public static final String kTagJoinClassClick = "加入班级点击";
    public static final String kTagLandingClickProduct = "优秀作品点击";
    public static final String kTagLandingClickQQLogin = "启动页qq登陆点击";
    public static final String kTagLandingClickWXLogin = "启动页微信登陆点击";
    public static final String kTagListClickListen = "点击听绘本";
    public static final String kTagListUnread = "未听";
    public static final String kTagListUnrecorded = "未录";
    public static final String kTagListenClickCourse = "听绘本尾页-点击广告位";
    public static final String kTagListenExitUnfinish = "未听完退出";
    public static final String kTagListenExitfinish = "全部听完退出";
    public static final String kTagListenPagePalfishShareSuc = "听完直接分享成功-站内";
    public static final String kTagListenPageShare = "听完直接分享";
    public static final String kTagListenPageShareSuc = "听完直接分享成功";
    public static final String kTagListenerAgain = "点击再听一次";
    public static final String kTagLoginClickRegister = "注册点击";
    public static final String kTagLoginStudent = "学生登陆点击";
    public static final String kTagLoginStudentSuc = "学生登陆成功";
    public static final String kTagLoginTeacher = "点击老师登陆";
    public static final String kTagLoginTeacherSuc = "老师登陆成功";
    public static final String kTagLookUpDictionary = "翻译功能使用";
    public static final String kTagMainBoxClick = "完成任务打开宝箱点击";
    public static final String kTagMainOpenBox = "宝箱打开弹窗弹出";
    public static final String kTagMeClickInvite = "送好友VIP点击";
    public static final String kTagMomentClickComment = "评论点击";
    public static final String kTagMomentClickFollow = "+关注点击";
    public static final String kTagMomentClickGoOnStudy = "点击继续学习";
    public static final String kTagMomentClickPraise = "点赞点击";
    public static final String kTagMomentClickRestaertStudy = "点击重新学习";
    public static final String kTagMomentClickShare = "转发";
    public static final String kTagMomentClickStartStudy = "点击马上学习";
    public static final String kTagMomentCommentSucc = "评论成功";
    public static final String kTagMomentOpenBoxOnPerusal = "首页打开宝箱";
    public static final String kTagMomentsListEnter = "页面进入";
    public static final String kTagNextPage = "向后翻页";
    public static final String kTagNoticeBannerShow = "提醒消息条出现";
    public static final String kTagOpenParentControl = "加入班级家长认证开启";
    public static final String kTagPageEnter = "页面进入";
    public static final String kTagDalteNixRule = "如何获取贝壳点击";
    public static final String kTagPostOnMomentsSucc = "发布成长圈成功";
    public static final String kTagPrePage = "向前翻页";
    public static final String kTagPreviewFinished = "完成预习";
    public static final String kTagProductDetailAvatar = "点击作者头像";
    public static final String kTagProductDetailDeleteOtherComment = "删除他人评论";
    public static final String kTagProductDetailFollow = "点击关注";
    public static final String kTagProductDetailLike = "点赞";
    public static final String kTagProductDetailListen = "点击听绘本";
    public static final String kTagProductDetailReply = "点回复";
    public static final String kTagProductDetailReplySuc = "回复成功";
    public static final String kTagProductDetailSource = "点击绘本来源";
    public static final String kTagProductDetailTextComment = "点文字评论";
    public static final String kTagProductDetailTextCommentSuc = "文字评论成功";
    public static final String kTagProductDetailVoiceComment = "点录语音评论";
    public static final String kTagProductDetailVoiceCommentSuc = "语音评论成功";
    public static final String kTagPublishShareCircle = "录完分享朋友圈";
    public static final String kTagPublishShareFriends = "录完分享微信好友";
    public static final String kTagReadExitUnPublish = "未发布退出";
    public static final String kTagReadPagePalfishShareSuc = "录完直接分享成功-站内";
    public static final String kTagReadPageShare = "录完直接去分享";
    public static final String kTagReadPageShareSuc = "录完直接分享成功";
    public static final String kTagReadPlayRecord = "播放自己声音按钮点击";
    public static final String kTagReadPublish = "发布按钮点击";
    public static final String kTagReadPublishSuc = "发布成功";
    public static final String kTagReadRecord = "点击录音按钮";
    public static final String kTagReadRecordFinish = "完成录音按钮点击";
    public static final String kTagRecordClickCourse = "录绘本尾页-点击广告位";
    public static final String kTagRegisterSuccessful = "注册成功";
    public static final String kTagSecondTopClick = "发现顶部2点击";
    public static final String kTagShareAfterRecordSuccess = "录制完成分享成功";
    public static final String kTagShareSinaAfterRecordSuccess = "录制完成分享微博成功";
    public static final String kTagShareToOthers = "分享给外部渠道";
    public static final String kTagShareToPalfishFriend = "分享给伴鱼好友";
    public static final String kTagSignUnlockClick = "签到解锁点击";
    public static final String kTagSplashClickPicture = "开屏图片点击";
    public static final String kTagSplashClickSkip = "点击“跳过”";
    public static final String kTagSplashShowPicture = "开屏图片展示";
    public static final String kTagSubmitContestWorksSuccess = "成功提交参赛作品";
    public static final String kTagTakeArPhotoSucc = "拍照成功";
    public static final String kTagTeacherRankingListClickShare = "分享按钮点击";
    public static final String kTagUpgradeToForeverSucc = "立即升级终身会员成功";
    public static final String kTagUserChat = "点击聊天";
    public static final String kTagUserClickVIP = "VIP标识点击";
    public static final String kTagUserDalteNix = "点击绘本作品";
    public static final String kTagUserSetting = "点击设置";
    public static final String kTagVipPromptPayDlgShow = "VIP购买失败弹框出现";
    public static final String kTagVipUnlock = "开通VIP解锁讲解";
    public static final String kTagWxInviteTeacher = "微信邀请老师建班分享成功";

    // shared map reused by the tag-only report paths
    private static final HashMap<String, String> sMap = new HashMap();
    /**
     * Created on first need by addFilter, setShowToastOnReport or the two-argument tryToastEvent,
     * whichever runs first; after that the one instance receives every filter and every toast
     * event.
     */
    private static ToastEventHelper toastEventHelper;
    /**
     * Computed from preferences during class initialization through AppContextHolder's app
     * context; after that, only setShowToastOnReport changes it, and that method also stores the
     * new value.
     */
    private static boolean showToastOnReport = getShowToastOnReport();
    /**
     * Single optional hook; only the reportEvent overloads call it, while the ad, value and
     * reportEventWithIndex paths skip it.
     */
    private static IReportEvent sIReportEvent;

    /**
     * Creates the helper if needed, then registers the filter with it. setShowToastOnReport clears
     * all filters on every call, so filters added before the switch is toggled must be added again
     * afterwards.
     */
    public static void addFilter(String filter) {
        if (toastEventHelper == null) {
            toastEventHelper = new ToastEventHelper();
        }

        toastEventHelper.addFilter(filter);
    }

    /**
     * Reads the stored switch with a fallback of false, so a fresh install or cleared app data
     * starts with toasts off. Each call builds a new PrefsHolder; the field initializer calls this
     * once when the class loads.
     */
    public static boolean getShowToastOnReport() {
        PrefsHolder prefsHolder = new PrefsHolder(AppContextHolder.getAppContext());
        return prefsHolder.getPrefs().getBoolean(TAG_SHOW_TAOST_ON_EVENT, false);
    }

    /**
     * Wraps one spm string in a new SpmInfo; this method adds no check of its own, so whatever
     * string is given is set as is.
     */
    public static SpmInfo getSpmInfo(String _spm) {
        SpmInfo spmInfo = new SpmInfo();
        spmInfo.setSpm(_spm);
        return spmInfo;
    }

    /**
     * Returns a one-element array holding a fresh SpmInfo, matching the SpmInfo[] parameter of
     * ReportCache.logSpmEvent2. The buried overloads that take a plain spm string call this;
     * reportBuriedLog builds the same array inline.
     */
    public static SpmInfo[] getSpmListInfo(String _spm) {
        SpmInfo[] spmInfos = new SpmInfo[1];
        spmInfos[0] = new SpmInfo();
        spmInfos[0].setSpm(_spm);
        return spmInfos;
    }

    /**
     * Sends the shareEvent ID with the click tag through the three-argument reportEvent, so the
     * hook runs and no NetErrorInfo is attached; the overload that takes a NetErrorInfo goes
     * through reportEventWithIndex instead.
     */
    public static void onPalFishShareClickAnalytics(String shareEvent) {
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagWeldalorShare);
    }

    /**
     * Success counterpart of the method above, sent along the same hook-running path.
     */
    public static void onPalFishShareSucAnalytics(String shareEvent) {
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagWeldalorShareSuc);
    }

    /**
     * A null context drops the report before anything is logged or sent.
     */
    public static void reportADClickEvent(Context context, Map<String, String> m) {
        if (context == null) {
            return;
        }

        // The log text comes from tryToastEvent, which also queues a toast when the switch is on,
        // so the toast is a side effect of building this log message.
        Log.i(kTag, "ad_click--"
                + tryToastEvent(EVENT_ID_AD_CLICK, "tag_ad_click", m));
        // A null map counts as empty. The copy gets room for the caller's entries plus the "tag"
        // entry.
        int size = m == null ? 0 : m.size();
        Map<String, String> map = new HashMap<>(size + 1);
        // The tag goes in first, so if the caller's map also has a "tag" key, putAll replaces it
        // with the caller's value. Example: m = {"pos":"3"} gives
        // {"tag":"tag_ad_click","pos":"3"}; m = null gives only the tag entry.
        map.put("tag", "tag_ad_click");

        if (size > 0) {
            map.putAll(m);
        }

        // MobclickAgentProxy gets the merged copy built here.
        MobclickAgentProxy.onEvent(context.getApplicationContext(), EVENT_ID_AD_CLICK, map);

        // UmengTransmit gets the caller's original map, which may be null, with the tag passed as
        // a separate argument.
        UmengTransmit.onEvent(EVENT_ID_AD_CLICK, "tag_ad_click", m);
    }

    /**
     * Same flow as reportADClickEvent, with the exposure event ID and the literal tag
     * "tag_ad_expo"; a null context returns before anything is logged.
     */
    public static void reportADExpoEvent(Context context, Map<String, String> m) {
        if (context == null) {
            return;
        }

        Log.i(kTag, "ad_expo--"
                + tryToastEvent(EVENT_ID_AD_EXPO, "tag_ad_expo", m));
        // Null map counts as empty, as in the click path.
        int size = m == null ? 0 : m.size();
        Map<String, String> map = new HashMap<>(size + 1);
        // As in the click path, a caller's own "tag" key replaces this entry.
        map.put("tag", "tag_ad_expo");

        if (size > 0) {
            map.putAll(m);
        }

        MobclickAgentProxy.onEvent(context.getApplicationContext(), EVENT_ID_AD_EXPO, map);

        // The unmerged caller map goes to UmengTransmit, with the tag passed separately.
        UmengTransmit.onEvent(EVENT_ID_AD_EXPO, "tag_ad_expo", m);
    }

    /**
     * Passes straight to ReportCache without building an event or an spm list.
     */
    public static void reportBuriedForBirdge(int eventType, String buriedInfo) {
        ReportCache.logBuried(eventType, buriedInfo);
    }

    /**
     * Builds a BaseEvent from a numeric event type and sends it as a manual point, with buriedInfo
     * in the tag slot and _spm as the only spm entry.
     */
    public static void reportBuriedLog(Context context, boolean isDebugUser, int eventType,
                                       String buriedInfo,
                                       @NonNull String _spm) {
        // Stays empty for a null context or one that ActivityUtil cannot resolve to an Activity;
        // only the show and click events below use it.
        String page = "";
        if (context != null) {
            Activity activity = ActivityUtil.getActivity(context);
            if (activity != null) {
                // getLocalClassName gives the activity's class name relative to the app package,
                // which becomes the page source.
                page = activity.getLocalClassName();
            }
        }
        BaseEvent event;
        // Codes 1, 2, 3, 4, 5 and 7 pick show, click, launch, share, scroll and leave. Any other
        // value, 6 or 0 for example, falls to the default branch and becomes a CustomEvent
        // carrying that raw number.
        switch (eventType) {
            case 3: {
                // Launch, leave, scroll and share events are created with no page type, page
                // source ID or page source.
                event = new LaunchEvent();
                break;
            }
            case 1: {
                ShowEvent showEvent = new ShowEvent();
                showEvent.setPageType("NATIVE");
                // Page source ID is the current time in whole seconds, truncated: 12,345,678 ms
                // gives 12,345. Two show events in the same second therefore get the same ID.
                showEvent.setPageSourceID(System.currentTimeMillis() / 1000L);
                showEvent.setPageSource(page);
                event = showEvent;
                break;
            }
            case 2: {

                ClickEvent clickEvent = new ClickEvent();
                clickEvent.setPageType("NATIVE");
                // Same seconds-based ID as the show case; click and show events differ in class
                // but carry the same three page fields.
                clickEvent.setPageSourceID(System.currentTimeMillis() / 1000L);
                clickEvent.setPageSource(page);
                event = clickEvent;
                break;
            }
            case 7: {
                event = new LeaveEvent();
                break;
            }
            case 5: {
                event = new ScrollEvent();
                break;
            }
            case 4: {
                event = new ShareEvent();
                break;
            }
            default: {
                CustomEvent customEvent = new CustomEvent();
                // The raw number is stored on the CustomEvent; no page fields are set for it.
                customEvent.setEventType(eventType);
                event = customEvent;
            }
        }
        // Same one-element array that getSpmListInfo would return.
        SpmInfo[] spmInfos = new SpmInfo[1];
        spmInfos[0] = new SpmInfo();
        spmInfos[0].setSpm(_spm);
        // The code that ReportCache receives comes from the built event's getEventType(), not
        // straight from eventType, and buriedInfo travels in the tag slot.
        UMAnalyticsHelper.reportCustomBuried(isDebugUser, event, buriedInfo, spmInfos);
    }

    /**
     * Deprecated form with no spm list: it reports the event as a manual point and passes null
     * where the other overloads pass SpmInfo[]. Unlike the spm overload, it writes no debug line
     * before sending.
     */
    @Deprecated
    public static void reportCustomBuried(boolean isUserDebug, BaseEvent event, final String tag) {
        ReportCache.logSpmEvent2(isUserDebug, event.getEventType().getCode(),
                BuriedAutoTrack.MANUALPOINT.getCode(), tag, event.toString(), null);
    }

    /**
     * Sends a tagged event with extra parameters. Only a filtered copy of the extras is used
     * afterwards, so the caller's map is not modified by this method.
     */
    public static void reportEvent(Context context, String strEvent, String strTag,
                                   Map<String, ?> m) {
        Map<String, String> map = new HashMap<>();
        if (m != null) {
            // Skips entries whose key is null or empty or whose value is null, and stores
            // toString() of the rest. Example: {"count": 3, "": "x", "note": null} becomes
            // {"count": "3"}.
            for (final Map.Entry<String, ?> entry : m.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        // Null context: nothing is sent and neither hook runs.
        if (context != null) {
            // With an empty tag the extras are dropped: only the bare event ID goes to
            // MobclickAgentProxy, and there is no hook, log, toast or UmengTransmit send.
            if (TextUtils.isEmpty(strTag)) {
                MobclickAgentProxy
                        .onEvent(context.getApplicationContext(), strEvent);
            } else {
                // The before hook receives the filtered copy, and its return value is ignored
                // here, unlike in the three-argument reportEvent. Entries the hook puts into this
                // map show up in the log, the toast, both sends and the after hook, because the
                // same instance is used from here on.
                if (sIReportEvent != null) {
                    sIReportEvent.onReportEventBefore(context, strEvent, strTag, map);
                }

                Log.i(kTag, strEvent + "--"
                        + tryToastEvent(strEvent, strTag, map));
                // Size is read after the before hook, so entries it added are counted. A fresh map
                // is used here rather than sMap.
                int size = map.size();
                Map<String, String> hmPrefs = new HashMap<>(size + 1);
                // As in the ad paths, an extra named "tag" overrides this entry in the
                // MobclickAgentProxy parameters, while UmengTransmit still gets strTag as its own
                // argument.
                hmPrefs.put("tag", strTag);
                if (size > 0) {
                    hmPrefs.putAll(map);
                }
                MobclickAgentProxy.onEvent(context.getApplicationContext(), strEvent, hmPrefs);
                UmengTransmit.onEvent(strEvent, strTag, map);

                // The after hook sees the same map instance as the before hook, including anything
                // added to it.
                if (sIReportEvent != null) {
                    sIReportEvent.onReportEventAfter(context, strEvent, strTag, map);
                }
            }
        }
    }

    /**
     * Sends a prebuilt event as a manual point with no tag.
     */
    public static void reportEventBuried(boolean isUserDebug, @NonNull BaseEvent baseEvent,
                                         @NonNull SpmInfo[] spmInfos) {
        // The parameter is marked @NonNull, yet a null event is only logged and dropped here, with
        // nothing sent to ReportCache.
        if (baseEvent == null) {
            Logger2.debug("report event is null");
            return;
        }
        // The tag slot is null on this path, so only the event's toString() and the spm array
        // describe the report.
        ReportCache.logSpmEvent2(isUserDebug, baseEvent.getEventType().getCode(), BuriedAutoTrack.MANUALPOINT.getCode(), null, baseEvent.toString(), spmInfos);
    }

    /**
     * Sends a numeric value for the event. Context must be non-null, because there is no early
     * return here and getApplicationContext is called on it directly.
     */
    public static void reportEventValue(Context context, String strEvent, int value) {
        HashMap<String, String> hmPrefs = sMap;
        // sMap is cleared and nothing is added, so the value goes out with an empty parameter map
        // and no "tag" entry.
        hmPrefs.clear();
        MobclickAgentProxy.onEventValue(context.getApplicationContext(), strEvent,
                hmPrefs, value);
    }

    /**
     * Tagged event that carries a NetErrorInfo instead of extras; it uses the shared sMap and does
     * not call the hook.
     */
    public static void reportEventWithIndex(Context context, String strEvent, String strTag,
                                            NetErrorInfo errorInfo) {
        if (context == null) {
            return;
        }
        // Empty tag: only the bare event ID is sent, with no log, toast or UmengTransmit send, and
        // errorInfo is dropped.
        if (TextUtils.isEmpty(strTag)) {
            MobclickAgentProxy
                    .onEvent(context.getApplicationContext(), strEvent);
            return;
        }

        Log.i(kTag, strEvent + "--" + strTag);
        // The two-argument tryToastEvent is used, so the toast text is the bare tag because this
        // path has no extras.
        tryToastEvent(strEvent, strTag);
        HashMap<String, String> hmPrefs = sMap;
        // Clearing first removes entries left by the previous user of the shared map, such as
        // reportEventValue or the three-argument reportEvent, so MobclickAgentProxy gets exactly
        // one entry, "tag".
        hmPrefs.clear();
        hmPrefs.put("tag", strTag);
        MobclickAgentProxy.onEvent(context.getApplicationContext(), strEvent, hmPrefs);
        // errorInfo goes only to UmengTransmit; MobclickAgentProxy is not given it on this path.
        UmengTransmit.onEvent(strEvent, strTag, errorInfo);
    }

    /**
     * Replaces any earlier hook; passing null turns hooks off for later reportEvent calls.
     */
    public static void setIReportEvent(IReportEvent iReportEvent) {
        sIReportEvent = iReportEvent;
    }

    /**
     * Updates the in-memory switch, which the next tagged report reads at once, then stores it
     * under the preference key so the next process start loads the same value.
     */
    public static void setShowToastOnReport(boolean showToastOnReport) {
        UMAnalyticsHelper.showToastOnReport = showToastOnReport;

        if (toastEventHelper == null) {
            toastEventHelper = new ToastEventHelper();
        }

        // Runs whether the switch is turned on or off, so every call leaves the helper with no
        // filters.
        toastEventHelper.clearFilter();

        // A new PrefsHolder is built on each call, as in getShowToastOnReport; apply() stores the
        // value without waiting for the write to finish.
        PrefsHolder prefsHolder = new PrefsHolder(AppContextHolder.getAppContext());
        prefsHolder.getPrefs().edit().putBoolean(TAG_SHOW_TAOST_ON_EVENT,
                UMAnalyticsHelper.showToastOnReport).apply();
    }

    /**
     * Picks the click tag for the four handled social types and sends it through the
     * three-argument reportEvent with the app context. Any other type, and null, matches no branch
     * and reports nothing, because each comparison calls equals on the constant rather than on
     * socialType.
     */
    public static void shareClickAnalytics(SocialConfig.SocialType socialType,
                                           String shareEvent) {
        if (SocialConfig.SocialType.kWeiXin.equals(socialType)) {
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagWxShare);
        } else if (SocialConfig.SocialType.kWeiXinCircle.equals(socialType)) {
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagWxCircleShare);
        } else if (SocialConfig.SocialType.kQQ.equals(socialType)) {
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagQqShare);
        } else if (SocialConfig.SocialType.kSina.equals(socialType)) {
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagWeiboShare);
        }
    }

    /**
     * Success counterpart of shareClickAnalytics, with the same four branches and the same
     * fall-through, with no report, for other or null types.
     */
    public static void shareSuccessAnalytics(SocialConfig.SocialType socialType,
                                             String shareEvent) {
        if (SocialConfig.SocialType.kWeiXin.equals(socialType)) {
            reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagWxShareSuc);
        } else if (SocialConfig.SocialType.kWeiXinCircle.equals(socialType)) {
            reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagWxCircleShareSuc);
        } else if (SocialConfig.SocialType.kQQ.equals(socialType)) {
            reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagQqShareSuc);
        } else if (SocialConfig.SocialType.kSina.equals(socialType)) {
            reportEvent(AppContextHolder.getAppContext(), shareEvent, kTagWeiboShareSuc);
        }
    }

    /**
     * Builds the text shown in the toast and written to the log. Example: tag "t" with {"a": "1"}
     * gives "t\na : 1"; a null or empty map gives just "t". The text is built even when toasts are
     * off, because the callers log it.
     */
    private static String tryToastEvent(String eventId, String tagName, Map<String, String> ex) {
        if (ex != null && ex.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(tagName);
            Set<Map.Entry<String, String>> set = ex.entrySet();
            Iterator i = set.iterator();

            while (i.hasNext()) {
                // Lines follow the map's iteration order, which for a HashMap is not the insertion
                // order; a null key or value prints as "null".
                Map.Entry entry = (Map.Entry) i.next();
                stringBuilder.append("\n" + (String) entry.getKey() + " : "
                        + (String) entry.getValue());
            }

            // The toast gets the same multi-line text that is returned for the log line.
            tryToastEvent(eventId, stringBuilder.toString());
            return stringBuilder.toString();
        }

        // No extras: the bare tag is both toasted and returned.
        tryToastEvent(eventId, tagName);
        return tagName;
    }

    /**
     * Same tag as the single-argument form but routed through reportEventWithIndex, so errorInfo
     * reaches UmengTransmit and the hook does not run.
     */
    public static void onPalFishShareClickAnalytics(String shareEvent, NetErrorInfo errorInfo) {
        UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                shareEvent, kTagWeldalorShare, errorInfo);
    }

    /**
     * Success counterpart of the method above, also skipping the hook.
     */
    public static void onPalFishShareSucAnalytics(String shareEvent, NetErrorInfo errorInfo) {
        UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                shareEvent, kTagWeldalorShareSuc, errorInfo);
    }

    /**
     * Main buried overload: reports the event as a manual point with the caller's tag and spm
     * array. The event must be non-null, since its getEventType().getCode() and toString() supply
     * the code and the payload.
     */
    public static void reportCustomBuried(boolean isUserDebug, BaseEvent event,
                                          final String tag, @NonNull SpmInfo[] spmInfos) {
        Logger2.debug("report custom buried log isdelayed: " + isUserDebug);
        ReportCache.logSpmEvent2(isUserDebug, event.getEventType().getCode(), BuriedAutoTrack.MANUALPOINT.getCode(), tag, event.toString(), spmInfos);
    }

    /**
     * Wraps the single spm with getSpmListInfo and delegates to the overload above, which writes
     * the same debug line again.
     */
    public static void reportCustomBuried(boolean isUserDebug, @NonNull String spm,
                                          BaseEvent event, final String tag) {
        Logger2.debug("report custom buried log isdelayed: " + isUserDebug);
        reportCustomBuried(isUserDebug, event, tag, getSpmListInfo(spm));
    }

    /**
     * Wraps the spm and delegates to the null-checking reportEventBuried, so a null event is
     * dropped there.
     */
    public static void reportEventBuried(boolean isUserDebug, @NonNull String spm,
                                         @NonNull BaseEvent baseEvent) {
        reportEventBuried(isUserDebug, baseEvent, getSpmListInfo(spm));
    }

    /**
     * Like the main buried overload, except that the caller supplies the auto-track code instead
     * of BuriedAutoTrack.MANUALPOINT.
     */
    public static void reportCustomBuried(boolean isUserDebug, BaseEvent event, int autoPoint,
                                          final String tag, @NonNull SpmInfo[] spmInfos) {
        Logger2.debug("report custom buried log isdelayed: " + isUserDebug);
        ReportCache.logSpmEvent2(isUserDebug, event.getEventType().getCode(), autoPoint, tag, event.toString(), spmInfos);
    }

    /**
     * Null-checking variant with a caller-chosen auto-track code and a null tag.
     */
    public static void reportEventBuried(boolean isUserDebug, @NonNull BaseEvent baseEvent,
                                         int autoPoint, @NonNull SpmInfo[] spmInfos) {
        if (baseEvent == null) {
            Logger2.debug("report event is null");
            return;
        }
        ReportCache.logSpmEvent2(isUserDebug, baseEvent.getEventType().getCode(), autoPoint, null, baseEvent.toString(), spmInfos);
    }

    /**
     * Deprecated: delegates with a null spm array.
     */
    @Deprecated
    public static void reportCustomBuried(boolean isUserDebug, BuriedEventType type,
                                          final String tag) {
        reportCustomBuried(isUserDebug, type, tag, null);
    }

    /**
     * Builds the payload from the BuriedEventType enum rather than from a caller's BaseEvent.
     */
    public static void reportCustomBuried(boolean isUserDebug, BuriedEventType type,
                                          final String tag, @NonNull SpmInfo[] spmInfos) {
        Logger2.debug("report custom buried log isdelayed: " + isUserDebug);
        BaseEvent event = null;
        // Only CLICK, SHOW and LAUNCH get an event object, created bare without the page fields
        // reportBuriedLog sets; for any other type the payload becomes an empty string.
        if (type == BuriedEventType.CLICK) {
            event = new ClickEvent();
        } else if (type == BuriedEventType.SHOW) {
            event = new ShowEvent();
        } else if (type == BuriedEventType.LAUNCH) {
            event = new LaunchEvent();
        }
        // The reported code comes from type.getCode() here, not from the built event.
        ReportCache.logSpmEvent2(isUserDebug, type.getCode(), BuriedAutoTrack.MANUALPOINT.getCode(), tag, event == null ? "" : event.toString(), spmInfos);
    }

    /**
     * Convenience form using the app context from AppContextHolder; if that is null, the called
     * overload returns without reporting.
     */
    public static void reportEventWithIndex(String strEvent, String strTag,
                                            NetErrorInfo errorInfo) {
        reportEventWithIndex(AppContextHolder.getAppContext(), strEvent, strTag, errorInfo);
    }

    /**
     * NetErrorInfo variant of shareClickAnalytics: same four branches, sent through
     * reportEventWithIndex, so the hook is skipped; other or null types report nothing.
     */
    public static void shareClickAnalytics(SocialConfig.SocialType socialType,
                                           String shareEvent, NetErrorInfo errorInfo) {
        if (SocialConfig.SocialType.kWeiXin.equals(socialType)) {
            UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                    shareEvent, kTagWxShare, errorInfo);
        } else if (SocialConfig.SocialType.kWeiXinCircle.equals(socialType)) {
            UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                    shareEvent, kTagWxCircleShare, errorInfo);
        } else if (SocialConfig.SocialType.kQQ.equals(socialType)) {
            UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                    shareEvent, kTagQqShare, errorInfo);
        } else if (SocialConfig.SocialType.kSina.equals(socialType)) {
            UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                    shareEvent, kTagWeiboShare, errorInfo);
        }
    }

    /**
     * NetErrorInfo variant of shareSuccessAnalytics, with the same branches and the same
     * fall-through for unhandled types.
     */
    public static void shareSuccessAnalytics(SocialConfig.SocialType socialType,
                                             String shareEvent, NetErrorInfo errorInfo) {
        if (SocialConfig.SocialType.kWeiXin.equals(socialType)) {
            UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                    shareEvent, kTagWxShareSuc, errorInfo);
        } else if (SocialConfig.SocialType.kWeiXinCircle.equals(socialType)) {
            UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                    shareEvent, kTagWxCircleShareSuc, errorInfo);
        } else if (SocialConfig.SocialType.kQQ.equals(socialType)) {
            UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                    shareEvent, kTagQqShareSuc, errorInfo);
        } else if (SocialConfig.SocialType.kSina.equals(socialType)) {
            UMAnalyticsHelper.reportEventWithIndex(AppContextHolder.getAppContext(),
                    shareEvent, kTagWeiboShareSuc, errorInfo);
        }
    }

    private static void tryToastEvent(String eventId, String tagName) {
        // Single gate for every toast: when the switch is off this returns before touching the
        // helper, so the helper is never created on this path.
        if (!showToastOnReport) {
            return;
        }

        if (toastEventHelper == null) {
            toastEventHelper = new ToastEventHelper();
        }
        toastEventHelper.putToastEvent(eventId, tagName);
    }

    /**
     * Tagged event with both extras and a NetErrorInfo. Unlike the four-argument reportEvent, the
     * caller's map is used as is, with no filtering of empty keys or null values, and no hook
     * runs.
     */
    public static void reportEventWithIndex(Context context, String strEvent, String strTag,
                                            Map<String, String> m, NetErrorInfo errorInfo) {
        if (context == null) {
            return;
        }
        // Empty tag: bare event ID only; the extras and errorInfo are dropped.
        if (TextUtils.isEmpty(strTag)) {
            MobclickAgentProxy
                    .onEvent(context.getApplicationContext(), strEvent);
        } else {
            Log.i(kTag, strEvent + "--"
                    + tryToastEvent(strEvent, strTag, m));
            // Same merge as the ad paths: the tag goes in first and the caller's entries after, so
            // a caller "tag" key wins; a null map counts as empty.
            int size = m == null ? 0 : m.size();
            Map<String, String> hmPrefs = new HashMap<>(size + 1);
            hmPrefs.put("tag", strTag);
            if (size > 0) {
                hmPrefs.putAll(m);
            }
            MobclickAgentProxy.onEvent(context.getApplicationContext(), strEvent, hmPrefs);
            // UmengTransmit gets the caller's map and errorInfo unchanged, alongside the tag.
            UmengTransmit.onEvent(strEvent, strTag, m, errorInfo);
        }
    }

    /**
     * Uses the app context; if that is null, the called overload sends nothing.
     */
    public static void reportEvent(String strEvent, String strTag) {
        reportEvent(AppContextHolder.getAppContext(), strEvent, strTag);
    }

    /**
     * Tag-only report whose extras can come only from the before hook's return value.
     */
    public static void reportEvent(Context context, String strEvent, String strTag) {
        if (context != null) {
            if (TextUtils.isEmpty(strTag)) {
                MobclickAgentProxy
                        .onEvent(context.getApplicationContext(), strEvent);
            } else {
                // Stays null when no hook is set, so the log, toast and UmengTransmit send carry
                // the tag alone.
                Map<String, String> map = null;
                if (sIReportEvent != null) {
                    map = sIReportEvent.onReportEventBefore(context, strEvent, strTag, null);
                }

                // Hook-supplied extras appear in the log and the toast and go to UmengTransmit,
                // but MobclickAgentProxy below receives only the tag through sMap.
                Log.i(kTag, strEvent + "--"
                        + tryToastEvent(strEvent, strTag, map));
                // Shared map reset to a single "tag" entry, dropping whatever the previous user of
                // sMap left in it.
                HashMap<String, String> hmPrefs = sMap;
                hmPrefs.clear();
                hmPrefs.put("tag", strTag);
                MobclickAgentProxy.onEvent(context.getApplicationContext(), strEvent, hmPrefs);
                UmengTransmit.onEvent(strEvent, strTag, map);

                // The after hook gets the map the before hook returned, which may be null.
                if (sIReportEvent != null) {
                    sIReportEvent.onReportEventAfter(context, strEvent, strTag, map);
                }
            }
        }
    }

    /**
     * Hook around the reportEvent overloads; setIReportEvent installs one instance for the whole
     * process.
     */
    public interface IReportEvent {
        /**
         * Called before sending. The three-argument reportEvent passes null for ex and uses the
         * returned map as the report's extras, while the four-argument reportEvent passes its
         * filtered copy and ignores the return.
         */
        Map<String, String> onReportEventBefore(Context context, String eventId, String tag,
                                                Map<String, String> ex);

        /**
         * Called after both sends, with the same map the report used: the filtered copy, or the
         * map returned by the before hook.
         */
        void onReportEventAfter(Context context, String eventId, String tag,
                                Map<String, String> ex);
    }
}
