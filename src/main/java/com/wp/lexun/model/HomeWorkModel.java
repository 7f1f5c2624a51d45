/*
 * A WorkManageModel that also carries a course string.
 */
package com.wp.lexun.model;

public class HomeWorkModel extends WorkManageModel {
	private String course;

	public String getCourse() {
		return course;
	}
}
