package com.alvevel.business.service.profile;

/**
 * Event kinds for profile changes such as experience, pieces, flowers and exchanges.
 */
public enum EventType {
    ExpChanged,         // 经验变化
    PieceGot,           // 碎片获取
    FlowerChanged,        // 花朵数量变化
    ExchangeSucc,        // 兑换成功
    AdwardDismiss,       // 关闭领取
}
