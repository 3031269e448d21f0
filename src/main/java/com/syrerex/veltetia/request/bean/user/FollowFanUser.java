/*
 * Read-only: every field has a getter and none has a setter, so values come only from
 * deserialisation, and create_at keeps its underscore in the getter name.
 */
package com.syrerex.veltetia.request.bean.user;

/**
 * One entry of a follow or fan list; create_at is the paging cursor.
 */
public class FollowFanUser {

    private int uid;
    private String nickname;
    private String avatar;
    private boolean mutual;
    private String create_at;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isMutual() {
        return mutual;
    }

    public String getCreate_at() {
        return create_at;
    }
}
