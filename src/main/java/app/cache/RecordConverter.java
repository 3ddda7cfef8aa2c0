/*
 * Contract for converting T to and from ContentValues for its named table.
 */
package app.cache;

import android.content.ContentValues;

public interface RecordConverter<T> {
    public String getTableName();
    public T fromContentValues(ContentValues contentValues);
    public ContentValues toContentValues(T value);
}
