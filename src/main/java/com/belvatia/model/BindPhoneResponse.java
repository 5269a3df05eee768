/*
 * Wraps a server reply whose data payload is the phone binding state.
 */
package com.belvatia.model;

public class BindPhoneResponse extends BaseBean {
	public BindPhoneBean data;
}
