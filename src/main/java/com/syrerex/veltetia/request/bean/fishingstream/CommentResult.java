/*
 * Wraps a list of Comment.DataBean entries with a total_count, giving each comment the same shape
 * as in Comment; unlike Comment it is not Parcelable and names its count total_count.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

import java.util.List;

public class CommentResult {

    /**
     * comments : [{"user":{"uid":4,"nickname":"test","avatar":"4/1495468647_355546366.jpg"},"comment_id":8,"content":"约！","reply":{"is_reply":true,"reply_id":"2"},"comment_time":"2017-07-31 22:54:19"}]
     * total_count : 1
     */

    private int total_count;
    private List<Comment.DataBean> comments;

    public List<Comment.DataBean> getComments() {
        return comments;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setComments(List<Comment.DataBean> comments) {
        this.comments = comments;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

}
