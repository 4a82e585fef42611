/*
 * Mutable holder for a selectable recipient: id, name, avatar path and a checked flag changed in
 * place by setChecked.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 可选的接收人（学生）
 */
public class ContactItemEntity implements Serializable {

	private String id;
	private String name;
	private String headImagePath;
	/**
	 * Defaults to false, so new entries start unselected.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
