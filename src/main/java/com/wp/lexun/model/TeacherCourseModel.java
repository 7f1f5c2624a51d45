/*
 * Getter-only pair of a course id and a course name.
 */
package com.wp.lexun.model;

public class TeacherCourseModel {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
