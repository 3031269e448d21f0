/*
 * Carries the result of adding a comment: the new comment's id and the comment itself, reusing
 * Comment.DataBean so it has the same shape as listed comments.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

/**
 * 发表评论返回对象
 */

public class AddCommentResult {

    private Comment.DataBean comment;
    private int comment_id;


    public Comment.DataBean getComment() {
        return comment;
    }

    public int getComment_id() {
        return comment_id;
    }


    public void setComment(Comment.DataBean comment) {
        this.comment = comment;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

}
