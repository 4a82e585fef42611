/*
 * Mutable pair of one sign-in and one sign-out for a student, with a time, a device type and a
 * record id for each side.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 一对签到/签退记录；时间为 "HH:mm"，未签为 ""
 */
public class SignEntity implements Serializable {

	private String studentId;
	private String studentName;
	/**
	 * Initialised to "" so a new pair reads as unsigned on both sides; the setters can still store
	 * null.
	 */
	private String signInTime = "";
	private String signOutTime = "";
	/** "4" 为移动端 */
	private String signInDeviceType;
	/**
	 * The device types have setters only; nothing here reads them back.
	 */
	private String signOutDeviceType;
	/**
	 * Each stays null for a side without a server record unless it is set.
	 */
	private String signInAttendId;
	private String signOutAttendId;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getSignInTime() {
		return signInTime;
	}

	public void setSignInTime(String signInTime) {
		this.signInTime = signInTime;
	}

	public String getSignOutTime() {
		return signOutTime;
	}

	public void setSignOutTime(String signOutTime) {
		this.signOutTime = signOutTime;
	}

	public void setSignInDeviceType(String signInDeviceType) {
		this.signInDeviceType = signInDeviceType;
	}

	public void setSignOutDeviceType(String signOutDeviceType) {
		this.signOutDeviceType = signOutDeviceType;
	}

	public String getSignInAttendId() {
		return signInAttendId;
	}

	public void setSignInAttendId(String signInAttendId) {
		this.signInAttendId = signInAttendId;
	}

	public String getSignOutAttendId() {
		return signOutAttendId;
	}

	public void setSignOutAttendId(String signOutAttendId) {
		this.signOutAttendId = signOutAttendId;
	}
}
