/*
 * Maps the two kinds of follow list to and from the integer codes 0 and 1.
 */
package com.alvevel.reading.profile.user;

public enum ReadFollowList$FollowListType {
    FollowListTypeFollow(0),
    FollowListTypeFans(1);

    private final int mValue;

    ReadFollowList$FollowListType(int value) {
        this.mValue = value;
    }

    public static ReadFollowList$FollowListType fromValue(int value) {
        ReadFollowList$FollowListType[] types;
        int count = (types = values()).length;

        for(int i = 0; i < count; ++i) {
            ReadFollowList$FollowListType type;
            if ((type = types[i]).mValue == value) {
                return type;
            }
        }

        // Unknown codes fall back to the follow list: fromValue(1) gives FollowListTypeFans, while
        // fromValue(7) gives FollowListTypeFollow.
        return FollowListTypeFollow;
    }

    public int value() {
        return this.mValue;
    }
}
