/*
 * Pairs a note count with a picture string and does not extend the reply base class.
 */
package com.belvatia.model;

public class NoteCountBean {
	public int note_num;
	public String pic;

}
