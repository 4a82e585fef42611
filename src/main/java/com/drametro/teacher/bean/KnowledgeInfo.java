/*
 * Response model for parenting knowledge: status fields plus one KnowledgeResult that wraps an
 * array of Knowledge_Info entries.
 */
package com.drametro.teacher.bean;

import java.io.Serializable;

/**
 * 育儿知识列表
 */
public class KnowledgeInfo implements Serializable {

	public String status;
	public String error_msg;
	public String error_num;
	/**
	 * An object rather than an array, so the entries sit one level deeper, in know_info.
	 */
	public KnowledgeResult result;

	public static class KnowledgeResult implements Serializable {
		private Knowledge_Info[] know_info;

		public Knowledge_Info[] getKnow_info() {
			return know_info;
		}

		/** 一条知识：id、概要和正文 */
		public static class Knowledge_Info implements Serializable {
			private String id;
			private String outline;
			private String content;

			public String getId() {
				return id;
			}

			public String getOutline() {
				return outline;
			}

			public String getContent() {
				return content;
			}
		}
	}
}
