/*
 * Constant names of the SDK's SQLite tables; EVENT feeds the upgrade SQL.
 */
package com.wellevia.dfga.sdk.db;

public class TableName {
	public static final String EVENT = "event";

	public static final String DEVICE_INFO = "deviceinfo";

	public static final String APP_EVENT = "app_event";
}
