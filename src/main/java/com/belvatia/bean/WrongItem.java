/*
 * Pairs a key point string with a wrong-answer count. The getters and setters only read and write
 * these two fields.
 */
package com.belvatia.bean;

public class WrongItem {

	private String key_point;
	private int wrong_count;

	public String getKeyPoint() {
		return key_point;
	}

	public void setKeyPoint(String key_point) {
		this.key_point = key_point;
	}

	public int getWrongCount() {
		return wrong_count;
	}

	public void setWrongCount(int wrong_count) {
		this.wrong_count = wrong_count;
	}
}
