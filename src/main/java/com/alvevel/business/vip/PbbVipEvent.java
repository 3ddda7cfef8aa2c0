/*
 * Two VIP event kinds: PaySuccess and AdsReward.
 */
package com.alvevel.business.vip;

public enum  PbbVipEvent {
    PaySuccess,
    AdsReward
}
