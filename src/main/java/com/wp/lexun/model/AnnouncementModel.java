/*
 * Getter-only announcement row with an id, title and post time, all stored as strings.
 */
package com.wp.lexun.model;

public class AnnouncementModel {
	private String id;
	private String title;
	private String post_time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPost_time() {
		return post_time;
	}
}
