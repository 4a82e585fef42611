/*
 * Public-field holder for one comment; reply_to_comment_queue_id links a reply to the
 * comment_queue_id it answers.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 消息详情中的一条评论；顶层评论 reply_to_comment_queue_id 为 "0"
 */
public class Comments implements Serializable {

	public String comment_queue_id;
	public String user_name;
	/** 被回复人的名字，顶层评论为 "" */
	public String comment_user_name;
	public String comment_content;
	public String reply_to_comment_queue_id;
}
