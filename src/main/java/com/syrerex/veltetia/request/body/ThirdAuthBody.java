/*
 * Carries a profile from a third-party sign-in: avatar, city, nickname, platform type, open id and
 * sex, all as strings set one at a time through setters.
 */
package com.syrerex.veltetia.request.body;

public class ThirdAuthBody {
    /**
     * String codes for the platform type. Nothing in this class ties them to open_type, so callers
     * must store one of them there themselves.
     */
    public static final String PLATFORM_TYPE_WE_CHAT = "1";
    public static final String PLATFORM_TYPE_QQ = "2";
    public static final String PLATFORM_TYPE_SINA = "3";

    /**
     * With no constructor, every field starts as null until its setter runs.
     */
    private String avatar;
    private String city;
    private String nickname;
    private String open_type;
    private String openid;
    private String sex;

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpen_type() {
        return open_type;
    }

    public String getOpenid() {
        return openid;
    }

    public String getSex() {
        return sex;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
