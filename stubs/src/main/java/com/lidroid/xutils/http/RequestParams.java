// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	// {name, value}，按加入顺序
	private final List<String[]> queryParams = new ArrayList<String[]>();
	// {name, String 或 File}
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	// 有文件时以 multipart/form-data 发送
	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	public List<String[]> getQueryParams() {
		return queryParams;
	}

	public List<Object[]> getBodyParams() {
		return bodyParams;
	}
}
