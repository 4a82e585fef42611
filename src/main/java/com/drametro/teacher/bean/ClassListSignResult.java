/*
 * Response model for a class's sign list: status fields plus one ClassListResult per student, each
 * holding that student's Sign records.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 班级学生当天的签到列表
 */
public class ClassListSignResult implements Serializable {

	public String status;
	public String error_msg;
	public String error_num;
	public ClassListResult[] result;

	/** 一个学生及其考勤记录 */
	public static class ClassListResult implements Serializable {
		/**
		 * Public and also exposed by getStudent_id; both read the same field.
		 */
		public String student_id;
		private String student_name;
		private Sign[] attend_list;

		public String getStudent_id() {
			return student_id;
		}

		public String getStudent_name() {
			return student_name;
		}

		public Sign[] getAttend_list() {
			return attend_list;
		}

		/** 一条考勤记录：sign_type "1" 签到，"2" 签退 */
		public static class Sign implements Serializable {
			private String sign_type;
			private String sign_time;
			private String device_type;

			public String getSign_type() {
				return sign_type;
			}

			public String getSign_time() {
				return sign_time;
			}

			public String getDevice_type() {
				return device_type;
			}
		}
	}
}
