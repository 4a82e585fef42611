/*
 * Lazily builds one shared xUtils HttpUtils client with a 30000 ms timeout and a 20-thread request
 * pool, returned by getInstance.
 */
package com.drametro.teacher.utils;

import com.lidroid.xutils.HttpUtils;

/**
 *
 * http请求工具类
 */
public class HttpCommonUtils {
	
	private static HttpUtils httpUtils = null;
	
	private HttpCommonUtils(){}
	
	public static HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(30000);
			httpUtils.configRequestThreadPoolSize(20);
		}
		
		return httpUtils;
	}

}
