/*
 * Mutable pair of sign-in and sign-out times; both start null, which TextUtils.isEmpty treats as
 * not signed.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 一行签到、签退时间
 */
public class SignIn implements Serializable {

	private String checkInTime;
	private String checkOutTime;

	public String getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	public String getCheckOutTime() {
		return checkOutTime;
	}

	public void setCheckOutTime(String checkOutTime) {
		this.checkOutTime = checkOutTime;
	}
}
