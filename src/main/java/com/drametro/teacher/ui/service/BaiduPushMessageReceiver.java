/*
 * Receives Baidu push bind results and stores the returned user id and channel id in shared
 * preferences, under the two public keys that other code can read.
 */
package com.drametro.teacher.ui.service;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.drametro.teacher.utils.SharedPreferencesUtils;

/**
 * 百度推送回调：绑定成功后保存userId和channelId，登录时上传
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
	public static final String PushUserId = "PUSH_USER_ID";
	public static final String PushChannelId = "PUSH_CHANNEL_ID";

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// 绑定成功
		if (errorCode == 0) {
			SharedPreferencesUtils.saveString(context, PushUserId, userId);
			SharedPreferencesUtils.saveString(context, PushChannelId, channelId);
		}
	}
}
