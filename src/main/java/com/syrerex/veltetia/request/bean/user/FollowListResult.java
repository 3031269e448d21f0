/*
 * One page of the users someone follows: the reported total count plus the list of FollowFanUser
 * entries.
 */
package com.syrerex.veltetia.request.bean.user;

import java.util.List;

public class FollowListResult {

    private int total_count;
    /**
     * Holds the same FollowFanUser type as FanListResult's fans, so code can display both lists
     * the same way.
     */
    private List<FollowFanUser> follows;

    public int getTotal_count() {
        return total_count;
    }

    public List<FollowFanUser> getFollows() {
        return follows;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setFollows(List<FollowFanUser> follows) {
        this.follows = follows;
    }

}
