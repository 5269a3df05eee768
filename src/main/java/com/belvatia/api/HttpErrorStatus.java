/*
 * Holds a single public string constant, STATE_NO_BOOK.
 */
package com.belvatia.api;

public class HttpErrorStatus {
	
	public static final String STATE_NO_BOOK = "no_such_book";
}
