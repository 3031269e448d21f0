/*
 * Holds the stream id, text and optional comment id sent when adding a comment; the constructor
 * fills all three and the setters can change any of them afterwards.
 */
package com.syrerex.veltetia.request.body;

public class AddCommentBody {
    public AddCommentBody(long streamId,String content,long commentId){
        this.fishing_stream_id = streamId;
        this.content = content;
        // Only a positive id is stored. For 0 or -1, comment_id stays at its default 0, so every
        // non-positive input ends up the same, while setComment_id stores any value unchecked.
        if(commentId > 0){
            this.comment_id = commentId;
        }
    }

    private long comment_id;
    private String content;
    private long fishing_stream_id;

    public long getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public long getFishing_stream_id() {
        return fishing_stream_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFishing_stream_id(long fishing_stream_id) {
        this.fishing_stream_id = fishing_stream_id;
    }
}
