/*
 * Reads one string from the application's manifest meta-data by key. It returns null for a null
 * context or key, an unknown package, a missing meta-data block or an absent key.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 百度推送相关
 */
public class BaiduUtils {

	/** 读取 application 的 meta-data，没有时返回 null */
	public static String getMetaValue(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			return ai.metaData == null ? null : ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
