/*
 * Carries only the message id, as a public string field.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 首页消息，详情页用 message_id 加载
 */
public class Result implements Serializable {

	public String message_id;
}
