/*
 * Reads and writes SharedPreferences entries, named by file and key, through the context
 * registered with ApplicationManager, so a context must be registered before the first call.
 * Primitive values map straight onto SharedPreferences. Objects are turned into bytes by Java
 * serialization and stored as Base64 text, so getObjectPreference reads back only what
 * saveObjectPreference wrote.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 读写，按文件名与 key 存取；对象以 Java 序列化后的 Base64 文本保存
 */
public class PreferenceUtils {

    /**
     * The file is looked up again on every call and opened in private mode.
     */
    private static SharedPreferences sp(String file) {
        return ApplicationManager.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(String file, String key, String defValue) {
        return sp(file).getString(key, defValue);
    }

    public static void saveStringPreference(String file, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk later, so a get right after
        // this sees the new value.
        sp(file).edit().putString(key, value).apply();
    }

    public static int getIntPreference(String file, String key, int defValue) {
        return sp(file).getInt(key, defValue);
    }

    public static void saveIntPreference(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPreference(String file, String key, boolean defValue) {
        return sp(file).getBoolean(key, defValue);
    }

    public static void saveBooleanPreference(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(String file, String key, long defValue) {
        return sp(file).getLong(key, defValue);
    }

    public static void saveLongPreference(String file, String key, long value) {
        sp(file).edit().putLong(key, value).apply();
    }

    /**
     * value 须可序列化；null 则删除该 key
     */
    public static void saveObjectPreference(String file, String key, Object value) {
        // Null is stored as absence, so a later getObjectPreference returns null.
        if (value == null) {
            deletePreference(file, key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is closed before toByteArray runs, so its buffered data has reached the
            // byte array.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            saveStringPreference(file, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有保存过或无法读出时返回 null
     */
    public static Object getObjectPreference(String file, String key) {
        String text = getStringPreference(file, key, null);
        if (text == null) return null;
        // Decoding uses the same NO_WRAP flag as the write. Bad Base64 or a class that cannot be
        // read lands in the catch and gives null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deletePreference(String file, String key) {
        sp(file).edit().remove(key).apply();
    }
}
