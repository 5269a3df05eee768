/*
 * Carries its own status field instead of extending BaseBean, so it has no isSuccess method.
 */
package com.belvatia.model;

import java.io.Serializable;

public class FollowingAndFollowerNumResponse implements Serializable {

	public String status;// 状态
	public FollowingAndFollowerNumBean data;
}
