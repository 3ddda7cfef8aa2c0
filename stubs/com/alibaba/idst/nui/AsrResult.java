// Stand-in for the Aliyun speech SDK (com.alibaba.idst.nui), which no registry serves: a
// recognition result, the service's JSON text ({"header":…,"payload":{"result":…}}).
package com.alibaba.idst.nui;

public class AsrResult {
    public boolean finish;
    public int resultCode;
    public String asrResult;
}
