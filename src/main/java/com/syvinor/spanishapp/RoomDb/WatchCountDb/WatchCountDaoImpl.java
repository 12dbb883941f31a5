/*
 * Carries out each WatchCountDao operation against the WatchCountObject table through the
 * RoomDatabase passed in. The two adapters built in the constructor hold the insert and update SQL
 * and copy an object's four fields into statement parameters. Each write method wraps its adapter
 * call in a transaction. The read methods bind their argument, run a query, turn each row back
 * into a WatchCountObject through its setters, and free the cursor and statement on every path.
 */
package com.syvinor.spanishapp.RoomDb.WatchCountDb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class WatchCountDaoImpl implements WatchCountDao {
  /**
   * Database that supplies the statements, cursors and transactions used by every method below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchCountObject> __insertionAdapterOfWatchCountObject;

  private final EntityDeletionOrUpdateAdapter<WatchCountObject> __updateAdapterOfWatchCountObject;

  public WatchCountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: a row whose videoId already exists is replaced in full, so an insert
    // overwrites all stored counts for that video.
    this.__insertionAdapterOfWatchCountObject = new EntityInsertionAdapter<WatchCountObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WatchCountObject` (`videoId`,`viewCount`,`songWatchedDuration`,`optimizedVideoWatchCount`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WatchCountObject value) {
        // Parameter numbers follow the column order in the statement: 1 is the video id, 2 the
        // view count, 3 the watched duration and 4 the optimized count.
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        stmt.bindLong(2, value.getViewCount());
        stmt.bindLong(3, value.getSongWatchedDuration());
        stmt.bindLong(4, value.getOptimizedVideoWatchCount());
      }
    };
    // Update adapter: the row is found by its videoId and every column is rewritten; if no row has
    // that id, nothing changes and no row is added.
    this.__updateAdapterOfWatchCountObject = new EntityDeletionOrUpdateAdapter<WatchCountObject>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `WatchCountObject` SET `videoId` = ?,`viewCount` = ?,`songWatchedDuration` = ?,`optimizedVideoWatchCount` = ? WHERE `videoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WatchCountObject value) {
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        stmt.bindLong(2, value.getViewCount());
        stmt.bindLong(3, value.getSongWatchedDuration());
        stmt.bindLong(4, value.getOptimizedVideoWatchCount());
        // Parameter 5 is the WHERE key, the same video id bound to parameter 1, so the key is
        // written back unchanged.
        if (value.getVideoId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoId());
        }
      }
    };
  }

  @Override
  public void insertMultipleVideos(List<WatchCountObject> videos) {
    // The write runs inside a transaction: if the insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back, so either every video in the list is stored or none
    // is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the insert statement once per list element; an empty list writes nothing.
      __insertionAdapterOfWatchCountObject.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOnlySingleVideo(WatchCountObject video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as the list insert, applied to one row.
      __insertionAdapterOfWatchCountObject.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWatchCount(WatchCountObject wco) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the object and runs the update statement against the row with the same videoId.
      __updateAdapterOfWatchCountObject.handle(wco);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WatchCountObject> fetchAllVideos() {
    final String _sql = "SELECT * FROM WatchCountObject Order By viewCount desc";
    // Takes a statement with zero arguments from the pool; it must be released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of filling the wrong field.
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfSongWatchedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "songWatchedDuration");
      final int _cursorIndexOfOptimizedVideoWatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "optimizedVideoWatchCount");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<WatchCountObject> _result = new ArrayList<WatchCountObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WatchCountObject _item;
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _item = new WatchCountObject();
        _item.setVideoId(_tmpVideoId);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        _item.setViewCount(_tmpViewCount);
        final long _tmpSongWatchedDuration;
        _tmpSongWatchedDuration = _cursor.getLong(_cursorIndexOfSongWatchedDuration);
        _item.setSongWatchedDuration(_tmpSongWatchedDuration);
        final int _tmpOptimizedVideoWatchCount;
        _tmpOptimizedVideoWatchCount = _cursor.getInt(_cursorIndexOfOptimizedVideoWatchCount);
        _item.setOptimizedVideoWatchCount(_tmpOptimizedVideoWatchCount);
        _result.add(_item);
      }
      // Rows arrive highest viewCount first; for example, counts 3, 7 and 5 come back as 7, 5, 3.
      return _result;
    } finally {
      // The cursor is closed and the statement released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WatchCountObject fetchVideoById(String videoId) {
    final String _sql = "SELECT * FROM WatchCountObject WHERE videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL; because videoId = NULL is never true in SQL, that lookup
    // finds no row and returns null.
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfSongWatchedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "songWatchedDuration");
      final int _cursorIndexOfOptimizedVideoWatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "optimizedVideoWatchCount");
      final WatchCountObject _result;
      // videoId is the primary key, so at most one row matches and only the first row is read.
      if(_cursor.moveToFirst()) {
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _result = new WatchCountObject();
        _result.setVideoId(_tmpVideoId);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        _result.setViewCount(_tmpViewCount);
        final long _tmpSongWatchedDuration;
        _tmpSongWatchedDuration = _cursor.getLong(_cursorIndexOfSongWatchedDuration);
        _result.setSongWatchedDuration(_tmpSongWatchedDuration);
        final int _tmpOptimizedVideoWatchCount;
        _tmpOptimizedVideoWatchCount = _cursor.getInt(_cursorIndexOfOptimizedVideoWatchCount);
        _result.setOptimizedVideoWatchCount(_tmpOptimizedVideoWatchCount);
      } else {
        // No matching row gives null, so callers must check the result before reading counts.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
