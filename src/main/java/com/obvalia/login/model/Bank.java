/*
 * Holds a bank name read from a JSON object; parse leaves it unset on null input and returns
 * itself.
 */
package com.obvalia.login.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Bank implements Serializable {

  private String mName;

  public String getName() {
    return mName;
  }

  public Bank parse(JSONObject jsonObject) {
    if (null != jsonObject) {
      mName = jsonObject.optString("name");
    }

    return this;
  }
}
