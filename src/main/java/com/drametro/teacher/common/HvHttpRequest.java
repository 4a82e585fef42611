package com.drametro.teacher.common;

import android.content.Context;

import com.drametro.teacher.utils.HttpCommonUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * GET 请求，回调在主线程
 */
public class HvHttpRequest {

	/**
	 * @param url    完整地址（params 为 null 时已带参数）
	 * @param params 查询参数，可为 null
	 */
	public static void doGetRequest(Context ctx, String url, HvHttpResponse cb, RequestParams params) {
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, params, cb);
	}
}
