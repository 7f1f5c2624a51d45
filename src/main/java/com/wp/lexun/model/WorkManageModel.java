/*
 * Serializable homework record that HomeworkDetailActivity reads back from intent extras. That
 * screen shows its content, journal, date and sign_limit.
 */
package com.wp.lexun.model;

import java.io.Serializable;

public class WorkManageModel implements Serializable {
	private String id;
	private String content;
	private String journal;
	private String date;
	private String sign_limit;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getJournal() {
		return journal;
	}

	public String getDate() {
		return date;
	}

	public String getSign_limit() {
		return sign_limit;
	}
}
