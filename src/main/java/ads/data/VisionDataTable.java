/*
 * Maps VisionData to the "vision_data" table, with one column per field under the same name.
 */
package ads.data;

import android.content.ContentValues;

import app.cache.RecordConverter;

public class VisionDataTable implements RecordConverter<VisionData> {
  @Override
  public String getTableName() {
    return "vision_data";
  }

  @Override
  public VisionData fromContentValues(ContentValues values) {
    // getAsLong returns a Long that is unboxed for the constructor, so a missing or null timestamp
    // column throws NullPointerException here.
    return new VisionData(values.getAsLong("timestamp"), values.getAsString("creative"),
      values.getAsString("campaign"), values.getAsString("advertiser"));
  }

  @Override
  public ContentValues toContentValues(VisionData item) {
    ContentValues values = new ContentValues();
    values.put("timestamp", item.timestamp);
    values.put("creative", item.creative);
    values.put("campaign", item.campaign);
    values.put("advertiser", item.advertiser);
    return values;
  }
}
