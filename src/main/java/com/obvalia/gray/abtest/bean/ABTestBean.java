package com.obvalia.gray.abtest.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One experiment the server assigned the client to: its variant and extra info, the experiment's
 * id and version (reported with each use, see DataReport).
 */
public class ABTestBean {
    @SerializedName("variant")
    private String variant;
    @SerializedName("extra_info")
    private String extraInfo;
    @SerializedName("version")
    private int version;
    @SerializedName("experiment_id")
    private long experimentID;

    public String getVariant() {
        return variant;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getVersion() {
        return version;
    }

    public long getExperimentID() {
        return experimentID;
    }
}
