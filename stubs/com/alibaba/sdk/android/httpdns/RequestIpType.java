// Stand-in for Aliyun HttpDNS, which no registry serves.
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4,
    v6,
    both
}
