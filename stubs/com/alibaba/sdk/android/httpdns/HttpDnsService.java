// Stand-in for Aliyun HttpDNS, which no registry serves. There is no HttpDNS server here: it
// resolves nothing, so callers fall back to the system resolver; the settings change nothing.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public class HttpDnsService {

    HttpDnsService() {
    }

    public void setRegion(String region) {
    }

    public void setExpiredIPEnabled(boolean enable) {
    }

    public void setCachedIPEnabled(boolean enable, boolean autoCleanCacheAfterLoad) {
    }

    public void setDegradationFilter(DegradationFilter filter) {
    }

    public void setPreResolveHosts(ArrayList<String> hostList) {
    }

    public void setPreResolveHosts(ArrayList<String> hostList, RequestIpType requestIpType) {
    }

    public void setPreResolveAfterNetworkChanged(boolean enable) {
    }

    /** No addresses are known: an empty array. */
    public String[] getIpsByHostAsync(String host) {
        return new String[0];
    }
}
