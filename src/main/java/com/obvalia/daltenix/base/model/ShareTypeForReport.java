/*
 * Maps share channels to the integer codes sent in reports, and turns a code back into its
 * constant.
 */
package com.obvalia.daltenix.base.model;

import com.obvalia.data.SocialConfig;

public enum ShareTypeForReport {
    kUndefined(0),
    kWeiXinCircle(1),
    kWeiXin(2),
    kSina(3),
    kQzone(4),
    kQQ(5),
    kPalfish(6);

    private final int mValue;

    ShareTypeForReport(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    /**
     * Falls back to kUndefined for an unmatched code, for example 9.
     */
    public static ShareTypeForReport fromValue(int value) {
        for (ShareTypeForReport type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return kUndefined;
    }

    /**
     * Only the five social types listed give their own codes; every other type gives 0, and
     * kPalfish is never returned here. A null type throws NullPointerException in the switch.
     */
    public static int getSocialShareTypeForReport(SocialConfig.SocialType type) {
        switch (type) {
            case kWeiXinCircle:
                return kWeiXinCircle.value();
            case kWeiXin:
                return kWeiXin.value();
            case kSina:
                return kSina.value();
            case kQzone:
                return kQzone.value();
            case kQQ:
                return kQQ.value();
            default:
                return kUndefined.value();
        }
    }
}
