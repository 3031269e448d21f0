/*
 * Bundles phone, SMS type, session id and entered code into one object; the constructor sets all
 * four, and the getters and setters expose them unchanged.
 */
package com.syrerex.veltetia.request.body;

public class SmsValidateBody {
    /**
     * All four parameters are Strings, so passing two in swapped order still compiles; authSession
     * is the one stored as session_id.
     */
    public SmsValidateBody(String phone, String smsType, String authSession, String code) {
        this.phone = phone;
        this.sms_type = smsType;
        this.session_id = authSession;
        this.code = code;
    }

    private String phone;
    private String sms_type;
    private String session_id;
    private String code;

    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getSms_type() {
        return sms_type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSms_type(String sms_type) {
        this.sms_type = sms_type;
    }
}
