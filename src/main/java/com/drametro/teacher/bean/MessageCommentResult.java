/*
 * Read-only model for one comment on the user's content: who commented, the text and time, the
 * item commented on, and the comment it replies to.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 评论我的消息
 */
public class MessageCommentResult implements Serializable {

	private String comment_user_id;
	private String user_header;
	private String comment_user_name;
	private String comment_content;
	/** 秒 */
	private String time;
	private ContentInfo content_info;
	/**
	 * Holds only the name and text of the replied-to comment, not its id.
	 */
	private ReplyInfo reply_to_comment_info;

	public String getComment_user_id() {
		return comment_user_id;
	}

	public String getUser_header() {
		return user_header;
	}

	public String getComment_user_name() {
		return comment_user_name;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getTime() {
		return time;
	}

	public ContentInfo getContent_info() {
		return content_info;
	}

	public ReplyInfo getReply_to_comment_info() {
		return reply_to_comment_info;
	}

	/** 被评论/被赞的内容（MessageZanResult 共用） */
	public static class ContentInfo implements Serializable {
		private String content_queue_id;
		private String module_name;
		private String content;
		private String url;

		public String getContent_queue_id() {
			return content_queue_id;
		}

		public String getModule_name() {
			return module_name;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}
	}

	/** 被回复的评论 */
	public static class ReplyInfo implements Serializable {
		/**
		 * Only the replied-to author's name and text are carried; there is no way back to that
		 * comment's own record.
		 */
		private String reply_to_comment_user_name;
		private String reply_to_comment_content;

		public String getReply_to_comment_user_name() {
			return reply_to_comment_user_name;
		}

		public String getReply_to_comment_content() {
			return reply_to_comment_content;
		}
	}
}
