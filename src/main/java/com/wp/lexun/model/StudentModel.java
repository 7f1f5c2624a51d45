/*
 * Serializable child record; AddMessageActivity shows its name and sends its id.
 */
package com.wp.lexun.model;

import java.io.Serializable;

public class StudentModel implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
