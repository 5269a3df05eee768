/*
 * Wraps a server reply whose data payload is a list of recommended ad entries.
 */
package com.belvatia.model;

import java.util.List;

public class AdRecommendResponse extends BaseBean {
	public List<AdRecommendBean> data;

}
