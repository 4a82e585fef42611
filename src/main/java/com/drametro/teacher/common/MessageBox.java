/*
 * Builds and shows a two-button confirmation dialog and forwards the pressed button to a listener.
 */
package com.drametro.teacher.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 确认对话框
 */
public class MessageBox {

	public interface ConfirmDialogListener {
		void onOK(DialogInterface dialog, int which);

		void onCancel(DialogInterface dialog, int which);
	}

	/** 确定 -> onOK，取消 -> onCancel；title 可为 "" */
	public static void showConfirmDialog(Context ctx, String title, String message, final ConfirmDialogListener l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// TextUtils.isEmpty also covers null, so both null and "" leave the dialog without a
		// title.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is required: it is called without a check whenever either button is
				// pressed.
				l.onOK(dialog, which);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				l.onCancel(dialog, which);
			}
		});
		// show() creates and displays the dialog; either button also dismisses it.
		builder.show();
	}
}
