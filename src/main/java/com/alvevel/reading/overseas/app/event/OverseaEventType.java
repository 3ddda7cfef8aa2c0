/*
 * Event kinds for the overseas app, such as purchase success and VIP profile updates.
 */
package com.alvevel.reading.overseas.app.event;

public enum  OverseaEventType {
    kPurchaseSuccess,   //购买成功
    kCloseSubPage,      //关闭订阅页
    kDailyEvaluate,
    kShowSmallPkWebDlg, //显示小pk落地页
    kVipAlready,
    kUpdateVipProfile   //更新VIP信息
}
