/*
 * Each constructor sets only its own fields and the rest stay null, so one object carries either
 * password or sms with custom_token.
 */
package com.syrerex.veltetia.request.body;

/**
 * Password login sends mobile and password; SMS login sends mobile, sms and custom_token.
 */
public class LoginBody {
    public LoginBody(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public LoginBody(String mobile, String sms, String customToken) {
        this.mobile = mobile;
        this.sms = sms;
        this.custom_token = customToken;
    }

    private String mobile;
    private String password;
    private String sms;
    private String custom_token;
}
