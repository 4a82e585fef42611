/*
 * Monthly per-day attendance response; the private result is read through getResult, and each
 * DayInfo holds the date and two times.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 一个学生一个月的每日考勤
 */
public class StudentSignInfo implements Serializable {

	public String status;
	public String error_msg;
	private DayInfo[] result;

	public DayInfo[] getResult() {
		return result;
	}

	/** 一天的记录：最早签到、最晚签退，"HH:mm" 或 "" */
	public static class DayInfo implements Serializable {
		public String date;
		public String sign_in_time;
		public String sign_out_time;
	}
}
