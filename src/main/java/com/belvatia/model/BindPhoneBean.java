/*
 * Reports whether a phone is bound and the bound number, which is stored as a long. It does not
 * extend the reply base class.
 */
package com.belvatia.model;

public class BindPhoneBean {

	public boolean has_binding;
	public long phone_num;

}
