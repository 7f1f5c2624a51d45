/*
 * Getter-only course name and score, both kept as strings.
 */
package com.wp.lexun.model;

public class ScoreModel {
	private String course_name;
	private String score;

	public String getCourse_name() {
		return course_name;
	}

	public String getScore() {
		return score;
	}
}
