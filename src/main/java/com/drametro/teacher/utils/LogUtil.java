/*
 * Logs at info level, tagged with the given class's simple name. A null message is logged as
 * "null".
 */
package com.drametro.teacher.utils;

import android.util.Log;

/**
 * 日志，tag 为类名
 */
public class LogUtil {

	public static void info(Class<?> tag, String msg) {
		Log.i(tag.getSimpleName(), String.valueOf(msg));
	}
}
