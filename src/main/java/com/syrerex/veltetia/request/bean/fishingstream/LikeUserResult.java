/*
 * Holds one page of users who liked a post: a total_count and a list of LikesUser entries.
 * LikesUser has the same user fields as Author plus create_at, but it is a plain value holder with
 * neither Parcelable nor isCertSuccess. Callers must therefore read getCert themselves, and it
 * cannot be written into a Parcel as is.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

import java.util.List;

public class LikeUserResult {

    /**
     * likes : [{"uid":2,"avatar":"","followed":false,"create_at":"2017-07-31 15:01:00"}]
     * total_count : 9
     */

    private int total_count;
    /**
     * total_count is set apart from likes, so nothing here ties it to likes.size().
     */
    private List<LikesUser> likes;

    public List<LikesUser> getLikes() {
        return likes;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setLikes(List<LikesUser> likes) {
        this.likes = likes;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    /**
     * Per-user entry with getters and setters only; no field is derived or checked.
     */
    public static class LikesUser {
        /**
         * uid : 2
         * avatar :
         * followed : false
         * create_at : 2017-07-31 15:01:00
         */

        private int uid;
        private String nickname;
        private String avatar;
        private boolean followed;
        private int cert;
        private String cert_info;
        /**
         * create_at is kept as the raw string; unlike FishingStream, this type has no helper that
         * parses or formats it.
         */
        private String create_at;

        public String getAvatar() {
            return avatar;
        }

        public int getCert() {
            return cert;
        }

        public String getCert_info() {
            return cert_info;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUid() {
            return uid;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCert(int cert) {
            this.cert = cert;
        }

        public void setCert_info(String cert_info) {
            this.cert_info = cert_info;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
