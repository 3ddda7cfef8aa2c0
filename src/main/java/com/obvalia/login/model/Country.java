/*
 * Holds one country's dial code, English and Chinese names, flag URI and string code, filled by
 * parse from JSON and partly settable afterwards. For each of the first three fields, parse
 * accepts two key spellings and prefers the first when it is present. countryFlag turns the stored
 * URI into a Picture through the app's picture manager.
 */
package com.obvalia.login.model;

import android.text.TextUtils;

import com.alvevel.business.app.AppHolder;
import com.obvalia.image.Picture;
import com.obvalia.image.PictureImpl;

import app.util.AppContextHolder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Country implements Serializable {

  private String mCountryCode;
  private String mCountryEn;
  private String mCountryCn;
  private String mCountryFlag;
  private String mCountryStringCode;

  public String code() {
    return mCountryCode;
  }

  public String country() {
    return mCountryEn;
  }

  public String countryCn() {
    return mCountryCn;
  }

  /**
   * Returns null when no flag URI was parsed, so callers must check the result before using it.
   */
  public Picture countryFlag() {
    if (!TextUtils.isEmpty(mCountryFlag)) {
      return AppHolder.getInstance().getPictureManager()
          .getPicture(AppContextHolder.getAppContext(), PictureImpl.Type.kOrdinaryUri,
              mCountryFlag);
    }

    return null;
  }

  public String countryStringCode() {
    return mCountryStringCode;
  }

  public Country parse(JSONObject country) {

    // A key that is present wins whatever its value, so {"code":"44","area":"1"} gives "44". When
    // neither key exists, optString yields an empty string.
    if (country.has("code")) {
      mCountryCode = country.optString("code");
    } else {
      mCountryCode = country.optString("area");
    }

    if (country.has("country")) {
      mCountryEn =  country.optString("country");
    } else {
      mCountryEn = country.optString("english");
    }

    if (country.has("countrycn")) {
      mCountryCn = country.optString("countrycn");
    } else {
      mCountryCn = country.optString("chinese");
    }

    mCountryFlag = country.optString("jack");
    mCountryStringCode = country.optString("domain");

    return this;
  }

  public void setCode(String code) {
    mCountryCode = code;
  }

  public void setCountry(String country) {
    mCountryEn = country;
  }

  public void setCountryCn(String countryCn) {
    mCountryCn = countryCn;
  }

  /**
   * Writes only the first-choice keys for the code and the two names. The flag and string code are
   * left out, so parsing this output gives empty values for them.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("code", mCountryCode);
    json.put("country", mCountryEn);
    json.put("countrycn", mCountryCn);

    return json;
  }
}
