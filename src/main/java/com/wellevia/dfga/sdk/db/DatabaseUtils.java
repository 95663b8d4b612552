/*
 * Rebuilds ORMLite-backed SQLite tables during schema upgrades. It renames the old table to a temp
 * name, creates the new schema from the entity class, copies the shared columns across and drops
 * the temp table, all inside one transaction. Failures at each step are logged and passed to
 * uploadDfgaErrorEvent, which forwards an error code, message and class/method map to EventManager
 * under the stored task id. extractTableName and getColumnNames supply the table and column names
 * that the raw SQL is built from. upgradeFromV1_2_0 is a separate data fix that fills in missing
 * event types.
 */
package com.wellevia.dfga.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.utils.Logger;
import com.j256.ormlite.misc.JavaxPersistence;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DatabaseUtils {
	public static final String TAG = "DatabaseUtil";

	public enum OPERATION_TYPE {
		ADD, DELETE,
	}

	/**
	 * Nothing is thrown to the caller. Any exception after the rename is reported as code 2002,
	 * and because setTransactionSuccessful is then skipped, endTransaction rolls back the rename,
	 * the create and the copy together.
	 */
	static <T> void upgradeTable(Context context, SQLiteDatabase db, ConnectionSource connectionSource,
			Class<T> dataClass, OPERATION_TYPE operation) {

		String tableName = extractTableName(dataClass);
		String tempTableName = tableName + "_temp";

		db.beginTransaction();
		try {
			// 1.将旧表更名为临时表。
			boolean isHasTable = renameToTempTable(context, db, tableName, tempTableName);
			// If the rename fails, any table named after the lowercased simple class name is
			// dropped before the create, and the data copy below is skipped.
			if (!isHasTable) { // 更名失败时，删除按类名命名的无效表
				dropInvalidTable(context, db, dataClass);
			}

			// 2.创建一个新表。
			try {
				// 从dataClass生成sql语句
				List<String> list = TableUtils.getCreateTableStatements(connectionSource, dataClass);
				// Only the first generated statement runs here. If it throws,
				// TableUtils.createTable is tried through the connection source instead.
				db.execSQL(list.get(0));
			} catch (Exception e) {
				e.printStackTrace();
				TableUtils.createTable(connectionSource, dataClass);
			}

			if (isHasTable) { // 曾经存在该表

				String columns = null;
				// ADD takes its column list from the old temp table, so each copied column must
				// also exist in the new one: old (id, name) copied into new (id, name, age) leaves
				// age at its default. DELETE takes the list from the new table, so each of those
				// columns must exist in the old one.
				if (operation == OPERATION_TYPE.ADD) {
					// Arrays.toString gives "[id, name]", and stripping the brackets yields "id,
					// name" for both the INSERT and SELECT lists. A null array becomes the text
					// null, so the statement fails into the catch below.
					columns = Arrays.toString(getColumnNames(db, tempTableName)).replace("[", "").replace("]", "");// 获取列名
					db.execSQL("INSERT INTO " + tableName + " (" + columns + ")  SELECT " + columns + " FROM "
							+ tempTableName); // 重新插入到新表中

				} else if (operation == OPERATION_TYPE.DELETE) {
					columns = Arrays.toString(getColumnNames(db, tableName)).replace("[", "").replace("]", "");// 获取列名
					db.execSQL("INSERT INTO " + tableName + " (" + columns + ")  SELECT " + columns + " FROM "
							+ tempTableName); // 重新插入到新表中

				} else {
					throw new IllegalArgumentException("OPERATION_TYPE error");
				}

				// The temp table exists only when the rename succeeded, which is why it is dropped
				// only inside this branch.
				db.execSQL("DROP TABLE IF EXISTS " + tempTableName); // 删除临时表
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			Map<String, String> map = new HashMap<String, String>();
			map.put("class", DatabaseUtils.class.getName());
			map.put("method", "upgradeTable");

			uploadDfgaErrorEvent(context, 2002, e.toString(), map);

		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns false when ALTER TABLE throws, for example when tableName does not exist. The
	 * exception is swallowed and reported as code 2001, so the surrounding transaction carries on.
	 */
	private static boolean renameToTempTable(Context context, SQLiteDatabase db, String tableName,
			String tempTableName) {
		boolean isHasTable = true;
		try {
			db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTableName); // 将原来的表更名为临时表
		} catch (Exception e) {
			e.printStackTrace();
			isHasTable = false;

			// 统计失败原因
			Map<String, String> map = new HashMap<String, String>();
			map.put("class", DatabaseUtils.class.getName());
			map.put("method", "renameToTempTable");

			uploadDfgaErrorEvent(context, 2001, e.toString(), map);
		}
		return isHasTable;
	}

	/**
	 * Uses the lowercased simple class name rather than extractTableName, so the name can differ
	 * from an annotated table name. Errors are reported as code 2006 and not rethrown.
	 */
	private static <T> void dropInvalidTable(Context context, SQLiteDatabase db, Class<T> dataClass) {
		String tableName;
		try {
			tableName = dataClass.getSimpleName().toLowerCase();
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		} catch (Exception e1) {
			e1.printStackTrace();

			// 统计失败原因
			Map<String, String> map = new HashMap<String, String>();
			map.put("class", DatabaseUtils.class.getName());
			map.put("method", "dropInvalidTable");

			uploadDfgaErrorEvent(context, 2006, e1.toString(), map);
		}
	}

	/**
	 * 1.2.0升级逻辑
	 * 
	 * @param db
	 */
	static void upgradeFromV1_2_0(Context context, SQLiteDatabase db) {
		// Sets type to '1' in the event table wherever it is NULL, in its own transaction. A
		// failure is reported as code 2002 and rolled back.
		db.beginTransaction();
		try {
			db.execSQL("update " + TableName.EVENT + " set type = '1' where type is NULL;");
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			Map<String, String> map = new HashMap<String, String>();
			map.put("class", DatabaseUtils.class.getName());
			map.put("method", "upgradeFromV1_2_0");

			uploadDfgaErrorEvent(context, 2002, e.toString(), map);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 上报dfgaErrorEvent事件
	 * 
	 * @param code
	 * @param errorMsg
	 * @param map
	 */
	static void uploadDfgaErrorEvent(Context context, int code, String errorMsg, Map<String, String> map) {
		// The empty task id makes the five-argument overload fall back to the stored task id.
		uploadDfgaErrorEvent(context, "", code, errorMsg, map);
	}

	/**
	 * 上报dfgaErrorEvent事件
	 * 
	 * @param taskId
	 * @param code
	 * @param errorMsg
	 * @param map
	 */
	static void uploadDfgaErrorEvent(Context context, String taskId, int code, String errorMsg,
			Map<String, String> map) {
		Logger.e(TAG, "code = " + code + ", errorMsg = " + errorMsg);
		// The stored task id is turned into text and then parsed back. Integer.parseInt throws
		// NumberFormatException if taskId is not a whole number, and nothing here catches it.
		if (TextUtils.isEmpty(taskId)) {
			taskId = PreferencesTools.getTaskid(context) + "";
		}
		EventManager.getInstance().createDfgaErrorEvent(context, Integer.parseInt(taskId), String.valueOf(code),
				errorMsg, map);
	}

	private static <T> String extractTableName(Class<T> clazz) {
		/*
		 * 1. Check @DatabaseTable annotation name. 2. Check @Entity#name (JPA). 3. Use the class simple
		 * name.
		 */
		String name = null;
		DatabaseTable databaseTable = clazz.getAnnotation(DatabaseTable.class);
		// An annotation with an empty tableName falls through to the JPA entity name, then to the
		// simple name lowercased under Locale.US, so class Event becomes event.
		if (databaseTable != null && databaseTable.tableName() != null
				&& databaseTable.tableName().length() > 0) {
			name = databaseTable.tableName();
		} else {
			name = JavaxPersistence.getEntityName(clazz);
			if (name == null) {
				name = clazz.getSimpleName().toLowerCase(Locale.US);
			}
		}
		return name;
	}

	/**
	 * 每一个cursor.getString(index)表示一个列名。
	 * 
	 * @param db
	 * @param tableName
	 * @return
	 */
	private static String[] getColumnNames(SQLiteDatabase db, String tableName) {
		String[] columnNames = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			if (cursor != null) {
				int index = cursor.getColumnIndex("name");
				if (index == -1) {
					return null;

				}
				columnNames = new String[cursor.getCount()];
				int i = 0;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					columnNames[i] = cursor.getString(index);
					i++;
				}
				return columnNames;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return columnNames;
	}

}
