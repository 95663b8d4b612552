/*
 * Room database class for the single table analysis_table, at schema version 1. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops, opens and validates the table, then passes
 * it to the SQLite open-helper factory from the configuration. The invalidation tracker watches
 * analysis_table, clearAllTables empties it and compacts the file, and analysisDao lazily creates
 * one shared DAO.
 */
package com.brimemex.dls.marble.common.analysis.db;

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

@SuppressWarnings("unchecked")
public final class AnalysisDatabase_Impl extends AnalysisDatabase {
  /**
   * volatile so the unlocked first read in analysisDao sees a fully built DAO that another thread
   * published.
   */
  private volatile AnalysisDao _analysisDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version. When an existing file is opened, Room compares the hash stored in
    // room_master_table with the hash passed after this delegate, and a mismatch means the schema
    // changed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT never reuses an id, even after upLoadActor deletes every row, so the log
        // id returned by insert stays unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analysis_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the same hash that is passed to the open helper below, so later opens of this
        // file pass the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7adc99f4753a9b1e065a86a74a987a7d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the table loses every stored event; registered callbacks learn of it through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `analysis_table`");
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
        // mDatabase is set before the invalidation tracker starts, since the tracker works through
        // this database.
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
        // No FTS tables are created here, so this finds no sync triggers to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAnalysisTable = new HashMap<String, TableInfo.Column>(2);
        // Arguments are name, type, not-null, primary-key position (1 for id, 0 for value), and no
        // default.
        _columnsAnalysisTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalysisTable.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalysisTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalysisTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnalysisTable = new TableInfo("analysis_table", _columnsAnalysisTable, _foreignKeysAnalysisTable, _indicesAnalysisTable);
        // Reads the table as it exists in the file. Any difference in columns, foreign keys or
        // indices fails validation with both the expected and the found description.
        final TableInfo _existingAnalysisTable = TableInfo.read(_db, "analysis_table");
        if (! _infoAnalysisTable.equals(_existingAnalysisTable)) {
          return new RoomOpenHelper.ValidationResult(false, "analysis_table(com.brimemex.dls.marble.common.analysis.db.AnalysisBean).\n"
                  + " Expected:\n" + _infoAnalysisTable + "\n"
                  + " Found:\n" + _existingAnalysisTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7adc99f4753a9b1e065a86a74a987a7d", "7adc99f4753a9b1e065a86a74a987a7d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory picks the SQLite implementation and the name picks the file; a null name gives
    // Room an in-memory database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only analysis_table is tracked; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "analysis_table");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `analysis_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoint and VACUUM run only after the transaction ends, because VACUUM cannot run
      // inside one; the inTransaction check skips VACUUM while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AnalysisDao analysisDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // null check under the lock stops two threads from each building a DAO.
    if (_analysisDao != null) {
      return _analysisDao;
    } else {
      synchronized(this) {
        if(_analysisDao == null) {
          _analysisDao = new AnalysisDao_Impl(this);
        }
        return _analysisDao;
      }
    }
  }
}
