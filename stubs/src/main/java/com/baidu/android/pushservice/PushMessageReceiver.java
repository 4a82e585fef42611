// Stand-in for Baidu Push's PushMessageReceiver, written for this project: no push service, so nothing is ever delivered.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	// 绑定结果回调，子类可重写
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
	}
}
