/*
 * Room's concrete AppDatabase for schema version 1, whose only table is `score`. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops and validates that table and relays create,
 * open and destructive-migration events to the registered callbacks. The final helper comes from
 * the configuration's own factory. The score DAO is created lazily and shared, clearAllTables
 * empties the table and then compacts the file, and the invalidation tracker watches `score`
 * alone.
 */
package com.obvalia.daltenix.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * It is volatile so the double-checked lazy creation in getPageRecordingScoreDao publishes a
   * fully built DAO to other threads.
   */
  private volatile ScoreDao scoreDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version Room compares with the stored database to
    // decide whether migration is needed.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // The composite key (user_id, page_id) allows one row per user and page. Only word_score,
        // total_score and extra_value may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `score` (`time_stamp` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `product_id` INTEGER NOT NULL, `book_id` INTEGER NOT NULL, `page_id` INTEGER NOT NULL, `audio_path` TEXT NOT NULL, `word_score` TEXT, `total_score` TEXT, `duration` INTEGER NOT NULL, `upload_state` INTEGER NOT NULL, `extra_value` TEXT, `failed_count` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `page_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room stores the schema identity hash in a single row with the fixed id 42. It must equal
        // the identity hash passed to RoomOpenHelper below, and INSERT OR REPLACE keeps it a
        // single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7edc8e239ec6efa5cb198e1d58e2f49a')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `score`");
        // mCallbacks is null when no callbacks were registered, so each relay loop checks for that
        // first.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is set up before user callbacks run,
        // so callbacks already see an open database with a working tracker.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Column arguments are name, type, notNull, primary-key position, default and
        // created-from. For example, user_id has position 1 and page_id has position 2, matching
        // PRIMARY KEY(`user_id`, `page_id`), while 0 marks a column outside the key.
        final HashMap<String, TableInfo.Column> _columnsScore = new HashMap<String, TableInfo.Column>(12);
        _columnsScore.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, 1));
        _columnsScore.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsScore.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0, null, 1));
        _columnsScore.put("book_id", new TableInfo.Column("book_id", "INTEGER", true, 0, null, 1));
        _columnsScore.put("page_id", new TableInfo.Column("page_id", "INTEGER", true, 2, null, 1));
        _columnsScore.put("audio_path", new TableInfo.Column("audio_path", "TEXT", true, 0, null, 1));
        _columnsScore.put("word_score", new TableInfo.Column("word_score", "TEXT", false, 0, null, 1));
        _columnsScore.put("total_score", new TableInfo.Column("total_score", "TEXT", false, 0, null, 1));
        _columnsScore.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsScore.put("upload_state", new TableInfo.Column("upload_state", "INTEGER", true, 0, null, 1));
        _columnsScore.put("extra_value", new TableInfo.Column("extra_value", "TEXT", false, 0, null, 1));
        _columnsScore.put("failed_count", new TableInfo.Column("failed_count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScore = new TableInfo("score", _columnsScore, _foreignKeysScore, _indicesScore);
        final TableInfo _existingScore = TableInfo.read(_db, "score");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // prints both the expected and the found table.
        if (!_infoScore.equals(_existingScore)) {
          return new RoomOpenHelper.ValidationResult(false, "score(com.obvalia.daltenix.sqlite.model.PageRecordingScore).\n"
                  + " Expected:\n" + _infoScore + "\n"
                  + " Found:\n" + _existingScore);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7edc8e239ec6efa5cb198e1d58e2f49a", "91e90ea0cf3ed7134b3c52e529b7616c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing tables is disk work, so this call must not run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `score`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction ends, so deleted pages reach the main file
      // before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `score` is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "score");
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    return new ArrayList();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ScoreDao.class, PageScoreDaoImpl.getEmptyList());
    return _typeConvertersMap;
  }

  @Override
  public ScoreDao getPageRecordingScoreDao() {
    // Fast path with no locking. The null check is repeated inside synchronized so two threads
    // cannot each create a DAO.
    if (scoreDao != null) {
      return scoreDao;
    } else {
      synchronized(this) {
        if(scoreDao == null) {
          scoreDao = new PageScoreDaoImpl(this);
        }
        return scoreDao;
      }
    }
  }
}
