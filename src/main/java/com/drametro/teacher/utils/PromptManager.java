/*
 * Shows short toasts and one shared, non-cancelable progress dialog held in a static field.
 * showProgressDialog closes any earlier dialog first, so at most one is tracked at a time, and
 * closeProgressDialog dismisses it and forgets it.
 */
package com.drametro.teacher.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示：Toast 和进度框
 */
public class PromptManager {

	private static ProgressDialog dialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 加载失败的提示 */
	public static void showContentFailed(Context context) {
		showToast(context, "加载失败，请稍后重试");
	}

	public static void showProgressDialog(Context context, String msg) {
		closeProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// The back key cannot dismiss it; only closeProgressDialog hides it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/** 没有进度框时什么也不做 */
	public static void closeProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The reference is cleared even when the dialog is not showing, so the static field keeps
		// neither the dialog nor its Context.
		dialog = null;
	}
}
