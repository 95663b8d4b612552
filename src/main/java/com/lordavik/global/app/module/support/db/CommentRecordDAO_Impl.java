/*
 * Keeps comment drafts in the CommentRecord table. Writes are suspend calls run through
 * CoroutinesRoom.execute inside a transaction: both inserts share one insertion adapter, and both
 * deletes share the private execute helper. Reads block the caller's thread and turn cursor rows
 * into CommentRecord objects through query. The Converters instance turns updateTime between a
 * Date and a Long column on write, on the delete cutoff and on read, so all three use the same
 * scale.
 */
package com.lordavik.global.app.module.support.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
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

@SuppressWarnings("unchecked")
public final class CommentRecordDAO_Impl implements CommentRecordDAO {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<CommentRecord> __insertionAdapterOfCommentRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDaysBefore;

  private final Converters __converters = new Converters();

  public CommentRecordDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCommentRecord = new EntityInsertionAdapter<CommentRecord>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on a unique or primary key is replaced instead of failing the insert,
        // so saving again under the same key overwrites the earlier row.
        return "INSERT OR REPLACE INTO `CommentRecord` (`commentID`,`draft`,`updateTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommentRecord value) {
        if (value.getCommentID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCommentID());
        }
        if (value.getDraft() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDraft());
        }
        // A null from the converter is stored as NULL, and deleteDaysBefore's less-than test never
        // matches such a row.
        final Long _tmp = __converters.dateToTimestamp(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CommentRecord";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDaysBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CommentRecord WHERE updateTime < ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertOrUpdate(final CommentRecord record, final Continuation<? super Unit> arg1) {
    return insert(java.util.Collections.singletonList(record), arg1);
  }

  @Override
  public Object insertAll(final List<CommentRecord> list, final Continuation<? super Unit> arg1) {
    return insert(list, arg1);
  }

  /**
   * Both public inserts land here, with a single record passed as a one-element list. All rows go
   * in one transaction: if any row throws, setTransactionSuccessful is skipped and none of the
   * rows are kept.
   */
  private Object insert(final List<CommentRecord> list, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfCommentRecord.insert(list);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> arg0) {
    return execute(__preparedStmtOfDeleteAll, null, arg0);
  }

  @Override
  public Object deleteDaysBefore(final Date daysBefore, final Continuation<? super Unit> arg1) {
    // Deletes only rows strictly older than the cutoff, so a row whose updateTime equals it stays.
    return execute(__preparedStmtOfDeleteDaysBefore, __converters.dateToTimestamp(daysBefore), arg1);
  }

  private Object execute(final SharedSQLiteStatement statement, final Long arg,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = statement.acquire();
        // Only the dated delete has a placeholder. The identity check picks it out, and
        // deleteAll's null arg is never bound.
        if (statement == __preparedStmtOfDeleteDaysBefore) {
          if (arg == null) {
            _stmt.bindNull(1);
          } else {
            _stmt.bindLong(1, arg);
          }
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // The release sits in finally after endTransaction, so the shared statement is handed
          // back even when the delete throws.
          statement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public List<CommentRecord> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CommentRecord", 0);
    return query(_statement);
  }

  @Override
  public List<CommentRecord> findByID(final String commentID) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CommentRecord WHERE commentID = ?", 1);
    // In SQL, commentID = NULL is never true, so a null id always gives an empty list.
    if (commentID == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, commentID);
    }
    return query(_statement);
  }

  private List<CommentRecord> query(final RoomSQLiteQuery _statement) {
    // This read runs synchronously and throws if it is called from inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws instead of reading the wrong
      // one.
      final int _cursorIndexOfCommentID = CursorUtil.getColumnIndexOrThrow(_cursor, "commentID");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<CommentRecord> _result = new ArrayList<CommentRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommentRecord _item = new CommentRecord(_cursor.getString(_cursorIndexOfCommentID));
        _item.setDraft(_cursor.getString(_cursorIndexOfDraft));
        // getLong would give 0 for NULL, so isNull is checked first to keep a missing timestamp
        // apart from time 0.
        final Long _tmp = _cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(__converters.fromTimestamp(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
