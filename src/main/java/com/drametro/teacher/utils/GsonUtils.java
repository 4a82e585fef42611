/*
 * Parses a JSON string into the given class with a new default Gson on each call.
 */
package com.drametro.teacher.utils;

import com.google.gson.Gson;

/**
 * json 解析
 */
public class GsonUtils {

	/** 格式错误时抛出非受检异常 */
	public static <T> T parser(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
