/*
 * Reads and writes VideoInfo rows in the VIDEO_INFO table through a Room RoomDatabase. The
 * constructor builds one insertion adapter and two reusable delete statements, all bound to the
 * same database. Each write method runs its statement between beginTransaction and endTransaction,
 * and marks success only after the statement returns, so an exception rolls the change back.
 * getAllVideoInfo turns each cursor row into a new VideoInfo and closes the cursor and releases
 * the query even when reading fails.
 */
package com.cytevia.multicam.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytevia.multicam.data.models.VideoInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoInfoDao_Impl implements VideoInfoDao {
  // Database that owns every statement below; all transactions begin and end on it.
  private final RoomDatabase __db;

  // With INSERT OR REPLACE, a row that clashes on a unique or primary key replaces the stored row
  // instead of making the insert fail.
  private final EntityInsertionAdapter __insertionAdapterOfVideoInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteVideoInfoByFilePath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideoInfo;

  public VideoInfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoInfo = new EntityInsertionAdapter<VideoInfo>(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders are numbered from 1 and filled by bind in this same column order.
        return "INSERT OR REPLACE INTO `VIDEO_INFO`(`ID`,`SERVER_GUID`,`PATH`,`FPS`,`ORIENTATION`,`CAMERA_SIDE`,`BYTE_SIZE`,`WIDTH`,`HEIGHT`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfo value) {
        // A null string is stored as SQL NULL through bindNull; non-null values go through
        // bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getServerGuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServerGuid());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        // The numeric fields are bound with bindLong, so the int values widen and the long byte
        // size keeps its full range.
        stmt.bindLong(4, value.getFps());
        stmt.bindLong(5, value.getOrientation());
        stmt.bindLong(6, value.getCameraSide());
        stmt.bindLong(7, value.getByteSize());
        stmt.bindLong(8, value.getVideoWidth());
        stmt.bindLong(9, value.getVideoHeight());
      }
    };
    // Kept as one shared statement so that each delete call can acquire and release it instead of
    // compiling the SQL again.
    this.__preparedStmtOfDeleteVideoInfoByFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VIDEO_INFO WHERE PATH = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllVideoInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VIDEO_INFO";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VideoInfo videoInfo) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoInfo.insert(videoInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideoInfoByFilePath(final String filePath) {
    // The statement is acquired before binding and is returned to the shared holder in the finally
    // block, even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVideoInfoByFilePath.acquire();
    int _argIndex = 1;
    // A null path binds NULL, and because PATH = NULL is never true in SQL, that call deletes no
    // rows.
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    __db.beginTransaction();
    try {
      // The number of affected rows returned here is discarded, so deleting a path that is not
      // stored passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction has ended, so the same statement can be acquired again on
      // the next call.
      __preparedStmtOfDeleteVideoInfoByFilePath.release(_stmt);
    }
  }

  @Override
  public void deleteAllVideoInfo() {
    // Takes no arguments, so the acquired statement is executed without binding anything.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVideoInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllVideoInfo.release(_stmt);
    }
  }

  @Override
  public List<VideoInfo> getAllVideoInfo() {
    final String _sql = "SELECT * FROM VIDEO_INFO";
    // The second argument is 0 because the SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indices are looked up once by column name, so the loop does not depend on the column order
      // of SELECT *; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfServerGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVER_GUID");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "PATH");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "FPS");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "ORIENTATION");
      final int _cursorIndexOfCameraSide = CursorUtil.getColumnIndexOrThrow(_cursor, "CAMERA_SIDE");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "BYTE_SIZE");
      final int _cursorIndexOfVideoWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfVideoHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoInfo _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpServerGuid;
        _tmpServerGuid = _cursor.getString(_cursorIndexOfServerGuid);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final int _tmpFps;
        _tmpFps = _cursor.getInt(_cursorIndexOfFps);
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        final int _tmpCameraSide;
        _tmpCameraSide = _cursor.getInt(_cursorIndexOfCameraSide);
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final int _tmpVideoWidth;
        _tmpVideoWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        final int _tmpVideoHeight;
        _tmpVideoHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        // The constructor arguments follow the order in which the columns were read above.
        _item = new VideoInfo(_tmpId,_tmpServerGuid,_tmpPath,_tmpFps,_tmpOrientation,_tmpCameraSide,_tmpByteSize,_tmpVideoWidth,_tmpVideoHeight);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if reading a row throws, so neither the cursor nor the pooled query object is
      // leaked.
      _cursor.close();
      _statement.release();
    }
  }
}
