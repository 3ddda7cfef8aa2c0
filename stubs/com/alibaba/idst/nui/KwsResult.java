// Stand-in for the Aliyun speech SDK (com.alibaba.idst.nui), which no registry serves: a keyword
// spotting result; the stand-in spots no keywords.
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;
}
