/*
 * Response to a sign-in or sign-out request: private status fields with getters and a public
 * result carrying the recorded time.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 签到/签退返回结果
 */
public class SignReturnResult implements Serializable {

	private String status;
	private String error_num;
	private String error_msg;
	public SignTime result;

	public String getStatus() {
		return status;
	}

	public String getError_num() {
		return error_num;
	}

	public String getError_msg() {
		return error_msg;
	}

	/** 签到时间 "HH:mm" */
	public static class SignTime implements Serializable {
		public String sign_time;
	}
}
