/*
 * Bare status, error message and error number fields that callers read directly.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 通用返回结果（公有字段）
 */
public class NetResult implements Serializable {

	public String status;
	public String error_msg;
	public String error_num;
}
