// Stand-in for Aliyun HttpDNS, which no registry serves: says when a host should skip HttpDNS.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
