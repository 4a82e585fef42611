/*
 * Mutable group row for one student: identity, photo, the list of SignEntity pairs shown as
 * children, and an edit flag.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个学生当天的考勤（可展开的分组）
 */
public class ExpandableSignEntity implements Serializable {

	private String studentId;
	private String studentName;
	private String photoUrl;
	/**
	 * Null until setSignList is called.
	 */
	private List<SignEntity> signList;
	/** 是否处于编辑状态 */
	private boolean edit;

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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public List<SignEntity> getSignList() {
		return signList;
	}

	public void setSignList(List<SignEntity> signList) {
		this.signList = signList;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
