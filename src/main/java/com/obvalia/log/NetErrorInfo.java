/*
 * Carries optional details of a failed request (module, business domain, error codes, url and
 * custom text) and writes them as a single JSON object string.
 */
package com.obvalia.log;

import org.json.JSONObject;

public class NetErrorInfo {
    private String module = null;
    private String bizDomain = null;
    private Integer errorCode = null;
    private Integer subErrorCode = null;
    private String url = null;
    private String custom = null;

    /**
     * JSONObject.put drops keys whose value is null, so fields that were never set are absent. If
     * a put throws, the result is an empty string.
     */
    protected String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", module);
            jsonObject.put("biz_domain", bizDomain);
            jsonObject.put("error_code", errorCode);
            jsonObject.put("sub_error_code", subErrorCode);
            jsonObject.put("url", url);
            jsonObject.put("custom", custom);
        } catch (Exception e) {
            return "";
        }

        return jsonObject.toString();
    }

    /**
     * The set fields as JSON text: what a crash report or a record's "index" carries.
     */
    public String getError() {
        return toJson();
    }

    /**
     * Returns the same text as getError.
     */
    public String getIndex() {
        return toJson();
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * errorCode is a boxed Integer, so while it is unset it stays null and is left out of the
     * JSON.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
