/*
 * The Room implementation of AllNowDatabase for schema version 1, with the tables resource_record
 * and CommentRecord. createOpenHelper builds the open callback that creates, drops, validates and
 * opens the schema, and that compares the stored identity hash with its own.
 * createInvalidationTracker watches both tables, and the DAO getters build their implementations
 * lazily, one per database. clearAllTables empties both tables and then compacts the file.
 */
package com.lordavik.global.app.module.support.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AllNowDatabase_Impl extends AllNowDatabase {
  // Declared volatile so that the unlocked read in the getter sees a DAO fully built by another
  // thread.
  private volatile ResourceRecordDAO _resourceRecordDAO;

  private volatile CommentRecordDAO _commentRecordDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // These are the hooks RoomOpenHelper calls while opening the file for schema version 1.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // resource_record is keyed on resourceID and mediaType together, so one id can hold one
        // row per media type. Every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_record` (`resourceID` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `publishTime` INTEGER NOT NULL, `readHeight` REAL NOT NULL, `completionRate` TEXT NOT NULL, `coverImage` TEXT NOT NULL, `totalTime` TEXT NOT NULL, `currentTime` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `commentText` TEXT NOT NULL, PRIMARY KEY(`resourceID`, `mediaType`))");
        // CommentRecord holds one draft per commentID.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommentRecord` (`commentID` TEXT NOT NULL, `draft` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`commentID`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Records the identity hash, so later opens can tell whether the stored schema matches
        // this one.
        _db.execSQL("INSERT OR REPLACE INTO " + RoomMasterTable.TABLE_NAME + " (id,identity_hash) VALUES(?, ?)",
            new Object[] {42, "15f62c015c49a0c9d07ccc9a638b2490"});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `resource_record`");
        _db.execSQL("DROP TABLE IF EXISTS `CommentRecord`");
        // Listeners registered on the database learn that the tables and their data were dropped.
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
        // Keeps the open database for the base class and starts change tracking before any
        // listener runs, so listeners can already query and observe.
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
        // Full-text sync triggers are removed before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of resource_record. Primary-key position 1 for resourceID and 2 for
        // mediaType matches the composite key, and 0 marks every other column. All columns are
        // not-null, with no defaults, foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsResourceRecord = new HashMap<String, TableInfo.Column>(12);
        _columnsResourceRecord.put("resourceID", new TableInfo.Column("resourceID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceRecord.put("mediaType", new TableInfo.Column("mediaType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        for (String _name : Arrays.asList("title", "author", "completionRate", "coverImage", "totalTime", "currentTime", "commentText")) {
          _columnsResourceRecord.put(_name, new TableInfo.Column(_name, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        for (String _name : Arrays.asList("publishTime", "updateTime")) {
          _columnsResourceRecord.put(_name, new TableInfo.Column(_name, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        _columnsResourceRecord.put("readHeight", new TableInfo.Column("readHeight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoResourceRecord = new TableInfo("resource_record", _columnsResourceRecord, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingResourceRecord = TableInfo.read(_db, "resource_record");
        // Any difference in columns, types, nullability or key order fails validation with both
        // shapes in the message, and Room then refuses to open rather than use a mismatched table.
        if (! _infoResourceRecord.equals(_existingResourceRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "resource_record(com.lordavik.global.app.module.support.db.ResourceRecord).\n"
                  + " Expected:\n" + _infoResourceRecord + "\n"
                  + " Found:\n" + _existingResourceRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsCommentRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsCommentRecord.put("commentID", new TableInfo.Column("commentID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommentRecord.put("draft", new TableInfo.Column("draft", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommentRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCommentRecord = new TableInfo("CommentRecord", _columnsCommentRecord, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCommentRecord = TableInfo.read(_db, "CommentRecord");
        if (! _infoCommentRecord.equals(_existingCommentRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "CommentRecord(com.lordavik.global.app.module.support.db.CommentRecord).\n"
                  + " Expected:\n" + _infoCommentRecord + "\n"
                  + " Found:\n" + _existingCommentRecord);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "15f62c015c49a0c9d07ccc9a638b2490", "15f62c015c49a0c9d07ccc9a638b2490");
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
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are watched. The shadow-table and view maps are empty because the schema has no
    // full-text tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "resource_record","CommentRecord");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `resource_record`");
      _db.execSQL("DELETE FROM `CommentRecord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the changes into the main file.
      // VACUUM, which cannot run inside a transaction, then reclaims the space, but only when no
      // outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs a type converter.
    _typeConvertersMap.put(ResourceRecordDAO.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CommentRecordDAO.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // There are no automatic migrations.
    return Arrays.asList();
  }

  @Override
  public ResourceRecordDAO resourceRecordDAO() {
    // Double-checked locking: once the field is set, the fast path skips the lock, and the second
    // check under the lock stops two threads from each building a DAO.
    if (_resourceRecordDAO != null) {
      return _resourceRecordDAO;
    } else {
      synchronized(this) {
        if(_resourceRecordDAO == null) {
          _resourceRecordDAO = new ResourceRecordDAO_Impl(this);
        }
        return _resourceRecordDAO;
      }
    }
  }

  @Override
  public CommentRecordDAO commentRecordDAO() {
    // The same lazy pattern as resourceRecordDAO, guarded by the same lock on this database.
    if (_commentRecordDAO != null) {
      return _commentRecordDAO;
    } else {
      synchronized(this) {
        if(_commentRecordDAO == null) {
          _commentRecordDAO = new CommentRecordDAO_Impl(this);
        }
        return _commentRecordDAO;
      }
    }
  }
}
