/*
 * Holds a city code and name filled from JSON. Missing keys give 0 and an empty string, and null
 * input leaves both fields unset.
 */
package com.obvalia.login.model;

import java.io.Serializable;

import org.json.JSONObject;

public class City implements Serializable {

  private int mCode;
  private String mName;

  public int getCode() {
    return mCode;
  }

  public String getName() {
    return mName;
  }

  public City parse(JSONObject city) {
    if (null != city) {
      mCode = city.optInt("code");
      mName = city.optString("name");
    }

    return this;
  }
}
