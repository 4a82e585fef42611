/*
 * Builds one comma-separated key=value line with the device model, manufacturer, Android release,
 * SDK level and screen size in pixels as width x height.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

	/** 型号、厂商、系统版本和屏幕尺寸 */
	public static String getDeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return "model=" + Build.MODEL + ",manufacturer=" + Build.MANUFACTURER + ",release=" + Build.VERSION.RELEASE
				+ ",sdk=" + Build.VERSION.SDK_INT + ",screen=" + dm.widthPixels + "x" + dm.heightPixels;
	}
}
