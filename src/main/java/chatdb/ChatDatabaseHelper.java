/*
 * Keeps one open SQLite database per user id, in a file named from that id, and hands it out
 * through a static accessor. Asking for a different id closes the current helper first. Creating
 * or migrating the schema, in either direction, runs the create statements for the message, chat
 * info and note draft tables.
 */
package chatdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger2;

public class ChatDatabaseHelper extends SQLiteOpenHelper {
    private static ChatDatabaseHelper instance;
    private long uid;
    private SQLiteDatabase database;

    private ChatDatabaseHelper(Context ctx, long uid) {
        super(ctx, "db_" + uid, null, CURRENT_VERSION);
        Logger2.info("uid: " + uid);

        this.uid = uid;
        this.database = getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase(Context ctx, long uid) {
        //切换数据库
        if (instance != null && instance.uid != uid) {
            instance.close();
            instance = null;
        }

        if (instance == null) {
            instance = new ChatDatabaseHelper(ctx, uid);
        }
        return instance.database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ChatMessageTable.createTables(db, ChatMessageTable.PRIVATE_CHAT_TABLE);
        ChatMessageTable.createTables(db, ChatMessageTable.GROUP_CHAT_TABLE);
        ChatInfoTable.createTable(db);
        NoteDraftTable.createTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every create statement uses "if not exists", so rerunning them keeps existing tables and
        // rows as they are.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    private static final int CURRENT_VERSION = 4;
}
