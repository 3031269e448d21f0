// Plain stand-in for ShareSDK sign-in (QQ, WeChat, Weibo). It is fed by system properties
// sharesdk.<platform name>.user_id, .user_name, .user_icon, .user_gender (and any other
// sharesdk.<platform name>.<key>, handed over in the user data); without user_id, sign-in fails.
package cn.sharesdk.framework;

/** The signed-in user of a platform, empty until showUser completes. */
public class PlatformDb {

    /**
     * These fields are kept only in memory on this object. ShareSDK's PlatformDb keeps the
     * authorization across runs.
     */
    String userId;
    String userName;
    String userIcon;
    String userGender;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
