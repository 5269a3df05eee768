package com.belvatia.common.eventbus;

/**
 * Posted when the signed-in user follows or unfollows a note's author.
 */
public class FollowEvent {

    private boolean follow;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
