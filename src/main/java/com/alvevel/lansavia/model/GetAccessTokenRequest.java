/*
 * Holds the corp value that is sent under the JSON key corp when asking for an access token.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAccessTokenRequest implements Serializable {
    @SerializedName("corp")
    public String corp;
}
