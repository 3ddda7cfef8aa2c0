/*
 * Exposes whether a user is VIP and that user's numeric uid.
 */
package com.alvevel.business.model.profile;

public interface IVipInfo {
    boolean isVip();

    long getUid();
}
