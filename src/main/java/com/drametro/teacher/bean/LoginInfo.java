/*
 * Login response model: status fields and a LoginResul with the user's token, identity, role,
 * default school and class, and the schools with their classes. getSchoolInfoById is the only
 * lookup; everything else is read from public fields.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 登录返回的用户信息
 */
public class LoginInfo implements Serializable {

	public String status;
	public String error_msg;
	public LoginResul result;

	public static class LoginResul implements Serializable {
		public String token;
		public String user_id;
		public String user_name;
		/** "Y" 园长，"N" 老师 */
		public String user_role;
		public String photo_url;
		public String user_login_mobile;
		public DefaultInfo default_info;
		public SchoolInfo[] school_info;

		/** 按学校id查找学校，找不到返回null */
		public SchoolInfo getSchoolInfoById(String schoolId) {
			// Linear scan: a null array, a null schoolId or no match all return null, and entries
			// whose school_id is null are skipped. With duplicate ids the first match wins.
			if (school_info != null) {
				for (SchoolInfo school : school_info) {
					if (school.school_id != null && school.school_id.equals(schoolId)) {
						return school;
					}
				}
			}
			return null;
		}

		/** 默认的学校和班级 */
		public static class DefaultInfo implements Serializable {
			public String default_class_id;
			public String default_school_id;
			public String default_class_name;
			public String default_school_name;
			public String headmaster_id;
		}

		public static class SchoolInfo implements Serializable {
			public String school_id;
			public String school_name;
			/** 是否有考勤机 */
			public boolean hasAttendanceMachine;
			public ClassInfo[] class_info;

			public ClassInfo[] getClass_info() {
				return class_info;
			}

			public static class ClassInfo implements Serializable {
				private String class_id;
				private String class_name;
				private String headmaster_id;

				public String getClass_id() {
					return class_id;
				}

				public String getClass_name() {
					return class_name;
				}

				public String getHeadmaster_id() {
					return headmaster_id;
				}
			}
		}
	}
}
