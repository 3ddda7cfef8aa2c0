// Stand-in for the Aliyun speech SDK (com.alibaba.idst.nui), which no registry serves: what the
// engine asks of and reports to its user.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {

    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult,
                            AsrResult asrResult);

    int onNuiNeedAudioData(byte[] buffer, int bufferLen);

    void onNuiAudioStateChanged(Constants.AudioState audioState);

    void onNuiAudioRMSChanged(float rms);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}
