/*
 * Monthly attendance response: status, error message and one SignInfo_result per student with
 * name, photo, attendance count and total time.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 按月的考勤查询结果
 */
public class SignInQueryResult implements Serializable {

	public String status;
	public String error_msg;
	public SignInfo_result[] result;

	/** 一个学生本月的出勤情况 */
	public static class SignInfo_result implements Serializable {
		private String student_id;
		private String student_name;
		private String photo_url;
		/**
		 * Count and total time arrive as strings and must be parsed before any arithmetic.
		 */
		private String turn_out_num;
		private String turn_out_totaltime;

		public String getStudent_id() {
			return student_id;
		}

		public String getStudent_name() {
			return student_name;
		}

		public String getPhoto_url() {
			return photo_url;
		}

		public String getTurn_out_num() {
			return turn_out_num;
		}

		public String getTurn_out_totaltime() {
			return turn_out_totaltime;
		}
	}
}
