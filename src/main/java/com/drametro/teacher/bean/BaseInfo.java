/*
 * Read-only holder for a response's status and error message fields.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 通用返回结果：状态和错误信息
 */
public class BaseInfo implements Serializable {

	private String status;
	private String error_msg;

	public String getStatus() {
		return status;
	}

	public String getError_msg() {
		return error_msg;
	}
}
