/*
 * Wraps a server reply whose data payload is a single splash ad entry.
 */
package com.belvatia.model;

public class AdSplashResponse extends BaseBean {
	public AdSplashBean data;
}
