/*
 * One page of a user's fans: the reported total count plus the list of FollowFanUser entries.
 */
package com.syrerex.veltetia.request.bean.user;

import java.util.List;

public class FanListResult {

    private int total_count;
    /**
     * Uses the same element type as FollowListResult's follows list.
     */
    private List<FollowFanUser> fans;

    public int getTotal_count() {
        return total_count;
    }

    public List<FollowFanUser> getFans() {
        return fans;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setFans(List<FollowFanUser> fans) {
        this.fans = fans;
    }


}
