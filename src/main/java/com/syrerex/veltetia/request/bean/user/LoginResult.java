/*
 * Result of a login or profile lookup: an auth token, the user's profile, follower, following and
 * stream counts, relation and block state, and a summary of liked streams. The class and its
 * nested LikeBean and PicsBean all implement Serializable, as does the referenced UserInfo. This
 * lets the whole result be serialized in one piece. The notification flag is reachable through two
 * pairs of accessors that share one field.
 */
package com.syrerex.veltetia.request.bean.user;

import java.io.Serializable;
import java.util.List;

public class LoginResult implements Serializable{

    private int fan_count;

    private int fishing_stream_count;

    private int follow_count;

    private int relation;

    /**
     * Token returned with the result; it is kept as a plain String with no checks.
     */
    private String token;

    private UserInfo user_info;


    private LikeBean like;

    /**
     * Read and written by both isSendNotification/setSendNotification and
     * isIsSendNotification/setIsSendNotification. A value set through either pair is seen by the
     * other.
     */
    private boolean isSendNotification;

    private boolean blacked;

    public boolean isBlacked() {
        return blacked;
    }

    public void setBlacked(boolean blacked) {
        this.blacked = blacked;
    }

    public boolean isSendNotification() {
        return isSendNotification;
    }

    public void setSendNotification(boolean sendNotification) {
        isSendNotification = sendNotification;
    }

    public int getFan_count() {
        return fan_count;
    }

    public int getFishing_stream_count() {
        return fishing_stream_count;
    }

    public int getFollow_count() {
        return follow_count;
    }


    public int getRelation() {
        return relation;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setFan_count(int fan_count) {
        this.fan_count = fan_count;
    }

    public void setFishing_stream_count(int fishing_stream_count) {
        this.fishing_stream_count = fishing_stream_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }


    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public LikeBean getLike() {
        return  like;
    }

    public void setLike(LikeBean like) {
        this.like = like;
    }

    /**
     * Summary of liked streams: a count plus a list of picture and stream-id pairs. The count is a
     * separate field and is not derived from the list's size.
     */
    public static class LikeBean implements Serializable{

        private int count;
        private List<PicsBean> pics;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public void setPics(List<PicsBean> pics) {
            this.pics = pics;
        }

        /**
         * Same shape as MessageFishing, but Serializable so it can travel inside LoginResult.
         */
        public static class PicsBean implements Serializable{

            private String pic;
            private int fishing_stream_id;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getFishing_stream_id() {
                return fishing_stream_id;
            }

            public void setFishing_stream_id(int fishing_stream_id) {
                this.fishing_stream_id = fishing_stream_id;
            }
        }
    }

    /**
     * Second getter for the same field as isSendNotification; the two always return the same
     * value.
     */
    public boolean isIsSendNotification() {
        return isSendNotification;
    }

    public void setIsSendNotification(boolean isSendNotification) {
        this.isSendNotification = isSendNotification;
    }
}
