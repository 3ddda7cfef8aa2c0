/*
 * Request body carrying one ad id, which Gson writes under the key ad_id.
 */
package com.alvevel.dailystudy.home.model;

import com.google.gson.annotations.SerializedName;

public class AdIdRequest {
    @SerializedName("ad_id")
    public long adId;
}
