/*
 * Wraps one private SharedPreferences file behind static getters and committing setters. init must
 * run before any other call, since every method reads the static sp field it sets; until then each
 * call throws NullPointerException.
 */
package tv.quateza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储: the app's one SharedPreferences file.
 */
public class SPUtils {
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("quateza", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A missing key gives null.
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void commitString(String key, String value) {
		// commit writes before returning, on the calling thread, so a read right after sees the
		// value.
		sp.edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void commitInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void commitBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
