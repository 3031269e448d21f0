/*
 * Minimal reference to a fishing stream in a message: its picture and its id.
 */
package com.syrerex.veltetia.request.bean.message;

public class MessageFishing {

    private String pic;
    private int fishing_stream_id;

    public String getPic() {
        return pic;
    }

    public int getFishing_stream_id() {
        return fishing_stream_id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFishing_stream_id(int fishing_stream_id) {
        this.fishing_stream_id = fishing_stream_id;
    }
}
