/*
 * Gson target for an access-token reply; the token and its expiry sit inside a nested ent object.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAccessTokenResponse implements Serializable {

    public static class GetAccessTokenEnt implements Serializable {
        @SerializedName("access_token")
        public String token;

        /**
         * Stays 0 when the reply has no expire_time key.
         */
        @SerializedName("expire_time")
        public long expireTime;
    }

    @SerializedName("ent")
    public GetAccessTokenEnt ent;
}
