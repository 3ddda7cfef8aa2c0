/*
 * Persists and reads per-page recording score rows in the SQLite table `score` through Room,
 * mapping each row to a PageRecordingScore. The constructor builds four write helpers once: an
 * insert-or-replace adapter, an update adapter and a delete adapter keyed on user_id and page_id,
 * plus a shared delete statement keyed on user_id and book_id. Each write method wraps its helper
 * in its own database transaction. Each read method acquires a pooled query, binds its arguments,
 * copies every cursor row into a new entity with the same column-by-column mapping, and always
 * closes the cursor and releases the query. The only shared state is the database and these
 * prepared-statement holders.
 */
package com.obvalia.daltenix.sqlite;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.obvalia.daltenix.sqlite.model.PageRecordingScore;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PageScoreDaoImpl implements ScoreDao {
  /**
   * Database every statement and transaction in this class runs against; the adapters below also
   * hold it so they can compile their SQL on demand.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity with INSERT OR REPLACE, so a row that collides with an existing key or
   * unique constraint replaces it instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPageRecordingScore;

  /**
   * Deletes by entity, matching only on user_id and page_id; every other field of the passed
   * entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPageRecordingScore;

  /**
   * Rewrites every column of the rows matching the entity's user_id and page_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPageRecordingScore;

  /**
   * Reusable compiled DELETE by user and book; callers must pair acquire with release so the
   * cached statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteScore;

  /**
   * Only supplies SQL text and binding logic here; each helper compiles its statement lazily when
   * first acquired, so construction does no database work.
   */
  public PageScoreDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageRecordingScore = new EntityInsertionAdapter<PageRecordingScore>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Twelve placeholders in the same order as the bind calls below; adding a column means
        // changing this list, the VALUES count and the bind indexes together.
        return "INSERT OR REPLACE INTO `score` (`time_stamp`,`user_id`,`product_id`,`book_id`,`page_id`,`audio_path`,`word_score`,`total_score`,`duration`,`upload_state`,`extra_value`,`failed_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PageRecordingScore entity) {
        // Slots are 1-based and follow the column list above, so slot 1 is time_stamp and slot 12
        // is failed_count.
        statement.bindLong(1, entity.getTimeStamp());
        statement.bindLong(2, entity.getUserId());
        statement.bindLong(3, entity.getProductid());
        statement.bindLong(4, entity.getBookid());
        statement.bindLong(5, entity.getPageid());
        // Text fields may be null in the entity; binding NULL explicitly keeps the slot filled,
        // since a String bind cannot take null.
        if (entity.getAudioPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAudioPath());
        }
        if (entity.getWordscore() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getWordscore());
        }
        if (entity.getTotalscore() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTotalscore());
        }
        // Numeric fields have no null branch because they are bound straight from the entity's
        // getters as long values.
        statement.bindLong(9, entity.getDuration());
        statement.bindLong(10, entity.getUploadState());
        if (entity.getExtraValue() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getExtraValue());
        }
        statement.bindLong(12, entity.getFailedCount());
      }
    };
    this.__deletionAdapterOfPageRecordingScore = new EntityDeletionOrUpdateAdapter<PageRecordingScore>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Removes every row that matches both values, so more than one row goes if several share
        // that user and page.
        return "DELETE FROM `score` WHERE `user_id` = ? AND `page_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PageRecordingScore entity) {
        // Only the two key values are bound, matching the two placeholders in the WHERE clause.
        statement.bindLong(1, entity.getUserId());
        statement.bindLong(2, entity.getPageid());
      }
    };
    this.__updateAdapterOfPageRecordingScore = new EntityDeletionOrUpdateAdapter<PageRecordingScore>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and roll back its changes,
        // which surfaces as an exception and then rolls back the enclosing transaction in
        // update().
        return "UPDATE OR ABORT `score` SET `time_stamp` = ?,`user_id` = ?,`product_id` = ?,`book_id` = ?,`page_id` = ?,`audio_path` = ?,`word_score` = ?,`total_score` = ?,`duration` = ?,`upload_state` = ?,`extra_value` = ?,`failed_count` = ? WHERE `user_id` = ? AND `page_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PageRecordingScore entity) {
        // Slots 1 to 12 fill the SET list in the same order the insert uses.
        statement.bindLong(1, entity.getTimeStamp());
        statement.bindLong(2, entity.getUserId());
        statement.bindLong(3, entity.getProductid());
        statement.bindLong(4, entity.getBookid());
        statement.bindLong(5, entity.getPageid());
        if (entity.getAudioPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAudioPath());
        }
        if (entity.getWordscore() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getWordscore());
        }
        if (entity.getTotalscore() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTotalscore());
        }
        statement.bindLong(9, entity.getDuration());
        statement.bindLong(10, entity.getUploadState());
        if (entity.getExtraValue() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getExtraValue());
        }
        statement.bindLong(12, entity.getFailedCount());
        // Slots 13 and 14 repeat user id and page id for the WHERE clause; for user 7 and page 42
        // slots 2 and 13 both hold 7, and slots 5 and 14 both hold 42, so a row is found by the
        // same values it is set to and its user and page never change.
        statement.bindLong(13, entity.getUserId());
        statement.bindLong(14, entity.getPageid());
      }
    };
    this.__preparedStmtOfDeleteScore = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Unlike the entity delete, this matches on book_id, so one call clears every page of that
        // book for the user, whatever the upload state.
        final String _query = "DELETE FROM score WHERE user_id =? AND book_id=?";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections, typed as a raw List; adding to it
   * throws UnsupportedOperationException.
   */
  public static List getEmptyList() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public List<PageRecordingScore> getScoresByUser(long userid) {
    // Newest first and capped at 30: if 45 rows for the user have upload_state 1, the 30 with the
    // largest time_stamp come back.
    final String _sql = "SELECT * FROM score WHERE user_id =? AND upload_state =1 ORDER BY time_stamp DESC LIMIT 30";
    // Takes a pooled query object sized for one argument; it must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userid);
    // Room check that throws when this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Passing false means the cursor is read directly rather than copied into memory first; null
    // gives no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws here instead
      // of misreading every row.
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfProductid = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfPageid = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_path");
      final int _cursorIndexOfWordscore = CursorUtil.getColumnIndexOrThrow(_cursor, "word_score");
      final int _cursorIndexOfTotalscore = CursorUtil.getColumnIndexOrThrow(_cursor, "total_score");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      final int _cursorIndexOfExtraValue = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_value");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_count");
      // Sizing the list to the row count avoids regrowth; with zero matches the loop never runs
      // and an empty list is returned, never null.
      final List<PageRecordingScore> _result = new ArrayList<PageRecordingScore>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageRecordingScore _item;
        final long _tmpTimeStamp;
        // Numeric columns are read without a null check because the entity holds them as
        // primitives.
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpProductid;
        _tmpProductid = _cursor.getLong(_cursorIndexOfProductid);
        final long _tmpBookid;
        _tmpBookid = _cursor.getLong(_cursorIndexOfBookid);
        final long _tmpPageid;
        _tmpPageid = _cursor.getLong(_cursorIndexOfPageid);
        final String _tmpAudioPath;
        // Text columns are checked for SQL NULL first so the entity gets a Java null rather than
        // whatever getString would produce.
        if (_cursor.isNull(_cursorIndexOfAudioPath)) {
          _tmpAudioPath = null;
        } else {
          _tmpAudioPath = _cursor.getString(_cursorIndexOfAudioPath);
        }
        final String _tmpWordscore;
        if (_cursor.isNull(_cursorIndexOfWordscore)) {
          _tmpWordscore = null;
        } else {
          _tmpWordscore = _cursor.getString(_cursorIndexOfWordscore);
        }
        final String _tmpTotalscore;
        if (_cursor.isNull(_cursorIndexOfTotalscore)) {
          _tmpTotalscore = null;
        } else {
          _tmpTotalscore = _cursor.getString(_cursorIndexOfTotalscore);
        }
        final int _tmpDuration;
        // duration, upload_state and failed_count are read as int although bound as long, so
        // stored values beyond int range would not survive the round trip.
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpUploadState;
        _tmpUploadState = _cursor.getInt(_cursorIndexOfUploadState);
        final String _tmpExtraValue;
        if (_cursor.isNull(_cursorIndexOfExtraValue)) {
          _tmpExtraValue = null;
        } else {
          _tmpExtraValue = _cursor.getString(_cursorIndexOfExtraValue);
        }
        final int _tmpFailedCount;
        _tmpFailedCount = _cursor.getInt(_cursorIndexOfFailedCount);
        // Constructor argument order must match the entity's constructor exactly; the shared types
        // (long, String, int) would let a swapped pair compile silently.
        _item = new PageRecordingScore(_tmpTimeStamp,_tmpUserId,_tmpProductid,_tmpBookid,_tmpPageid,_tmpAudioPath,_tmpWordscore,_tmpTotalscore,_tmpDuration,_tmpUploadState,_tmpExtraValue,_tmpFailedCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closes before the query is released, and both run even if mapping throws partway
      // through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(PageRecordingScore score) {
    // Same suspending-transaction guard as the reads; every write method starts with it before
    // opening a transaction.
    __db.assertNotSuspendingTransaction();
    // The single insert is wrapped in a transaction so that a failure rolls it back when
    // endTransaction runs without success marked.
    __db.beginTransaction();
    try {
      // The adapter acquires its shared statement, binds the entity and executes the insert.
      __insertionAdapterOfPageRecordingScore.insert(score);
      // Marks success only after the insert returned; an exception skips this, so the finally
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether success was marked, and always balances
      // beginTransaction.
      __db.endTransaction();
    }
  }

  @Override
  public void update(PageRecordingScore score) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded, so an entity that matches
      // no row updates nothing and raises no error.
      __updateAdapterOfPageRecordingScore.handle(score);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PageRecordingScore> getScoresByUserAndPage(long userid, long bookid) {
    // Despite the method name, the second filter is book_id, and there is no ORDER BY or LIMIT, so
    // every matching row with upload_state 1 is returned in unspecified order.
    final String _sql = "SELECT * FROM score WHERE user_id =? AND book_id=? AND upload_state =1 ";
    // Two argument slots: slot 1 gets the user id and slot 2 the book id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfProductid = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfPageid = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_path");
      final int _cursorIndexOfWordscore = CursorUtil.getColumnIndexOrThrow(_cursor, "word_score");
      final int _cursorIndexOfTotalscore = CursorUtil.getColumnIndexOrThrow(_cursor, "total_score");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      final int _cursorIndexOfExtraValue = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_value");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_count");
      final List<PageRecordingScore> _result = new ArrayList<PageRecordingScore>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageRecordingScore _item;
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpProductid;
        _tmpProductid = _cursor.getLong(_cursorIndexOfProductid);
        final long _tmpBookid;
        _tmpBookid = _cursor.getLong(_cursorIndexOfBookid);
        final long _tmpPageid;
        _tmpPageid = _cursor.getLong(_cursorIndexOfPageid);
        final String _tmpAudioPath;
        if (_cursor.isNull(_cursorIndexOfAudioPath)) {
          _tmpAudioPath = null;
        } else {
          _tmpAudioPath = _cursor.getString(_cursorIndexOfAudioPath);
        }
        final String _tmpWordscore;
        if (_cursor.isNull(_cursorIndexOfWordscore)) {
          _tmpWordscore = null;
        } else {
          _tmpWordscore = _cursor.getString(_cursorIndexOfWordscore);
        }
        final String _tmpTotalscore;
        if (_cursor.isNull(_cursorIndexOfTotalscore)) {
          _tmpTotalscore = null;
        } else {
          _tmpTotalscore = _cursor.getString(_cursorIndexOfTotalscore);
        }
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpUploadState;
        _tmpUploadState = _cursor.getInt(_cursorIndexOfUploadState);
        final String _tmpExtraValue;
        if (_cursor.isNull(_cursorIndexOfExtraValue)) {
          _tmpExtraValue = null;
        } else {
          _tmpExtraValue = _cursor.getString(_cursorIndexOfExtraValue);
        }
        final int _tmpFailedCount;
        _tmpFailedCount = _cursor.getInt(_cursorIndexOfFailedCount);
        _item = new PageRecordingScore(_tmpTimeStamp,_tmpUserId,_tmpProductid,_tmpBookid,_tmpPageid,_tmpAudioPath,_tmpWordscore,_tmpTotalscore,_tmpDuration,_tmpUploadState,_tmpExtraValue,_tmpFailedCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteScore(long userid, long bookid) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared compiled delete; arguments are bound before the transaction opens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteScore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userid);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, bookid);
    // Outer try ensures the statement is returned even if the transaction fails.
    try {
      __db.beginTransaction();
      try {
        // Affected-row count is ignored, so deleting a user and book with no rows is a silent
        // no-op.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Hands the statement back so the next deleteScore call can reuse it instead of compiling a
      // new one.
      __preparedStmtOfDeleteScore.release(_stmt);
    }
  }

  @Override
  public void delete(PageRecordingScore score) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the key-only DELETE from the deletion adapter inside this method's transaction; the
      // row count is discarded.
      __deletionAdapterOfPageRecordingScore.handle(score);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PageRecordingScore> getAllScores() {
    // Despite the name, returns only rows with upload_state 4 and at most 20; with no ORDER BY,
    // which 20 come back when more match is left to SQLite.
    final String _sql = "SELECT * FROM score WHERE upload_state =4 LIMIT 20";
    // Zero argument slots because the query has no placeholders; it is still released in the
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfProductid = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfPageid = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_path");
      final int _cursorIndexOfWordscore = CursorUtil.getColumnIndexOrThrow(_cursor, "word_score");
      final int _cursorIndexOfTotalscore = CursorUtil.getColumnIndexOrThrow(_cursor, "total_score");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      final int _cursorIndexOfExtraValue = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_value");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_count");
      final List<PageRecordingScore> _result = new ArrayList<PageRecordingScore>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageRecordingScore _item;
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpProductid;
        _tmpProductid = _cursor.getLong(_cursorIndexOfProductid);
        final long _tmpBookid;
        _tmpBookid = _cursor.getLong(_cursorIndexOfBookid);
        final long _tmpPageid;
        _tmpPageid = _cursor.getLong(_cursorIndexOfPageid);
        final String _tmpAudioPath;
        if (_cursor.isNull(_cursorIndexOfAudioPath)) {
          _tmpAudioPath = null;
        } else {
          _tmpAudioPath = _cursor.getString(_cursorIndexOfAudioPath);
        }
        final String _tmpWordscore;
        if (_cursor.isNull(_cursorIndexOfWordscore)) {
          _tmpWordscore = null;
        } else {
          _tmpWordscore = _cursor.getString(_cursorIndexOfWordscore);
        }
        final String _tmpTotalscore;
        if (_cursor.isNull(_cursorIndexOfTotalscore)) {
          _tmpTotalscore = null;
        } else {
          _tmpTotalscore = _cursor.getString(_cursorIndexOfTotalscore);
        }
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpUploadState;
        _tmpUploadState = _cursor.getInt(_cursorIndexOfUploadState);
        final String _tmpExtraValue;
        if (_cursor.isNull(_cursorIndexOfExtraValue)) {
          _tmpExtraValue = null;
        } else {
          _tmpExtraValue = _cursor.getString(_cursorIndexOfExtraValue);
        }
        final int _tmpFailedCount;
        _tmpFailedCount = _cursor.getInt(_cursorIndexOfFailedCount);
        _item = new PageRecordingScore(_tmpTimeStamp,_tmpUserId,_tmpProductid,_tmpBookid,_tmpPageid,_tmpAudioPath,_tmpWordscore,_tmpTotalscore,_tmpDuration,_tmpUploadState,_tmpExtraValue,_tmpFailedCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PageRecordingScore> getPendingScores() {
    // Same shape as getAllScores but for upload_state 3, again capped at 20 with no ordering.
    final String _sql = "SELECT * FROM score WHERE upload_state =3 LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfProductid = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfBookid = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfPageid = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_path");
      final int _cursorIndexOfWordscore = CursorUtil.getColumnIndexOrThrow(_cursor, "word_score");
      final int _cursorIndexOfTotalscore = CursorUtil.getColumnIndexOrThrow(_cursor, "total_score");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      final int _cursorIndexOfExtraValue = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_value");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_count");
      final List<PageRecordingScore> _result = new ArrayList<PageRecordingScore>(_cursor.getCount());
      // Each step of the cursor yields one new entity, so the list order is the cursor order.
      while(_cursor.moveToNext()) {
        final PageRecordingScore _item;
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpProductid;
        _tmpProductid = _cursor.getLong(_cursorIndexOfProductid);
        final long _tmpBookid;
        _tmpBookid = _cursor.getLong(_cursorIndexOfBookid);
        final long _tmpPageid;
        _tmpPageid = _cursor.getLong(_cursorIndexOfPageid);
        final String _tmpAudioPath;
        if (_cursor.isNull(_cursorIndexOfAudioPath)) {
          _tmpAudioPath = null;
        } else {
          _tmpAudioPath = _cursor.getString(_cursorIndexOfAudioPath);
        }
        final String _tmpWordscore;
        if (_cursor.isNull(_cursorIndexOfWordscore)) {
          _tmpWordscore = null;
        } else {
          _tmpWordscore = _cursor.getString(_cursorIndexOfWordscore);
        }
        final String _tmpTotalscore;
        if (_cursor.isNull(_cursorIndexOfTotalscore)) {
          _tmpTotalscore = null;
        } else {
          _tmpTotalscore = _cursor.getString(_cursorIndexOfTotalscore);
        }
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpUploadState;
        _tmpUploadState = _cursor.getInt(_cursorIndexOfUploadState);
        final String _tmpExtraValue;
        if (_cursor.isNull(_cursorIndexOfExtraValue)) {
          _tmpExtraValue = null;
        } else {
          _tmpExtraValue = _cursor.getString(_cursorIndexOfExtraValue);
        }
        final int _tmpFailedCount;
        _tmpFailedCount = _cursor.getInt(_cursorIndexOfFailedCount);
        // Same field mapping as the other reads; a change to the entity's columns has to be
        // repeated in all four read methods and both bind methods.
        _item = new PageRecordingScore(_tmpTimeStamp,_tmpUserId,_tmpProductid,_tmpBookid,_tmpPageid,_tmpAudioPath,_tmpWordscore,_tmpTotalscore,_tmpDuration,_tmpUploadState,_tmpExtraValue,_tmpFailedCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as the other reads: close the cursor, then return the query to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}
