/*
 * Declares its own status and error fields instead of extending BaseBean.
 */
package com.belvatia.model;

import java.io.Serializable;

public class NoteCountResponse implements Serializable {

	public String status;
	public NoteCountBean data;
	public String error;

}
