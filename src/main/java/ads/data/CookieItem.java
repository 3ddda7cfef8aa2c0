/*
 * Holds one item's key/value settings in four per-type maps keyed by string, filled through put
 * and read through typed getters. CookieTable saves and restores the four maps and the item id as
 * one row. Equality and hashing cover the id and all four maps, so two items are equal only when
 * every stored value matches.
 */
package ads.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CookieItem {
  String itemId;
  /**
   * CookieTable.fromContentValues replaces these maps with the maps Gson builds, so after loading
   * they need not be ConcurrentHashMaps.
   */
  Map strings = new ConcurrentHashMap();
  Map bools = new ConcurrentHashMap();
  Map ints = new ConcurrentHashMap();
  Map longs = new ConcurrentHashMap();
  public CookieItem(String itemId) {
    this.itemId = itemId;
  }

  /**
   * A missing key yields false rather than null; getLong likewise yields 0 for a missing key.
   */
  public Boolean getBoolean(String key) {
    if (this.bools.get(key) != null) {
      return (Boolean) this.bools.get(key);
    } else {
      return false;
    }
  }

  public Long getLong(String key) {
    if (this.longs.get(key) != null) {
      return (Long) this.longs.get(key);
    } else {
      return 0l;
    }
  }

  /**
   * Unlike the boolean and long getters, this returns null for a missing key.
   */
  public String getString(String key) {
    return (String) this.strings.get(key);
  }

  /**
   * The value is routed by its runtime type. Any other type, including a null value, ends in
   * IllegalArgumentException. Integer values are stored, but no getter in this class returns them.
   */
  public void put(String key, Object value) {
    if (value instanceof String) {
      this.strings.put(key, (String)value);
    } else if (value instanceof Boolean) {
      this.bools.put(key, (Boolean)value);
    } else if (value instanceof Integer) {
      this.ints.put(key, (Integer)value);
    } else if (value instanceof Long) {
      this.longs.put(key, (Long)value);
    } else {
      throw new IllegalArgumentException("Value type is not supported!");
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CookieItem cookieItem = (CookieItem) o;

    if (strings != null ? !strings.equals(cookieItem.strings) : cookieItem.strings != null)
      return false;
    if (bools != null ? !bools.equals(cookieItem.bools) : cookieItem.bools != null) return false;
    if (ints != null ? !ints.equals(cookieItem.ints) : cookieItem.ints != null) return false;
    if (longs != null ? !longs.equals(cookieItem.longs) : cookieItem.longs != null) return false;
    return itemId != null ? itemId.equals(cookieItem.itemId) : cookieItem.itemId == null;

  }

  @Override
  public int hashCode() {
    int result = strings != null ? strings.hashCode() : 0;
    result = 31 * result + (bools != null ? bools.hashCode() : 0);
    result = 31 * result + (ints != null ? ints.hashCode() : 0);
    result = 31 * result + (longs != null ? longs.hashCode() : 0);
    result = 31 * result + (itemId != null ? itemId.hashCode() : 0);
    return result;
  }
}
