/*
 * Single-method callback that lets a screen supply its own back handling.
 */
package com.drametro.libs.i;

/**
 * 标题栏返回键和物理返回键的回调
 */
public interface GoBackListener {
	void goBack();
}
