/*
 * Mutable recipient group with a name, a checked flag, a relaData flag and the ContactItemEntity
 * list under it.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接收人分组（如班级）
 */
public class Group implements Serializable {

	private String name;
	private boolean checked;
	/** 是否关联了下级数据（班级下的学生） */
	private boolean relaData;
	/**
	 * Null until set; the group's checked flag is stored apart from its items, and setting it does
	 * not change their flags.
	 */
	private List<ContactItemEntity> contactItemList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isRelaData() {
		return relaData;
	}

	public void setRelaData(boolean relaData) {
		this.relaData = relaData;
	}

	public List<ContactItemEntity> getContactItemList() {
		return contactItemList;
	}

	public void setContactItemList(List<ContactItemEntity> contactItemList) {
		this.contactItemList = contactItemList;
	}
}
