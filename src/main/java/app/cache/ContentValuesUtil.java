/*
 * Reads a boolean from ContentValues, accepting Boolean, text or numeric storage.
 */
package app.cache;

import android.content.ContentValues;

/**
 * 数据库操作的一些常用方法
 */
public abstract class ContentValuesUtil {
    public static boolean getBoolean(ContentValues values, String key) {
        Object value = values.get(key);
        if (value == null) {
            return false;
        }

        try {
            // The cast unboxes only a Boolean; any other type throws ClassCastException and falls
            // through to the conversions below.
            return (boolean) value;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                // The string "true" in any case, or "1", gives true; a number is truncated by
                // intValue first, so 0.5 gives false and 2.7 gives true.
                return Boolean.valueOf(value.toString()) || "1".equals(value);
            } else if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            } else {
                return false;
            }
        }
    }
}
