/*
 * Room implementation of the app database holding one table, VIDEO_INFO. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates the schema at version 1, then
 * passes it to the configured SQLite helper factory. createInvalidationTracker tells Room which
 * table to watch for changes, clearAllTables empties it, and videoInfoDao lazily creates one DAO
 * shared by all callers.
 */
package com.cytevia.multicam.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cytevia.multicam.data.database.dao.VideoInfoDao;
import com.cytevia.multicam.data.database.dao.VideoInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so the unlocked first read in videoInfoDao sees a DAO fully published by another
  // thread.
  private volatile VideoInfoDao _videoInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1; the first string passed after the delegate is the same
    // value createAllTables writes into room_master_table.
    RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // ID is the sole primary key and every column is NOT NULL, so inserting a row with any
        // field missing fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VIDEO_INFO` (`ID` TEXT NOT NULL, `SERVER_GUID` TEXT NOT NULL, `PATH` TEXT NOT NULL, `FPS` INTEGER NOT NULL, `ORIENTATION` INTEGER NOT NULL, `CAMERA_SIDE` INTEGER NOT NULL, `BYTE_SIZE` INTEGER NOT NULL, `WIDTH` INTEGER NOT NULL, `HEIGHT` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema hash; INSERT OR REPLACE keeps a single such row even if this
        // runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f6d2e9c55bf9e97d53bb28ace116e40f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `VIDEO_INFO`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialized and before callbacks
        // run, so both can use the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema as Column(name, type, notNull, primaryKeyPosition): ID is
        // primary-key column 1, the other eight are 0, and there are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsVIDEOINFO = new HashMap<String, TableInfo.Column>(9);
        _columnsVIDEOINFO.put("ID", new TableInfo.Column("ID", "TEXT", true, 1));
        _columnsVIDEOINFO.put("SERVER_GUID", new TableInfo.Column("SERVER_GUID", "TEXT", true, 0));
        _columnsVIDEOINFO.put("PATH", new TableInfo.Column("PATH", "TEXT", true, 0));
        _columnsVIDEOINFO.put("FPS", new TableInfo.Column("FPS", "INTEGER", true, 0));
        _columnsVIDEOINFO.put("ORIENTATION", new TableInfo.Column("ORIENTATION", "INTEGER", true, 0));
        _columnsVIDEOINFO.put("CAMERA_SIDE", new TableInfo.Column("CAMERA_SIDE", "INTEGER", true, 0));
        _columnsVIDEOINFO.put("BYTE_SIZE", new TableInfo.Column("BYTE_SIZE", "INTEGER", true, 0));
        _columnsVIDEOINFO.put("WIDTH", new TableInfo.Column("WIDTH", "INTEGER", true, 0));
        _columnsVIDEOINFO.put("HEIGHT", new TableInfo.Column("HEIGHT", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVIDEOINFO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVIDEOINFO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVIDEOINFO = new TableInfo("VIDEO_INFO", _columnsVIDEOINFO, _foreignKeysVIDEOINFO, _indicesVIDEOINFO);
        final TableInfo _existingVIDEOINFO = TableInfo.read(_db, "VIDEO_INFO");
        // Any difference from the table on disk, e.g. a missing HEIGHT column or a nullable FPS,
        // stops opening with both schema descriptions in the message.
        if (! _infoVIDEOINFO.equals(_existingVIDEOINFO)) {
          throw new IllegalStateException("Migration didn't properly handle VIDEO_INFO(com.cytevia.multicam.data.models.VideoInfo).\n"
                  + " Expected:\n" + _infoVIDEOINFO + "\n"
                  + " Found:\n" + _existingVIDEOINFO);
        }
      }
    }, "f6d2e9c55bf9e97d53bb28ace116e40f", "2f3c55e971787f5570d422f16fb5e2e6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; only VIDEO_INFO is tracked, so observers are notified of changes
    // to that table alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VIDEO_INFO");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VIDEO_INFO`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run after endTransaction so they fall outside this transaction;
      // VACUUM is skipped while a caller's outer transaction is still open, because SQLite will
      // not vacuum inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VideoInfoDao videoInfoDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock; the second null
    // check under the lock stops two threads that both saw null from each building a DAO.
    if (_videoInfoDao != null) {
      return _videoInfoDao;
    } else {
      synchronized(this) {
        if(_videoInfoDao == null) {
          _videoInfoDao = new VideoInfoDao_Impl(this);
        }
        return _videoInfoDao;
      }
    }
  }
}
