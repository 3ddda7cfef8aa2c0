/*
 * Scans the device MediaStore for images or videos on a background thread and groups them into
 * buckets by bucket id. doInBackground fills the items and buckets fields and keeps only rows
 * whose file still exists. It then sorts items newest first and moves a Camera bucket to the
 * front. onPostExecute hands both lists to ScanCallback on the main thread unless the task was
 * cancelled. The fields are written only during the scan and read only at delivery, and an
 * AsyncTask instance can be executed only once.
 */
package com.alvevel.business.picture;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import app.util.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MediaScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * Kept media rows in cursor order until sortBuckets reorders them by date.
     */
    private final ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * One bucket per distinct bucket id, in the order each id was first seen.
     */
    private final ArrayList<MediaBucket> buckets = new ArrayList<>();

    /**
     * Orders items newest first, then moves the first bucket that isCamera accepts to index 0;
     * other buckets keep their first-seen order.
     */
    private void sortBuckets() {
        Collections.sort(items, new Comparator<MediaItem>() {
            // Descending by dateAdded. Dates 200 and 100 give -1, so the item dated 200 sorts
            // first. Equal dates give 0 and keep their order, since Collections.sort is stable.
            public int compareByDateAdded(MediaItem p1, MediaItem p2) {
                if (MediaItem.getDateAdded(p1) == MediaItem.getDateAdded(p2)) {
                    return 0;
                }
                if (MediaItem.getDateAdded(p1) < MediaItem.getDateAdded(p2)) {
                    return 1;
                }

                return -1;
            }

            @Override
            public int compare(MediaItem p1, MediaItem p2) {
                return compareByDateAdded(p1, p2);
            }
        });

        for(MediaBucket bucket : buckets) {
            if (bucket.isCamera()) {
                // The break right after the move matters, because continuing to iterate a list
                // that was just changed would throw ConcurrentModificationException.
                buckets.remove(bucket);
                buckets.add(0, bucket);
                break;
            }
        }
    }

    private final ContentResolver resolver;
    private final ScanCallback callback;
    private final boolean queryImages;

    public MediaScanTask(ContentResolver resolver, boolean queryImages, ScanCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
        this.queryImages = queryImages;
    }

    /**
     * The local SparseArray serves only to find a bucket by id during this pass; the field list
     * holds the same bucket objects in first-seen order.
     */
    protected Void scan(Void... args) {
        final SparseArray<MediaBucket> buckets = new SparseArray<>();

        final boolean queryImages = this.queryImages;
        final String[] columns = new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED,
                queryImages ? MediaStore.Images.Media.BUCKET_ID : MediaStore.Video.Media.BUCKET_ID,
                queryImages ?
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME : MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE
        };

        // Both the uri and the bucket columns switch on queryImages, so one pass yields either
        // images or videos, never both.
        final Uri uri = queryImages ?
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // There is no selection and no sort order, so every row of the chosen collection is read
        // in the provider's order.
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        // A null cursor or an empty result skips the loop and leaves both lists empty.
        if (cursor != null && cursor.moveToFirst()) {
            final int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            final int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            final int dateColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
            final int bucketIdColumn = cursor.getColumnIndex(
                    queryImages ? MediaStore.Images.Media.BUCKET_ID : MediaStore.Video.Media.BUCKET_ID);
            final int bucketNameColumn = cursor.getColumnIndex(
                    queryImages ? MediaStore.Images.Media.BUCKET_DISPLAY_NAME : MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            final int mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);

            // Checked after every row, so cancelling stops the scan early; rows read up to that
            // point stay in items.
            do {
                int bucketId = cursor.getInt(bucketIdColumn);
                MediaItem item = new MediaItem();
                item.id = cursor.getInt(idColumn);
                item.bucketId = bucketId;
                item.path = cursor.getString(dataColumn);
                String type = cursor.getString(mimeTypeColumn);
                MediaItem.setMimeType(item, type);


                // 只保留文件仍然存在的记录
                if (item.path != null && new File(item.path).exists()) {
                    MediaItem.setDateAdded(item, cursor.getLong(dateColumn));
                    items.add(item);

                    MediaBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new MediaBucket();
                        bucket.bucketId = bucketId;
                        bucket.name = cursor.getString(bucketNameColumn);
                        buckets.put(bucketId, bucket);
                        this.buckets.add(bucket);
                    }
                    // Each kept row overwrites the cover, so the cover ends as the bucket's last
                    // kept row. For example, rows A then B in bucket 7 give count 2 and cover B.
                    bucket.count++;
                    bucket.coverId = item.id;
                    bucket.coverPath = item.path;
                }
            } while (!isCancelled() && cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // A cancelled scan skips sorting, since its lists are never delivered.
        if (!isCancelled()) {
            sortBuckets();
        }

        return null;
    }

    protected void deliver(Void result) {
        if (isCancelled()) {
            return;
        }

        // The callback receives the task's own lists, not copies.
        callback.onScanned(items, buckets);
    }

    @Override
    protected Void doInBackground(Void... args) {
        return scan(args);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliver(result);
    }

    public interface ScanCallback {
        void onScanned(ArrayList<MediaItem> items, ArrayList<MediaBucket> buckets);
    }

    public static class MediaBucket {
        String name;
        String coverPath;
        int bucketId;
        int coverId;
        int count;

        /**
         * True only for a bucket named exactly Camera whose cover path contains a non-empty
         * external storage root.
         */
        boolean isCamera() {
            return name != null && coverPath != null &&
                    name.equals("Camera") &&
                    !TextUtils.isEmpty(StoragePaths.getInstance().getExternalRootDir()) &&
                    coverPath.contains(StoragePaths.getInstance().getExternalRootDir());
        }
    }

    public static class MediaItem implements Serializable {
        int id;
        int bucketId;
        String path;
        private String mimeType;
        private long dateAdded;
        /**
         * Final, and true unless the two-argument constructor sets it otherwise.
         */
        private final boolean local;

        public MediaItem() {
            this.local = true;
        }

        static long getDateAdded(MediaItem item) {
            return item.dateAdded;
        }

        static void setDateAdded(MediaItem item, long dateAdded) {
            item.dateAdded = dateAdded;
        }

        static void setMimeType(MediaItem item, String mimeType) {
            item.mimeType = mimeType;
        }

        public String getPath() {
            return this.path;
        }

        public boolean isLocal() {
            return this.local;
        }

        public String mimeType() {
            return this.mimeType;
        }

        public MediaItem(String path) {
            this.path = path;
            this.local = true;
        }

        public MediaItem(String path, boolean local) {
            this.path = path;
            this.local = local;
        }
    }
}
