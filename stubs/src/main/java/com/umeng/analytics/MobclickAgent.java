// Stand-in for Umeng analytics' MobclickAgent, written for this project: every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void setCatchUncaughtExceptions(boolean catchExceptions) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void reportError(Context context, String error) {
	}
}
