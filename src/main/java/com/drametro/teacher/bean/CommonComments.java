/*
 * Response model for common remarks: status fields plus an array of CommentGroup, each holding
 * DefaultMessage entries read through a getter.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 常用评语，四组依次为 健康、教育、安全、入园
 */
public class CommonComments implements Serializable {

	public String status;
	public String error_msg;
	public String error_num;
	/**
	 * Indexed by position, so the group order in the response decides which category each index
	 * means.
	 */
	public CommentGroup[] result;

	/** 一组常用评语 */
	public static class CommentGroup implements Serializable {
		public DefaultMessage[] default_messages_info;

		public DefaultMessage[] getDefault_messages_info() {
			return default_messages_info;
		}
	}

	/** 一条常用评语 */
	public static class DefaultMessage implements Serializable {
		private String default_message_content;

		public String getDefault_message_content() {
			return default_message_content;
		}
	}
}
