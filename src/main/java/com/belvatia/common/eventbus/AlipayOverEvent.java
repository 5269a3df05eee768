/*
 * Event carrying a source tag, a message and a payment type, all set in the constructor and
 * changeable later through setters.
 */
package com.belvatia.common.eventbus;

public class AlipayOverEvent {
	private String source;
	private String msg;
	private String paytype;
	
	/**
	 * The first argument is stored as source.
	 */
	public AlipayOverEvent(String str, String msg, String pt){
		this.source = str;
		this.msg = msg;
		this.paytype = pt;
	}
	
	public String getMsg() {
		return msg;
	}
	public String getSource() {
		return source;
	}
	public String getPaytype() {
		return paytype;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	
	
}
