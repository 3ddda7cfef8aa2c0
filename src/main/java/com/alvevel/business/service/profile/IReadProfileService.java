package com.alvevel.business.service.profile;

import androidx.lifecycle.LifecycleOwner;

/**
 * The reading user's profile service, registered under "/profile/user": VIP state, and listeners
 * told when the profile changes for as long as their owner lives.
 */
public interface IReadProfileService {
    boolean isVip();

    void addProfileListener(LifecycleOwner owner, ProfileListener listener);

    interface ProfileListener {
        void onProfileUpdate();
    }
}
