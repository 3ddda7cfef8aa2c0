/*
 * Holds a province name and its cities parsed from JSON. parse reads the name from a nested
 * province object and builds the city list from the sibling city array.
 */
package com.obvalia.login.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Province implements Serializable {

  private ArrayList<City> mCityList = new ArrayList<>();
  private String mName;

  /**
   * Builds a fresh City for each element, and a null array yields an empty list. A non-object
   * element still adds a City with default values, because City.parse ignores null.
   */
  private ArrayList<City> parseCity(JSONArray cityArray) {
    ArrayList<City> list = new ArrayList<>();
    if (null != cityArray) {
      City city;
      for (int i = 0; i < cityArray.length(); i++) {
        city = new City();
        city.parse(cityArray.optJSONObject(i));
        list.add(city);
      }
    }

    return list;
  }

  public ArrayList<City> getCityList() {
    return mCityList;
  }

  public String getName() {
    return mName;
  }

  public Province parse(JSONObject jsonObject) {
    if (null != jsonObject) {

      JSONObject provinceObj = jsonObject.optJSONObject("province");
      mName = provinceObj.optString("name");
      mCityList = parseCity(jsonObject.optJSONArray("city"));
    }

    return this;
  }
}
