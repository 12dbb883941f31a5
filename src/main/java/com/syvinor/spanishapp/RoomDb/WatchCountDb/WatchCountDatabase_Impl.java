/*
 * Supplies the concrete database behind WatchCountDatabase: it opens the SQLite file, creates or
 * checks the WatchCountObject table, tracks changes to that table and hands out a single
 * WatchCountDao. createOpenHelper wires in a delegate whose callbacks run when the file is
 * created, opened or migrated. The delegate's schema check rejects a table that differs from the
 * expected columns. clearAllTables empties the table and compacts the file, and daoWatchCount
 * creates the DAO once per database object.
 */
package com.syvinor.spanishapp.RoomDb.WatchCountDb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WatchCountDatabase_Impl extends WatchCountDatabase {
  /**
   * Volatile so that a DAO built under the lock in daoWatchCount is fully visible to threads that
   * read the field without locking.
   */
  private volatile WatchCountDao _daoWatchCount;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 must match the version declared on WatchCountDatabase; the hash
    // strings passed after the delegate are checked against the identity stored in
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a new file: creates the table with videoId as primary key and all four
        // columns NOT NULL, then records the identity in room_master_table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WatchCountObject` (`videoId` TEXT NOT NULL, `viewCount` INTEGER NOT NULL, `songWatchedDuration` INTEGER NOT NULL, `optimizedVideoWatchCount` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '964804ac77401c517018285c065e01d4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called when the schema is rebuilt without a migration; drops the table and tells each
        // registered callback that the data was lost.
        _db.execSQL("DROP TABLE IF EXISTS `WatchCountObject`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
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
        // The open database and the invalidation tracker are set up first, so both are in place
        // when the registered callbacks run.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of the table and compares it with the one read from the file;
        // a mismatch is returned as a failure that carries both descriptions.
        final HashMap<String, TableInfo.Column> _columnsWatchCountObject = new HashMap<String, TableInfo.Column>(4);
        // videoId is the only column with a primary-key position (1), and every column is marked
        // not null.
        _columnsWatchCountObject.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, 1));
        _columnsWatchCountObject.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, 1));
        _columnsWatchCountObject.put("songWatchedDuration", new TableInfo.Column("songWatchedDuration", "INTEGER", true, 0, null, 1));
        _columnsWatchCountObject.put("optimizedVideoWatchCount", new TableInfo.Column("optimizedVideoWatchCount", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchCountObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatchCountObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchCountObject = new TableInfo("WatchCountObject", _columnsWatchCountObject, _foreignKeysWatchCountObject, _indicesWatchCountObject);
        final TableInfo _existingWatchCountObject = TableInfo.read(_db, "WatchCountObject");
        if (! _infoWatchCountObject.equals(_existingWatchCountObject)) {
          return new RoomOpenHelper.ValidationResult(false, "WatchCountObject(com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject).\n"
                  + " Expected:\n" + _infoWatchCountObject + "\n"
                  + " Found:\n" + _existingWatchCountObject);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "964804ac77401c517018285c065e01d4", "82497d3e6eafee6ebcd584e437989688");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the WatchCountObject table is observed, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WatchCountObject");
  }

  @Override
  public void clearAllTables() {
    // Must be called off the main thread; the delete runs in a transaction and is rolled back if
    // it throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WatchCountObject`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs even when the delete failed; VACUUM is skipped while an outer
      // transaction is open because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WatchCountDao daoWatchCount() {
    // Fast path without locking; the second null check inside the lock stops two threads from each
    // creating a DAO.
    if (_daoWatchCount != null) {
      return _daoWatchCount;
    } else {
      synchronized(this) {
        if(_daoWatchCount == null) {
          _daoWatchCount = new WatchCountDaoImpl(this);
        }
        return _daoWatchCount;
      }
    }
  }
}
