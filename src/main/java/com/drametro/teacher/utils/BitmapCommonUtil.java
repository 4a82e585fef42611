/*
 * Loads a server-resized image into an ImageView with xUtils BitmapUtils, using the URL that
 * ThumborUtil builds for the requested width and height. It skips loading entirely when the
 * Wi-Fi-only preference is on and the device is not on Wi-Fi.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 图片显示
 */
public class BitmapCommonUtil {

	/** 小缩略图的宽高 */
	public static final int DEFAULT_THUMB_LITTLE_WIDTH = 100;
	public static final int DEFAULT_THUMB_LITTLE_HEIGHT = 100;

	/** 按宽高取服务器裁好的图片并显示 */
	public static void DisplayhandleSmartServerImage(Context context, ImageView view, String url, int w, int h) {
		// 设置了仅在Wi-Fi下显示图片时，不在Wi-Fi下不取图片
		NetWorkTool net = new NetWorkTool();
		// Loading goes ahead only if the preference is off, or if JudgeNet returns true and isWifi
		// then equals 1. On return the view keeps whatever image it already had.
		if (SharedPreferencesUtils.getBoolean(context, "ONLY_ALOW_WIFY_PIC") && !(net.JudgeNet(context) && net.isWifi == 1)) {
			return;
		}
		new BitmapUtils(context).display(view, ThumborUtil.handleSmartImage(url, w, h));
	}
}
