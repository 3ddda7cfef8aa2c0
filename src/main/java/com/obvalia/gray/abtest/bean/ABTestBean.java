package com.obvalia.gray.abtest.bean;

/**
 * One experiment the client is assigned to, as the batch-assign answer gives it under the
 * experiment's key: which experiment and version, the variant (group) of the client, and the
 * variant's extra settings.
 */
public class ABTestBean {

    private long experiment_id;
    private int version;
    private String variant;
    private String extra_info;

    public long getExperimentID() {
        return experiment_id;
    }

    public int getVersion() {
        return version;
    }

    public String getVariant() {
        return variant;
    }

    public String getExtraInfo() {
        return extra_info;
    }

    @Override
    public String toString() {
        return "ABTestBean{experiment_id=" + experiment_id + ", version=" + version + ", variant='" + variant
                + "', extra_info='" + extra_info + "'}";
    }
}
