/*
 * Serializable message record passed between screens in intent extras. Sender, receiver and
 * student are nested Member objects, and the status is kept as a string.
 */
package com.wp.lexun.model;

import java.io.Serializable;

public class MessageManageModel implements Serializable {
	private String id;
	/**
	 * Member implements Serializable too, because serializing this object also writes these nested
	 * fields.
	 */
	private Member sender;
	private Member receiver;
	private Member student;
	private String content;
	private String status;
	private String post_time;

	public String getId() {
		return id;
	}

	public Member getSender() {
		return sender;
	}

	public Member getReceiver() {
		return receiver;
	}

	public Member getStudent() {
		return student;
	}

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

	public String getPost_time() {
		return post_time;
	}

	/** 发送人、接收人、学生 */
	public static class Member implements Serializable {
		private String name;

		public String getName() {
			return name;
		}
	}
}
