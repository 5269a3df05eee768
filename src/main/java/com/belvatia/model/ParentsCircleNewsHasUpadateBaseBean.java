package com.belvatia.model;

/**
 * 请求后返回的结果： { "status": "success", "has_new_topic": 1 }
 */
public class ParentsCircleNewsHasUpadateBaseBean extends BaseBean {

	/**
	 * Kept as an integer, not a boolean, matching the 1 in the sample payload.
	 */
	public int has_new_topic;

}
