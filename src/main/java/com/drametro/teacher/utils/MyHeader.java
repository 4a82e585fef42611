/*
 * Builds the one-element request header array. Its name comes from ConstantValue.token and its
 * value is "token=" followed by the stored login token.
 */
package com.drametro.teacher.utils;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MyHeader {

	public static Header[] getHeader(Context context) {
		Header[] headers = new BasicHeader[1]; // 设置请求头
		headers[0] = new BasicHeader(ConstantValue.token, "token="
				+ SharedPreferencesUtils.getString(context, "token"));
		return headers;

	}
}
