/*
 * Immutable send scope: id, display name and a type code, all set once in the constructor.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 发送范围：全校或全班
 */
public class SelectStudentEntity implements Serializable {

	private String id;
	private String name;
	/** 0 全校，1 全班 */
	private int type;

	/**
	 * No setters exist, so a different scope needs a new instance.
	 */
	public SelectStudentEntity(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
