/*
 * Implements PlaylistDao over the one Playlist table. The constructor builds three statement
 * adapters once; each write method runs its adapter inside a transaction, and getAllPlaylists
 * returns LiveData that Room's invalidation tracker refreshes. Insert and update share
 * bindPlaylist, so the column order lives in one place, and list and date values pass through
 * PlaylistConverters both when written and when read.
 */
package com.syvinor.spanishapp.RoomDb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Written by hand in the form room-compiler gives (room-compiler is not run in this build).
 */
public final class PlaylistDaoImpl implements PlaylistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  private final EntityDeletionOrUpdateAdapter<Playlist> __deletionAdapterOfPlaylist;

  private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  public PlaylistDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0): an id of 0 (not stored yet) lets SQLite give the next id.
        return "INSERT OR ABORT INTO `Playlist` (`id`,`listName`,`videoListName`,`containsSubVideos`,`date`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // Parameter 1 feeds nullif, so a Playlist whose id is still 0 gets a new id from SQLite.
        bindPlaylist(stmt, value);
      }
    };
    this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Playlist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // Only the id is bound, so the other fields of the passed object do not matter, and an id
        // with no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Playlist` SET `id` = ?,`listName` = ?,`videoListName` = ?,`containsSubVideos` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        bindPlaylist(stmt, value);
        // Parameter 6 is the WHERE id; it has the same value as parameter 1, so the row keeps its
        // id.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  // Binds the five columns in table order, 1 id to 5 date.
  private static void bindPlaylist(SupportSQLiteStatement stmt, Playlist value) {
    stmt.bindLong(1, value.getId());
    if (value.getListName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getListName());
    }
    // The list is stored as JSON text, for example ["a","b"]; a null list is stored as NULL.
    final String _tmp = PlaylistConverters.fromVideoList(value.getVideoListName());
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, _tmp);
    }
    // The column is INTEGER NOT NULL, so the boolean is written as 1 or 0.
    stmt.bindLong(4, value.getContainsSubVideos() ? 1 : 0);
    final Long _tmp_1 = PlaylistConverters.fromDate(value.getDate());
    if (_tmp_1 == null) {
      stmt.bindNull(5);
    } else {
      // The date is stored as milliseconds since the epoch.
      stmt.bindLong(5, _tmp_1);
    }
  }

  @Override
  public void insertPlaylist(Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id that SQLite assigns is not written back into playlist; the new row's id is seen
      // only when it is read through getAllPlaylists.
      __insertionAdapterOfPlaylist.insert(playlist);
      // If this step is skipped, for example because insert threw, endTransaction rolls the
      // transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePlaylist(Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is not used here.
      __deletionAdapterOfPlaylist.handle(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePlaylist(Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylist.handle(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Playlist>> getAllPlaylists() {
    final String _sql = "SELECT * FROM Playlist ORDER BY id";
    // The query has no arguments; finalize below returns this statement to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again on Room's query executor whenever the Playlist table changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Playlist"}, false, new Callable<List<Playlist>>() {
      @Override
      public List<Playlist> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
          final int _cursorIndexOfVideoListName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoListName");
          final int _cursorIndexOfContainsSubVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "containsSubVideos");
          // getColumnIndexOrThrow throws if a column is missing, which can only happen if the
          // table differs from the schema checked when the database is opened.
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // Always an ArrayList (callers cast the emitted list to one).
          final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpListName = _cursor.getString(_cursorIndexOfListName);
            final ArrayList<String> _tmpVideoListName = PlaylistConverters.toVideoList(_cursor.getString(_cursorIndexOfVideoListName));
            final boolean _tmpContainsSubVideos = _cursor.getInt(_cursorIndexOfContainsSubVideos) != 0;
            // The isNull check is needed because getLong returns 0 for NULL, which would turn a
            // missing date into the epoch.
            final Long _tmp = _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate);
            final Date _tmpDate = PlaylistConverters.toDate(_tmp);
            final Playlist _item = new Playlist(_tmpListName, _tmpVideoListName, _tmpContainsSubVideos, _tmpDate);
            // The constructor takes no id, so it is set from the row afterwards.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether reading succeeds or throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the callable is collected, which happens after the
        // LiveData that holds it is no longer referenced.
        _statement.release();
      }
    });
  }
}
