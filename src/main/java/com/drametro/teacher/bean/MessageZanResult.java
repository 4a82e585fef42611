/*
 * Read-only model for one like on the user's content, reusing MessageCommentResult.ContentInfo for
 * the liked item.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 赞了我的消息
 */
public class MessageZanResult implements Serializable {

	private String zan_user_id;
	private String user_header;
	private String zan_user_name;
	/** 秒 */
	private String time;
	private MessageCommentResult.ContentInfo content_info;

	public String getZan_user_id() {
		return zan_user_id;
	}

	public String getUser_header() {
		return user_header;
	}

	public String getZan_user_name() {
		return zan_user_name;
	}

	public String getTime() {
		return time;
	}

	public MessageCommentResult.ContentInfo getContent_info() {
		return content_info;
	}
}
