/*
 * Room-backed AnalysisDao over analysis_table, whose rows hold an id and one JSON value. Each
 * statement is compiled once in the constructor, as an entity adapter or a shared statement, and
 * reused on every call. Each write runs in its own transaction, ended in finally, so an exception
 * rolls it back. getAll and getCount read through DBUtil.query and always close the cursor and
 * release the pooled query. insertActor calls insert; upLoadActor calls getAll and then delete.
 */
package com.brimemex.dls.marble.common.analysis.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class AnalysisDao_Impl implements AnalysisDao {
  /**
   * Provides the transactions and the compiled statements every method runs through.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnalysisBean> __insertionAdapterOfAnalysisBean;

  private final EntityDeletionOrUpdateAdapter<AnalysisBean> __deletionAdapterOfAnalysisBean;

  private final EntityDeletionOrUpdateAdapter<AnalysisBean> __updateAdapterOfAnalysisBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AnalysisDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalysisBean = new EntityInsertionAdapter<AnalysisBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns id 0 into NULL, so SQLite assigns the next key.
        return "INSERT OR ABORT INTO `analysis_table` (`id`,`value`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalysisBean value) {
        // Example: a new bean with id 0 binds 0, nullif turns it into NULL, and SQLite assigns the
        // next AUTOINCREMENT key. A non-zero id is inserted as given, and OR ABORT fails the
        // insert if that id already exists.
        stmt.bindLong(1, value.getId());
        // The value column is NOT NULL, so a bean with a null value fails the insert with a
        // constraint error.
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfAnalysisBean = new EntityDeletionOrUpdateAdapter<AnalysisBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `analysis_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalysisBean value) {
        // Only the id is bound, so a bean whose id has no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAnalysisBean = new EntityDeletionOrUpdateAdapter<AnalysisBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: if the new id would clash with another row, SQLite removes that row to let
        // the update through.
        return "UPDATE OR REPLACE `analysis_table` SET `id` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalysisBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        // The same id is bound as both the new id and the match, so this update rewrites the value
        // but never moves a row to another id.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row in one statement; AUTOINCREMENT still never gives out the removed ids
        // again.
        final String _query = "DELETE FROM analysis_table";
        return _query;
      }
    };
  }

  @Override
  public long insert(final AnalysisBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, which insertActor hands on as the event's log id.
      long _result = __insertionAdapterOfAnalysisBean.insertAndReturnId(bean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AnalysisBean... bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes one row per bean inside this single transaction, so a batch is removed entirely or
      // not at all; an empty array does nothing.
      __deletionAdapterOfAnalysisBean.handleMultiple(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AnalysisBean... bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAnalysisBean.handleMultiple(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement goes back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public AnalysisBean[] getAll() {
    final String _sql = "SELECT * FROM analysis_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized from the cursor count before reading, so there is exactly one slot per row and an
      // empty table gives an empty array.
      final AnalysisBean[] _result = new AnalysisBean[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final AnalysisBean _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpValue;
        // The table declares value NOT NULL, so each item gets a non-null value from a stored row.
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item = new AnalysisBean(_tmpId,_tmpValue);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM analysis_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table; the 0 fallback only covers an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
