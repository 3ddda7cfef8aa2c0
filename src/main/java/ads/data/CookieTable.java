/*
 * Converts a CookieItem to and from a row of the "cookie" table. The item id goes in its own
 * column, and each of the four typed maps is stored as a JSON string in a column named after it.
 * The TypeTokens tell Gson the value type of each map, so Long and Integer values are read back as
 * Long and Integer rather than as generic numbers.
 */
package ads.data;

import android.content.ContentValues;

import app.cache.RecordConverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class CookieTable implements RecordConverter<CookieItem> {
  private Gson gson = new GsonBuilder().create();
  Type boolType = new TypeToken<Map<String, Boolean>>() {}.getType();
  Type intType = new TypeToken<Map<String, Integer>>() {}.getType();
  Type longType = new TypeToken<Map<String, Long>>() {}.getType();
  Type stringType = new TypeToken<Map<String, String>>() {}.getType();

  @Override
  public String getTableName() {
    return "cookie";
  }

  @Override
  public CookieItem fromContentValues(ContentValues values) {
    CookieItem item = new CookieItem(values.getAsString("item_id"));
    // Each column is read with the same TypeToken that toContentValues uses to write it, so a
    // round trip keeps the keys and the value types.
    item.bools = gson.fromJson(values.getAsString("bools"), boolType);
    item.longs = gson.fromJson(values.getAsString("longs"), longType);
    item.ints = gson.fromJson(values.getAsString("ints"), intType);
    item.strings = gson.fromJson(values.getAsString("strings"), stringType);
    return item;
  }

  @Override
  public ContentValues toContentValues(CookieItem item) {
    ContentValues values = new ContentValues();
    values.put("item_id", item.itemId);
    values.put("bools", gson.toJson(item.bools, boolType));
    values.put("ints", gson.toJson(item.ints, intType));
    values.put("longs", gson.toJson(item.longs, longType));
    values.put("strings", gson.toJson(item.strings, stringType));
    return values;
  }
}
