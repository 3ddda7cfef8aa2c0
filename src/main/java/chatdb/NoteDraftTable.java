/*
 * Creates the note_draft table, whose photos column may not be null, and an index on u_time. The
 * index is named from the table, giving idx_note_draft_u_time.
 */
package chatdb;

import android.database.sqlite.SQLiteDatabase;

public abstract class NoteDraftTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + NOTE_DRAFT_TABLE +
                "(_id integer primary key, title text, content text, c_time integer, u_time integer, photos text not null);");
        db.execSQL("create index if not exists " + TIME_INDEX +
                " on " + NOTE_DRAFT_TABLE + "(" + TIME_INDEX_COLUMN + ");");
    }

    public static final String NOTE_DRAFT_TABLE = "note_draft";
    public static final String TIME_INDEX = "idx_" + NOTE_DRAFT_TABLE + "_u_time";
    public static final String TIME_INDEX_COLUMN = "u_time";
}
