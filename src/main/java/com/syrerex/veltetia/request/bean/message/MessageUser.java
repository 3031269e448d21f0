/*
 * Typed sender details for a message: nickname, avatar, uid and a mutual flag.
 */
package com.syrerex.veltetia.request.bean.message;

public class MessageUser {


    private String nickname;
    /**
     * Stored as an int here, while MeesageModel keeps "mutual" as a Boolean inside its user map.
     */
    private int mutual;
    private String avatar;
    private int uid;

    public String getNickname() {
        return nickname;
    }

    public int getMutual() {
        return mutual;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUid() {
        return uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMutual(int mutual) {
        this.mutual = mutual;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
