/*
 * Maps ResourceRecord objects to and from the resource_record table of a Room database, and gives
 * each ResourceRecordDAO operation its SQL. The constructor builds every statement once: one
 * insert adapter, three update adapters, and two reusable delete statements. One update adapter
 * writes a whole row, and the other two write only the comment or the playback position.
 * Suspending writes pass a Callable to CoroutinesRoom.execute and wrap the adapter call in begin,
 * setTransactionSuccessful and end, so a failure rolls the change back. insertOrUpdateInService,
 * getAll and findByID block the calling thread instead. All three read paths turn each cursor row
 * into a ResourceRecord the same way, and Date columns pass through the shared Converters instance
 * in both directions.
 */
package com.lordavik.global.app.module.support.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class ResourceRecordDAO_Impl implements ResourceRecordDAO {
  /**
   * Database that every adapter and shared statement is bound to; it also supplies the
   * transactions and the query execution used by each method below.
   */
  private final RoomDatabase db;

  /**
   * insertALL, insertOrUpdate and insertOrUpdateInService all use this one adapter, so all three
   * write rows with the same OR REPLACE behaviour.
   */
  private final EntityInsertionAdapter<ResourceRecord> __insertionAdapterOfResourceRecord;

  private final EntityDeletionOrUpdateAdapter<ResourceRecord> __updateAdapterOfResourceRecord;

  /**
   * Partial update that writes only resourceID and commentText and leaves every other column of
   * the matched row as it was.
   */
  private final EntityDeletionOrUpdateAdapter<ResourceRecordComment> __updateAdapterOfResourceRecordComment;

  /**
   * Partial update that writes only resourceID and currentTime and leaves every other column of
   * the matched row as it was.
   */
  private final EntityDeletionOrUpdateAdapter<ResourceRecordPlaybackProgress> __updateAdapterOfResourceRecordPlaybackProgress;

  /**
   * Compiled once and reused: each use wraps it in acquire and release, so Room can hand out the
   * same statement again instead of compiling a new one.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDaysBefore;

  /**
   * Turns Date values into nullable Long timestamps when binding and turns them back when reading;
   * every adapter and query in this class shares this one instance.
   */
  private final Converters __converters = new Converters();

  public ResourceRecordDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfResourceRecord = new EntityInsertionAdapter<ResourceRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that conflicts on a unique key and inserts this one in its
        // place. Every column is therefore rewritten from the object, nulls included, rather than
        // merged with the old row. The twelve placeholders follow this column list in order.
        return "INSERT OR REPLACE INTO `resource_record` (`completionRate`,`coverImage`,`totalTime`,`currentTime`,`updateTime`,`commentText`,`readHeight`,`resourceID`,`mediaType`,`title`,`author`,`publishTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceRecord value) {
        // A nullable String is bound as SQL NULL when it is absent, because bindString does not
        // accept null; every string column below follows the same pattern.
        if (value.getCompletionRate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompletionRate());
        }
        if (value.getCoverImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCoverImage());
        }
        if (value.getTotalTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTotalTime());
        }
        if (value.getCurrentTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCurrentTime());
        }
        // updateTime is stored as the Long that the converter returns; a null result is stored as
        // SQL NULL instead.
        final Long _tmp = __converters.dateToTimestamp(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getCommentText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommentText());
        }
        // readHeight is a primitive double, so it is always bound and has no null branch; this
        // adapter never writes NULL into that column.
        stmt.bindDouble(7, value.getReadHeight());
        if (value.getResourceID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getResourceID());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMediaType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAuthor());
        }
        final Long _tmp_1 = __converters.dateToTimestamp(value.getPublishTime());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
      }
    };
    this.__updateAdapterOfResourceRecord = new EntityDeletionOrUpdateAdapter<ResourceRecord>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 12 set every column, including resourceID to its own value, and
        // placeholder 13 selects the row by resourceID. A record whose ID matches no row changes
        // nothing and raises no error.
        return "UPDATE OR ABORT `resource_record` SET `completionRate` = ?,`coverImage` = ?,`totalTime` = ?,`currentTime` = ?,`updateTime` = ?,`commentText` = ?,`readHeight` = ?,`resourceID` = ?,`mediaType` = ?,`title` = ?,`author` = ?,`publishTime` = ? WHERE `resourceID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceRecord value) {
        if (value.getCompletionRate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompletionRate());
        }
        if (value.getCoverImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCoverImage());
        }
        if (value.getTotalTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTotalTime());
        }
        if (value.getCurrentTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCurrentTime());
        }
        final Long _tmp = __converters.dateToTimestamp(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getCommentText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommentText());
        }
        stmt.bindDouble(7, value.getReadHeight());
        if (value.getResourceID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getResourceID());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMediaType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAuthor());
        }
        final Long _tmp_1 = __converters.dateToTimestamp(value.getPublishTime());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        // The same resourceID is bound again for the WHERE clause. If it is null, `resourceID =
        // NULL` is never true, so the update touches no row.
        if (value.getResourceID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getResourceID());
        }
      }
    };
    this.__updateAdapterOfResourceRecordComment = new EntityDeletionOrUpdateAdapter<ResourceRecordComment>(__db) {
      @Override
      public String createQuery() {
        // Only commentText really changes: resourceID is written back with the same value that the
        // WHERE clause matched, so the row keeps its key.
        return "UPDATE OR ABORT `resource_record` SET `resourceID` = ?,`commentText` = ? WHERE `resourceID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceRecordComment value) {
        if (value.getResourceID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourceID());
        }
        if (value.getCommentText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCommentText());
        }
        if (value.getResourceID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourceID());
        }
      }
    };
    this.__updateAdapterOfResourceRecordPlaybackProgress = new EntityDeletionOrUpdateAdapter<ResourceRecordPlaybackProgress>(__db) {
      @Override
      public String createQuery() {
        // Only currentTime really changes: resourceID is written back with the value that the
        // WHERE clause matched, so the row keeps its key.
        return "UPDATE OR ABORT `resource_record` SET `resourceID` = ?,`currentTime` = ? WHERE `resourceID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceRecordPlaybackProgress value) {
        if (value.getResourceID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourceID());
        }
        if (value.getCurrentTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrentTime());
        }
        if (value.getResourceID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourceID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of the table; deleteAll runs it inside a transaction.
        final String _query = "DELETE FROM resource_record";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDaysBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict. If the bound value is 1000, a row with updateTime 999 is
        // deleted and a row with 1000 is kept. A NULL updateTime never satisfies the comparison,
        // so that row survives every call.
        final String _query = "DELETE FROM resource_record WHERE updateTime < ?";
        return _query;
      }
    };
  }

  /**
   * Inserts every record of the list in one transaction, so an exception on any row rolls back the
   * whole batch. An empty list commits a transaction that changes nothing.
   */
  @Override
  public Object insertALL(final List<ResourceRecord> resourceList,
      final Continuation<? super Unit> arg1) {
    // true makes Room run the Callable as a transaction on its coroutine executor; the function
    // suspends until the Callable returns Unit.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfResourceRecord.insert(resourceList);
          // Marking success before endTransaction is what commits the work. If insert throws, this
          // line is skipped and endTransaction rolls the transaction back.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Single-record form of insertALL. Because of OR REPLACE it creates a new row, or overwrites the
   * whole existing row that has the same key.
   */
  @Override
  public Object insertOrUpdate(final ResourceRecord resource,
      final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfResourceRecord.insert(resource);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Blocking form of insertOrUpdate for callers outside coroutines; the insert and its transaction
   * run on the calling thread.
   */
  @Override
  public void insertOrUpdateInService(final ResourceRecord resource) {
    // Room guard against opening this blocking transaction while a transaction started by a
    // suspending call is in progress.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfResourceRecord.insert(resource);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Rewrites every column of the row whose resourceID matches. Unlike insertOrUpdate it never
   * creates a row, so a record that is not stored yet is silently ignored.
   */
  @Override
  public Object update(final ResourceRecord resource, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfResourceRecord.handle(resource);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Writes only commentText into the row matching resource's ID; other columns such as currentTime
   * and readHeight keep their stored values.
   */
  @Override
  public Object updateComment(final ResourceRecordComment resource,
      final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfResourceRecordComment.handle(resource);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Writes only currentTime into the row matching resource's ID, so saving playback position does
   * not overwrite a comment or other fields.
   */
  @Override
  public Object updatePlaybackProgress(final ResourceRecordPlaybackProgress resource,
      final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfResourceRecordPlaybackProgress.handle(resource);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * The shared statement is acquired before the transaction and released in the finally block
   * after the transaction ends, so it goes back to Room even when the delete throws.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> arg0) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, arg0);
  }

  /**
   * The cutoff date goes through the same converter that writes updateTime, so both sides of the
   * comparison use the same units. A null date binds NULL, and the delete then removes nothing.
   */
  @Override
  public Object deleteDaysBefore(final Date daysBefore, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDaysBefore.acquire();
        int _argIndex = 1;
        final Long _tmp = __converters.dateToTimestamp(daysBefore);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteDaysBefore.release(_stmt);
        }
      }
    }, arg1);
  }

  /**
   * Blocking read of all rows, latest publishTime first. SQLite orders NULL below every other
   * value, so rows without a publishTime come last. An empty table gives an empty list.
   */
  @Override
  public List<ResourceRecord> getAll() {
    final String _sql = "SELECT * FROM resource_record ORDER BY publishTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, so the column order of SELECT *
      // does not matter. A missing column throws instead of reading the wrong data.
      final int _cursorIndexOfCompletionRate = CursorUtil.getColumnIndexOrThrow(_cursor, "completionRate");
      final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTime");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfCommentText = CursorUtil.getColumnIndexOrThrow(_cursor, "commentText");
      final int _cursorIndexOfReadHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "readHeight");
      final int _cursorIndexOfResourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceID");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      // The initial capacity comes from the cursor's row count, so the list never grows while rows
      // are added.
      final List<ResourceRecord> _result = new ArrayList<ResourceRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResourceRecord _item;
        final String _tmpResourceID;
        _tmpResourceID = _cursor.getString(_cursorIndexOfResourceID);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final Date _tmpPublishTime;
        final Long _tmp;
        // Checking for NULL keeps a missing date as null; reading it with getLong would give 0,
        // and the converter would turn that into a real date.
        if (_cursor.isNull(_cursorIndexOfPublishTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfPublishTime);
        }
        _tmpPublishTime = __converters.fromTimestamp(_tmp);
        // The constructor takes five fields, and the remaining columns are applied through setters
        // after it.
        _item = new ResourceRecord(_tmpResourceID,_tmpMediaType,_tmpTitle,_tmpAuthor,_tmpPublishTime);
        final String _tmpCompletionRate;
        _tmpCompletionRate = _cursor.getString(_cursorIndexOfCompletionRate);
        _item.setCompletionRate(_tmpCompletionRate);
        final String _tmpCoverImage;
        _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
        _item.setCoverImage(_tmpCoverImage);
        final String _tmpTotalTime;
        _tmpTotalTime = _cursor.getString(_cursorIndexOfTotalTime);
        _item.setTotalTime(_tmpTotalTime);
        final String _tmpCurrentTime;
        _tmpCurrentTime = _cursor.getString(_cursorIndexOfCurrentTime);
        _item.setCurrentTime(_tmpCurrentTime);
        final Date _tmpUpdateTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = __converters.fromTimestamp(_tmp_1);
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpCommentText;
        _tmpCommentText = _cursor.getString(_cursorIndexOfCommentText);
        _item.setCommentText(_tmpCommentText);
        final double _tmpReadHeight;
        // getDouble returns 0.0 for a NULL column, so a NULL readHeight reads back as 0.
        _tmpReadHeight = _cursor.getDouble(_cursorIndexOfReadHeight);
        _item.setReadHeight(_tmpReadHeight);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The returned Flow runs the same query as getAll when collected. Room runs it again each time
   * it reports a change to resource_record, and each run emits a fresh list.
   */
  @Override
  public Flow<List<ResourceRecord>> getAllInFlow() {
    final String _sql = "SELECT * FROM resource_record ORDER BY publishTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means each run is a plain query rather than a transaction, and the table array names
    // what the Flow observes for changes.
    return CoroutinesRoom.createFlow(db, false, new String[] {"resource_record"}, new Callable<List<ResourceRecord>>() {
      @Override
      public List<ResourceRecord> call() throws Exception {
        // Every run reuses the same _statement, which is why this finally block only closes the
        // cursor and the statement is released in finalize instead.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfCompletionRate = CursorUtil.getColumnIndexOrThrow(_cursor, "completionRate");
          final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTime");
          final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfCommentText = CursorUtil.getColumnIndexOrThrow(_cursor, "commentText");
          final int _cursorIndexOfReadHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "readHeight");
          final int _cursorIndexOfResourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceID");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
          final List<ResourceRecord> _result = new ArrayList<ResourceRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ResourceRecord _item;
            final String _tmpResourceID;
            _tmpResourceID = _cursor.getString(_cursorIndexOfResourceID);
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            final Date _tmpPublishTime;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfPublishTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfPublishTime);
            }
            _tmpPublishTime = __converters.fromTimestamp(_tmp);
            _item = new ResourceRecord(_tmpResourceID,_tmpMediaType,_tmpTitle,_tmpAuthor,_tmpPublishTime);
            final String _tmpCompletionRate;
            _tmpCompletionRate = _cursor.getString(_cursorIndexOfCompletionRate);
            _item.setCompletionRate(_tmpCompletionRate);
            final String _tmpCoverImage;
            _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
            _item.setCoverImage(_tmpCoverImage);
            final String _tmpTotalTime;
            _tmpTotalTime = _cursor.getString(_cursorIndexOfTotalTime);
            _item.setTotalTime(_tmpTotalTime);
            final String _tmpCurrentTime;
            _tmpCurrentTime = _cursor.getString(_cursorIndexOfCurrentTime);
            _item.setCurrentTime(_tmpCurrentTime);
            final Date _tmpUpdateTime;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _tmpUpdateTime = __converters.fromTimestamp(_tmp_1);
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpCommentText;
            _tmpCommentText = _cursor.getString(_cursorIndexOfCommentText);
            _item.setCommentText(_tmpCommentText);
            final double _tmpReadHeight;
            _tmpReadHeight = _cursor.getDouble(_cursorIndexOfReadHeight);
            _item.setReadHeight(_tmpReadHeight);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement to Room once this Callable, and with it the Flow, is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a list rather than a single record, ordered by publishTime like getAll. No match gives
   * an empty list. A null id binds NULL, and `resourceID = NULL` is never true, so that also gives
   * an empty list.
   */
  @Override
  public List<ResourceRecord> findByID(final String id) {
    final String _sql = "SELECT * FROM resource_record WHERE resourceID = ? ORDER BY publishTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Same guard as in insertOrUpdateInService: this blocking read must not run while a suspending
    // transaction is in progress.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfCompletionRate = CursorUtil.getColumnIndexOrThrow(_cursor, "completionRate");
      final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTime");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfCommentText = CursorUtil.getColumnIndexOrThrow(_cursor, "commentText");
      final int _cursorIndexOfReadHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "readHeight");
      final int _cursorIndexOfResourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceID");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      final List<ResourceRecord> _result = new ArrayList<ResourceRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResourceRecord _item;
        final String _tmpResourceID;
        _tmpResourceID = _cursor.getString(_cursorIndexOfResourceID);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final Date _tmpPublishTime;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfPublishTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfPublishTime);
        }
        _tmpPublishTime = __converters.fromTimestamp(_tmp);
        _item = new ResourceRecord(_tmpResourceID,_tmpMediaType,_tmpTitle,_tmpAuthor,_tmpPublishTime);
        final String _tmpCompletionRate;
        _tmpCompletionRate = _cursor.getString(_cursorIndexOfCompletionRate);
        _item.setCompletionRate(_tmpCompletionRate);
        final String _tmpCoverImage;
        _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
        _item.setCoverImage(_tmpCoverImage);
        final String _tmpTotalTime;
        _tmpTotalTime = _cursor.getString(_cursorIndexOfTotalTime);
        _item.setTotalTime(_tmpTotalTime);
        final String _tmpCurrentTime;
        _tmpCurrentTime = _cursor.getString(_cursorIndexOfCurrentTime);
        _item.setCurrentTime(_tmpCurrentTime);
        final Date _tmpUpdateTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = __converters.fromTimestamp(_tmp_1);
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpCommentText;
        _tmpCommentText = _cursor.getString(_cursorIndexOfCommentText);
        _item.setCommentText(_tmpCommentText);
        final double _tmpReadHeight;
        _tmpReadHeight = _cursor.getDouble(_cursorIndexOfReadHeight);
        _item.setReadHeight(_tmpReadHeight);
        _result.add(_item);
      }
      // Each matching row is mapped exactly as in getAll, so null dates and a NULL readHeight come
      // back the same way.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
