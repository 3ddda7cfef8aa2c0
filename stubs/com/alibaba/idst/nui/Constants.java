// Stand-in for the Aliyun speech SDK (com.alibaba.idst.nui), which no registry serves: the enums
// its callbacks and calls use.
package com.alibaba.idst.nui;

public class Constants {

    public enum NuiEvent {
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_ASR_RESULT,
        EVENT_ASR_ERROR,
        EVENT_SENTENCE_END,
        EVENT_TRANSCRIBER_COMPLETE
    }

    public enum AudioState {
        STATE_OPEN,
        STATE_PAUSE,
        STATE_CLOSE
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum VadMode {
        TYPE_P2T
    }

    public enum NuiVprEvent {
    }
}
