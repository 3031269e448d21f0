/*
 * Pairs a phone number with an SMS type string, normally one of the three constants below.
 */
package com.syrerex.veltetia.request.body;

public class SmsSendBody {

    public static final String SMS_TYPE_REG = "reg";
    public static final String SMS_TYPE_LOGIN = "login";
    public static final String SMS_TYPE_BIND = "bind";

    /**
     * Neither argument is checked, so any string, including null, is kept as the type.
     */
    public SmsSendBody(String phone, String smsType) {
        this.phone = phone;
        this.sms_type = smsType;
    }

    private String phone;
    private String sms_type;

    public String getPhone() {
        return phone;
    }

    public String getSms_type() {
        return sms_type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSms_type(String sms_type) {
        this.sms_type = sms_type;
    }
}
