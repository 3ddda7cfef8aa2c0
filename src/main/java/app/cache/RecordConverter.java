package app.cache;

import android.content.ContentValues;

/**
 * Converts one table's records to and from ContentValues.
 */
public interface RecordConverter {
    public String getTableName();
    public Object fromContentValues(ContentValues contentValues);
    public ContentValues toContentValues(Object value);
}
