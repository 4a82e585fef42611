/*
 * Converts pixels to dp or sp by dividing by the display's density or scaled density. Adding 0.5
 * before the int cast rounds positive results, so 31 px at density 2 gives 16.
 */
package com.drametro.teacher.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtil {

	/** px 转 dip */
	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** px 转 sp */
	public static int px2sp(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
