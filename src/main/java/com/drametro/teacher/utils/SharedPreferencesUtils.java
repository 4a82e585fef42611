/*
 * Stores every key in one private preferences file named config. Reads default to "" or false when
 * a key is absent.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储（文件 config）
 */
public class SharedPreferencesUtils {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** 没有时返回 "" */
	public static String getString(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes on the calling thread before returning, so the value is persisted by the
		// next line; its success flag is ignored.
		getSp(context).edit().putString(key, value).commit();
	}

	/** 没有时返回 false */
	public static boolean getBoolean(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
