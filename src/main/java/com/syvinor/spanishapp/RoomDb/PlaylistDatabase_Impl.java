/*
 * Opens the playlist_db file for Room. The first open creates the tables and records the identity
 * hash, and every open checks the stored table against the expected column set. It also registers
 * the Playlist table with the invalidation tracker and hands out a single PlaylistDaoImpl. The
 * version, the hash written in createAllTables, the hash passed to RoomOpenHelper, the CREATE
 * statement and onValidateSchema must all agree with one another and with the Playlist fields;
 * otherwise opening fails.
 */
package com.syvinor.spanishapp.RoomDb;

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

/**
 * Written by hand in the form room-compiler gives (room-compiler is not run in this build).
 */
public final class PlaylistDatabase_Impl extends PlaylistDatabase {
  /**
   * volatile, so the unlocked read in daoPlaylist sees a fully built DAO.
   */
  private volatile PlaylistDao _daoPlaylist;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 here must equal the version in the @Database annotation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns and NOT NULL flags must match onValidateSchema and the Playlist fields.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `listName` TEXT, `videoListName` TEXT, `containsSubVideos` INTEGER NOT NULL, `date` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper below, because Room reads
        // it back when opening to detect a changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb924d863703a5c230a1ec3cec728547')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After dropping the table, the callbacks are told that the data was wiped.
        _db.execSQL("DROP TABLE IF EXISTS `Playlist`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on the builder; PlaylistDatabase adds none, so this
        // loop may do nothing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker starts, because the tracker works on the open
        // database.
        mDatabase = _db;
        // This sets up the change tracking that makes the LiveData from getAllPlaylists query
        // again after each write.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops the sync triggers of FTS tables before a migration; this schema has no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(5);
        // Arguments are name, type, not-null flag, primary-key position, default value and how the
        // column was created; the not-null flags match the NOT NULL columns in the CREATE
        // statement.
        _columnsPlaylist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylist.put("listName", new TableInfo.Column("listName", "TEXT", false, 0, null, 1));
        _columnsPlaylist.put("videoListName", new TableInfo.Column("videoListName", "TEXT", false, 0, null, 1));
        _columnsPlaylist.put("containsSubVideos", new TableInfo.Column("containsSubVideos", "INTEGER", true, 0, null, 1));
        _columnsPlaylist.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylist = new TableInfo("Playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final TableInfo _existingPlaylist = TableInfo.read(_db, "Playlist");
        // An invalid result makes Room throw when the database is opened, with the Expected and
        // Found tables in the message.
        if (! _infoPlaylist.equals(_existingPlaylist)) {
          return new RoomOpenHelper.ValidationResult(false, "Playlist(com.syvinor.spanishapp.RoomDb.Playlist).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "fb924d863703a5c230a1ec3cec728547", "464c5ec6bee9eacf1ec5a1ad6d39dc38");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The file name comes from the builder, which is playlist_db.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches only the Playlist table, so any table that a LiveData query reads must
    // be listed here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Playlist");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Playlist`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after the transaction ends, to shrink the file; VACUUM
      // is skipped while an outer transaction is still open, since it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PlaylistDao daoPlaylist() {
    // The fast path reads without a lock; the second check inside the lock makes sure only one DAO
    // is ever built.
    if (_daoPlaylist != null) {
      return _daoPlaylist;
    } else {
      synchronized(this) {
        if(_daoPlaylist == null) {
          _daoPlaylist = new PlaylistDaoImpl(this);
        }
        return _daoPlaylist;
      }
    }
  }
}
