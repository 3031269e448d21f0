// Plain stand-in for ShareSDK sign-in (QQ, WeChat, Weibo). It is fed by system properties
// sharesdk.<platform name>.user_id, .user_name, .user_icon, .user_gender (and any other
// sharesdk.<platform name>.<key>, handed over in the user data); without user_id, sign-in fails.
package cn.sharesdk.tencent.qq;

/**
 * In ShareSDK this class extends Platform; here it holds only the name.
 */
public class QQ {
    public static final String NAME = "QQ";
}
