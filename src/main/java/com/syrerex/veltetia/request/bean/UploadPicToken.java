/*
 * Holds three values, an int expired plus the strings key and uptoken, set and read only through
 * plain getters and setters; nothing here checks or derives them.
 */
package com.syrerex.veltetia.request.bean;

public class UploadPicToken {
    private int expired;
    private String key;
    private String uptoken;

    public int getExpired() {
        return expired;
    }

    public String getKey() {
        return key;
    }

    public String getUptoken() {
        return uptoken;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUptoken(String uptoken) {
        this.uptoken = uptoken;
    }
}
