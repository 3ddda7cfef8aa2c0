package com.alvevel.reading.overseas.app.event;

/**
 * Event kinds for in-app messages, separate from the message center's EventType.
 */
public enum EventType2 {
    kPurchaseSuccess, // 购买成功
    kCloseSubPage, // 关闭内页
    kDailyEvaluate, // 每日评价
    kShowSmallPkWebDlg // 显示网页弹窗
}
