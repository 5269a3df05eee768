/*
 * Event carrying one message string, read back through getMsg.
 */
package com.belvatia.common.eventbus;

public class SetLocationEvent {
	
	String msg;
	
	public SetLocationEvent(String msg) {
		this.msg = msg;
	}
	
	public String getMsg(){
		return msg;
	}

}
