/*
 * Keeps like and unlike state for audio items in a per-user SQLite database named "media_" plus
 * the uid. A single-thread executor runs every read and write, so the work is serialized and
 * like/unlike return before the row is written. The first opening of the database queues a purge
 * of unliked rows, so unlike marks survive only until the next open. getInstance hands out one
 * instance per uid and closes the previous one when the uid changes.
 */
package com.alvevel.cartoon.audio.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.cartoon.audio.model.CartoonMultimedia;

import app.util.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All database access in this class runs on the executor thread, which is why the lazy open in
 * getWritableDb needs no lock.
 */
public class CartoonAudioLikeDb extends SQLiteOpenHelper {

    private long uid;
    private ExecutorService executor;
    private volatile SQLiteDatabase database;
    private Handler handler;

    private static volatile CartoonAudioLikeDb instance;

    private CartoonAudioLikeDb(Context context, long uid) {
        // Version 1 with one file per uid, so each account's likes are stored apart.
        super(context, "media_" + uid, null, 1);

        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());

        Logger2.info("uid: " + uid);
        this.uid = uid;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUDIO_ID is the item id and primary key, AUDIO_MODEL holds the item as JSON, and
        // AUDIO_STATE is 1 for liked and 0 for unliked.
        String sql = "create table if not exists CARTOON_AUDIO_LIKE"
                + "(AUDIO_ID integer primary key, AUDIO_MODEL text not null, AUDIO_STATE integer);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Removes every unliked row; it is queued behind the task that first opened the database.
     */
    private void deleteUnlikedRecords() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDb();
                db.delete("CARTOON_AUDIO_LIKE", "AUDIO_STATE=0", null);
            }
        });
    }

    /**
     * A different uid replaces the current instance, which closes once its queued work has run. The
     * application context is used so no Activity is held.
     */
    public synchronized static CartoonAudioLikeDb getInstance(Context context, long uid) {
        if (instance != null) {
            if (instance.uid != uid) {
                final CartoonAudioLikeDb old = instance;
                old.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        old.close();
                    }
                });
                instance = null;
            }
        }

        if (instance == null) {
            instance = new CartoonAudioLikeDb(context.getApplicationContext(), uid);
        }

        return instance;
    }

    /**
     * Opens the database on the first call and queues the purge; later calls return the cached
     * handle.
     */
    private SQLiteDatabase getWritableDb() {
        if (database == null) {
            database = getWritableDatabase();
            deleteUnlikedRecords();
        }

        return database;
    }

    /**
     * Upserts one row on the executor. Each exception is swallowed, so a failed write leaves the
     * table as it was and the caller is not told.
     */
    private void saveLikeState(final CartoonMultimedia multimedia, final boolean state) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDb();
                Cursor cursor = db.query("CARTOON_AUDIO_LIKE", new String[]{"AUDIO_ID", "AUDIO_MODEL", "AUDIO_STATE"},
                        "AUDIO_ID=?", new String[]{String.valueOf(multimedia.getMultimedia_id())},
                        null, null, null, null);

                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("AUDIO_STATE");
                        boolean liked = cursor.getInt(index) == 1;
                        // When the stored state already matches, nothing is written; the finally
                        // block still closes the cursor.
                        if (liked == state) return;

                        ContentValues values = new ContentValues();
                        values.put("AUDIO_ID", multimedia.getMultimedia_id());
                        values.put("AUDIO_MODEL", JsonConvertUtils.toJson(multimedia));
                        values.put("AUDIO_STATE", state ? 1 : 0);
                        // A state change rewrites the stored JSON too, so the model reflects the
                        // latest copy passed in.
                        db.update("CARTOON_AUDIO_LIKE", values, "AUDIO_ID=?",
                                new String[]{String.valueOf(multimedia.getMultimedia_id())});
                    } else {
                        // An unlike for an item with no row still inserts a row with state 0, and
                        // the next open purges it.
                        ContentValues values = new ContentValues();
                        values.put("AUDIO_ID", multimedia.getMultimedia_id());
                        values.put("AUDIO_MODEL", JsonConvertUtils.toJson(multimedia));
                        values.put("AUDIO_STATE", state ? 1 : 0);
                        db.insert("CARTOON_AUDIO_LIKE", null, values);
                    }
                } catch (Exception ignored) {
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * A null item is ignored; the write happens later on the executor.
     */
    public void like(CartoonMultimedia multimedia) {
        if (multimedia == null) return;
        saveLikeState(multimedia, true);
    }

    public void unlike(CartoonMultimedia multimedia) {
        if (multimedia == null) return;
        saveLikeState(multimedia, false);
    }
}
