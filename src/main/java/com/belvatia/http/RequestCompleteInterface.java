/*
 * Declares one callback, setResponse, that receives a Boolean flag.
 */
package com.belvatia.http;

public interface RequestCompleteInterface<T>{
	void setResponse(Boolean isSet);
}
