/*
 * Stores messages as JSON text in a private-chat or group-chat table of the signed-in user's
 * database, each row also carrying a sid, a cid and a time. Every method fetches the database for
 * the current user id at call time. Paging reads newest first by cid and time, skips and
 * afterwards deletes rows whose text is not valid JSON, and reports a time to resume from.
 */
package chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.Logger2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.account.AccountManager2;

public abstract class ChatMessageTable {
    /**
     * Can be rerun, since the table and both indexes are only created when missing. The (cid,
     * time) index serves the paged reads, and index names are built from the table name, such as
     * idx_group_chat_msg_sid.
     */
    public static void createTables(SQLiteDatabase db, String table) {
        String sql = "create table if not exists " + table +
                "(_id integer primary key, sid integer, cid integer, time integer, data text not null);";
        db.execSQL(sql);

        String sidIndex = "idx_" + table + "_sid";
        sql = "create index if not exists " + sidIndex + " on " + table + "(sid);";
        db.execSQL(sql);

        String timeIndex = "idx_" + table + "_cid_time";
        sql = "create index if not exists " + timeIndex + " on " + table + "(cid, time);";
        db.execSQL(sql);
    }

    /**
     * True when the cursor has a first row, that is when at least one row has this sid.
     */
    public static boolean hasMessages(Context ctx, String table, long sid) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        Cursor cursor = db.query(table, null, "sid=?", new String[]{Long.toString(sid)}, null, null, null);
        boolean valid = cursor.moveToFirst();
        cursor.close();
        return valid;
    }

    /**
     * Leaves _id out so SQLite assigns a new row id and returns it. SQLiteDatabase.insert returns
     * -1 on failure.
     */
    public static long insertMessage(Context ctx, String table, long sid, long cid, long time, JSONObject data) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        ContentValues row = new ContentValues();
        row.put("sid", sid);
        row.put("cid", cid);
        row.put("time", time);
        row.put("data", data.toString());
        return db.insert(table, null, row);
    }

    /**
     * Returns null when no row matches, and only the first row the cursor yields when several
     * match. If the stored text is not valid JSON, the record is still returned with data left
     * null.
     */
    public static MessageRecord queryMessage(Context ctx, String table, long sid, long cid) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        Cursor cursor = db.query(table, null, "sid=? and cid=?",
                new String[]{Long.toString(sid), Long.toString(cid)}, null, null, null);

        MessageRecord record = null;
        if (cursor.moveToFirst()) {
            record = new MessageRecord();
            record.id = cursor.getLong(cursor.getColumnIndex("_id"));

            String data = cursor.getString(cursor.getColumnIndex("data"));
            Logger2.debug("valid: data:" + data);
            try {
                record.data = new JSONObject(data);
            } catch (JSONException e) {
                Logger2.error("invalid data, id: " + record.id);
            }
        }
        cursor.close();
        return record;
    }

    /**
     * Pass lastTime 0 for the newest page, then the returned lastMessageTime for later pages. With
     * count 20 and 21 matching rows, 21 are fetched, hasMore is true and lastMessageTime is the
     * 21st row's time, and that record is then dropped. Because the next query uses time<=, the
     * 21st row opens the following page.
     */
    public static MessagePage queryPage(Context ctx, String table, long cid, long lastTime, int count) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());

        MessagePage p = new MessagePage();

        ArrayList<MessageRecord> messages = new ArrayList<MessageRecord>();
        ArrayList<Long> deleteIds = new ArrayList<Long>();

        // one extra row is fetched to tell whether another page exists
        Cursor cursor;
        if (lastTime == 0) {
            cursor = db.query(table, new String[]{"_id", "data", "time"}, "cid=?", new String[]{Long.toString(cid)}, null, null, "time desc", (count + 1) + "");
        } else {
            cursor = db.query(table, new String[]{"_id", "data", "time"}, "cid=? and time<=?",
                    new String[]{Long.toString(cid), Long.toString(lastTime)}, null, null, "time desc", (count + 1) + "");
        }
        Logger2.info("queryPageByChatIdOrderByTimeDesc count = " + cursor.getCount());
        if (cursor.getCount() > count) {
            MessagePage.setHasMore(p, true);
        } else {
            MessagePage.setHasMore(p, false);
        }

        int index = 0;

        while (cursor.moveToNext()) {
            // index counts every row read, valid or not, so this test hits the cursor's final row.
            if (index == cursor.getCount() - 1) {
                MessagePage.setLastMessageTime(p, cursor.getLong(cursor.getColumnIndex("time")));
            }
            index++;

            MessageRecord record = new MessageRecord();
            record.id = cursor.getLong(cursor.getColumnIndex("_id"));

            String data = cursor.getString(cursor.getColumnIndex("data"));
            try {
                record.data = new JSONObject(data);
            } catch (JSONException e) {
                Logger2.error("invalid data, id: " + record.id);
                // Unparseable rows are left out of the page and deleted only after the cursor is
                // closed.
                deleteIds.add(record.id);
                continue;
            }

            messages.add(record);
        }
        cursor.close();

        if (MessagePage.hasMoreOf(p) && !messages.isEmpty()) {
            messages.remove(messages.size() - 1);
        }

        if (!deleteIds.isEmpty()) {
            // deleteMessage fetches the database again, which returns this same instance while the
            // user id is unchanged, so every delete runs in this transaction.
            db.beginTransaction();
            for (Long id : deleteIds) {
                deleteMessage(ctx, table, id);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        MessagePage.setMessages(p, messages);
        return p;
    }

    /**
     * Does nothing for a null or empty table name, and removes at most one row because _id is the
     * primary key.
     */
    public static void deleteMessage(Context ctx, String table, long id) {
        if (TextUtils.isEmpty(table)) {
            return;
        }
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        db.delete(table, "_id=?", new String[]{Long.toString(id)});
    }

    /**
     * This method and the next two open or switch to the current user's database before checking
     * the table name.
     */
    public static void deleteByChat(Context ctx, String table, long cid) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        if (TextUtils.isEmpty(table)) {
            return;
        }
        db.delete(table, "cid=?", new String[]{Long.toString(cid)});
    }

    public static void deleteBySidAndCid(Context ctx, String table, long sid, long cid) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        if (TextUtils.isEmpty(table)) {
            return;
        }
        db.delete(table, "sid=? and cid=?", new String[]{Long.toString(sid), Long.toString(cid)});
    }

    /**
     * Removes rows of every cid whose time is at or before lastTime.
     */
    public static void deleteBefore(Context ctx, String table, long lastTime) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        if (TextUtils.isEmpty(table)) {
            return;
        }
        db.delete(table, "time<=?", new String[]{Long.toString(lastTime)});
    }

    /**
     * Writes under the given _id, replacing any existing row with that id or inserting a new one.
     */
    public static void replaceMessage(Context ctx, String table, long id, long sid, long cid, long time, JSONObject data) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("sid", sid);
        row.put("cid", cid);
        row.put("time", time);
        row.put("data", data.toString());
        db.replace(table, null, row);
    }

    /**
     * id holds the row's _id. data is null when the stored text could not be parsed.
     */
    public static class MessageRecord {
        public long id;
        public JSONObject data;
    }

    /**
     * Callers outside this package can only read it, because the static setters used by queryPage
     * are package-private.
     */
    public static class MessagePage {
        private ArrayList<MessageRecord> messages;
        private boolean hasMore;
        private long lastMessageTime;

        public ArrayList<MessageRecord> getMessages() {
            return messages;
        }

        public boolean hasMore() {
            return hasMore;
        }

        public long lastMessageTime() {
            return lastMessageTime;
        }

        static boolean hasMoreOf(MessagePage page) {
            return page.hasMore;
        }

        static void setHasMore(MessagePage page, boolean hasMore) {
            page.hasMore = hasMore;
        }

        static void setLastMessageTime(MessagePage page, long lastMessageTime) {
            page.lastMessageTime = lastMessageTime;
        }

        static void setMessages(MessagePage page, ArrayList<MessageRecord> messages) {
            page.messages = messages;
        }
    }

    public static final String PRIVATE_CHAT_TABLE = "single_chat_msg";
    public static final String GROUP_CHAT_TABLE = "group_chat_msg";
}
