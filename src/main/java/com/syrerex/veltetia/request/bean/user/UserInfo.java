/*
 * User profile data with uid, avatar, description, sex, nickname, a default-nickname flag and a
 * district. It is Serializable together with its nested DistrictBean. The district getter never
 * returns null, because it creates an empty district on first access.
 */
package com.syrerex.veltetia.request.bean.user;

import java.io.Serializable;

public class UserInfo implements Serializable{

    private int uid;
    private String avatar;
    private String desc;
    private int sex;
    private String nickname;
    /**
     * Separate flag from the nickname string; nothing here sets it from the nickname's value.
     */
    private boolean default_nickname;
    private DistrictBean district;

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public int getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isDefault_nickname() {
        return default_nickname;
    }

    public void setDefault_nickname(boolean default_nickname) {
        this.default_nickname = default_nickname;
    }

    /**
     * District identifier and name, both Strings; the id is not parsed as a number.
     */
    public static class DistrictBean implements Serializable{

        private String district_id;
        private String name;

        public String getDistrict_id() {
            return district_id;
        }

        public String getName() {
            return name;
        }

        public void setDistrict_id(String district_id) {
            this.district_id = district_id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Lazily creates an empty DistrictBean when none is set and stores it, so callers can chain
     * getName() without a null check. From then on the object holds that empty bean, which is also
     * serialized.
     */
    public DistrictBean getDistrict() {
        if(district == null){
            district = new DistrictBean();
        }
        return district;
    }

    public void setDistrict(DistrictBean district) {
        this.district = district;
    }
}
