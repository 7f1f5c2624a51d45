/*
 * Getter-only exam entry; its id is an int, while the name and time are strings.
 */
package com.wp.lexun.model;

public class ExamModel {
	private int exam_id;
	private String exam_name;
	private String exam_time;

	public int getExam_id() {
		return exam_id;
	}

	public String getExam_name() {
		return exam_name;
	}

	public String getExam_time() {
		return exam_time;
	}
}
