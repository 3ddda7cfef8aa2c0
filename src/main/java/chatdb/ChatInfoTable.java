/*
 * Stores one JSON summary row per chat in the chat_info table of the signed-in user's database,
 * keyed by chat id and sorted by a range time. Saving overwrites by id, deleting removes by id,
 * and listing returns parsed chat items with the newest range time first.
 */
package chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import cn.weldalor.im.chat.ChatItem;
import com.obvalia.account.AccountManager2;

public abstract class ChatInfoTable {
    static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists chat_info(_id integer primary key, range_time integer, data text not null);");
    }

    public static ArrayList queryChats(Context ctx, int count) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());

        ArrayList chats = new ArrayList();

        // An empty limit string means no limit, so a count of zero or below returns every row,
        // while a count of 20 gives a limit of "20".
        String limit = "";
        if (count > 0) {
            limit = limit + count;
        }

        Cursor c = db.query("chat_info", new String[]{"data"}, null, null, null, null, "range_time desc", limit);
        while (c.moveToNext()) {
            // A row whose text fails to parse is logged and left out of the result, but it stays
            // in the table.
            try {
                JSONObject data = new JSONObject(c.getString(c.getColumnIndex("data")));
                ChatItem chatItem = ChatItem.fromJson(data);
                chats.add(chatItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        c.close();

        return chats;
    }

    public static void deleteChat(Context ctx, long chatId) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());
        db.delete("chat_info", "_id=?", new String[]{Long.toString(chatId)});
    }

    public static void saveChat(Context ctx, long chatId, long rangeTime, JSONObject chatData) {
        SQLiteDatabase db = ChatDatabaseHelper.getDatabase(ctx, AccountManager2.getInstance().getUserId());

        ContentValues row = new ContentValues();
        row.put("_id", chatId);
        row.put("range_time", rangeTime);
        row.put("data", chatData.toString());

        // replace removes any row with the same _id before inserting, so saving also updates an
        // existing chat.
        db.replace("chat_info", null, row);
    }
}
