// Stand-in for Umeng update's UmengUpdateAgent, written for this project: there is no app store here, so it answers
// "no update" (status 1). Only a test's own setNewerVersion call makes it answer 0 with that UpdateResponse (the app
// never calls it); showUpdateDialog then shows the version in a plain dialog (nothing to download here).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static UpdateResponse newerVersion;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	// 仅测试调用；null 恢复“没有更新”
	public static void setNewerVersion(UpdateResponse response) {
		newerVersion = response;
	}

	// 结果稍后投递到主线程，交给那时设置的监听器（调用方先 forceUpdate 再设监听器）
	public static void forceUpdate(Context context) {
		UpdateResponse response = newerVersion;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onUpdateReturned(response == null ? 1 : 0, response);
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + updateInfo.version).setMessage(updateInfo.updateLog)
				.setPositiveButton("确定", null).show();
	}
}
