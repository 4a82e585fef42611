/*
 * Callback a confirm dialog calls when its confirm button is pressed.
 */
package com.drametro.teacher.ui.base;

/**
 * 确认对话框点击确定的回调
 */
public interface DialogClickListener {
	void check();
}
