/*
 * Points the default signature text at an app string resource, which UserInfo.sign reads.
 */
package com.obvalia.image;

import com.alvevel.reading.overseas.R;

public final class StringIds {
    private StringIds() {}
    // 配置默认的个性签名
    public static int defaultSign = R.string.member_info_default_sign;
}
