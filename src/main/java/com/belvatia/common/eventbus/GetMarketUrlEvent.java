/*
 * Event carrying a single string, passed in as url and read back through getMsg.
 */
package com.belvatia.common.eventbus;

public class GetMarketUrlEvent {
	
	String msg;
	
	public GetMarketUrlEvent(String url){
		msg = url;
	}

	public String getMsg() {
		return msg;
	}
	
}
