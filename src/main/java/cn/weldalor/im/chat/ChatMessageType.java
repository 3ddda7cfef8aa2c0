package cn.weldalor.im.chat;

// IM 消息类型, the "type" value a message carries on the wire and in the database
public enum ChatMessageType {
    kUnknown(-1),
    kText(1), // 文本
    kPicture(2), // 图片
    kVoice(3), // 语音
    kTip(4), // 提示
    kPalFishLink(5), // 链接卡片
    kShareGroup(6), // 分享群
    kGroupDelMessage(7), // 撤回/删除的群消息
    kReadingShareCardMsg(8), // 绘本分享卡片
    kReadingProductShare(9), // 作品分享
    kPkChallenge(10), // PK挑战
    kPkTips(11), // PK提示
    kFollowMessage(101), // 关注通知
    kReadingProductLike(102), // 作品点赞通知
    kGeneralComment(103), // 评论通知
    kReadingNewProductRemind(104), // 新作品提醒
    kFollowedPodcastMessage(105), // 关注的人发布了作品
    kBadgeGainMessage(106), // 获得勋章
    kCouponGainMessage(107), // 获得优惠券
    kOfficialCourseLevelUpdate(108), // 课程等级更新
    kShellRedPagerNotice(109), // 贝壳红包通知
    ;
    private final int mValue;

    ChatMessageType(int value) {
        mValue = value;
    }

    /**
     * Values without a constant give kUnknown.
     */
    public static ChatMessageType fromValue(int type) {
        for (ChatMessageType value : ChatMessageType.values()) {
            if (value.mValue == type) {
                return value;
            }
        }
        return kUnknown;
    }

    public int value() {
        return mValue;
    }
}
