/*
 * Holds two counts: the accounts followed and the followers.
 */
package com.belvatia.model;

import java.io.Serializable;

public class FollowingAndFollowerNumBean implements Serializable {

	public int following;// 关注的人
	public int follower;// 粉丝数量

}
