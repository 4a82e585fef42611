/*
 * Response model for one day's attendance: status, error message and one DaySignEntity per
 * student, each holding AttendEntity records.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 某天全班的考勤统计
 */
public class DaySignResult implements Serializable {

	private String status;
	private String error_msg;
	public DaySignEntity[] result;

	public String getStatus() {
		return status;
	}

	public String getError_msg() {
		return error_msg;
	}

	/** 一个学生当天的考勤 */
	public static class DaySignEntity implements Serializable {
		public String student_id;
		public String student_name;
		public String photo_url;
		public AttendEntity[] attend_list;

		/** 一条考勤记录：sign_type 1 入园，其他为离园 */
		public static class AttendEntity implements Serializable {
			/**
			 * An int here, unlike the string sign_type in ClassListSignResult, so compare it with
			 * 1, not "1".
			 */
			private int sign_type;
			private String device_type;
			private String sign_time;
			private String attend_id;

			public int getSign_type() {
				return sign_type;
			}

			public String getDevice_type() {
				return device_type;
			}

			public String getSign_time() {
				return sign_time;
			}

			public String getAttend_id() {
				return attend_id;
			}
		}
	}
}
