// Plain stand-in for ShareSDK sign-in (QQ, WeChat, Weibo). It is fed by system properties
// sharesdk.<platform name>.user_id, .user_name, .user_icon, .user_gender (and any other
// sharesdk.<platform name>.<key>, handed over in the user data); without user_id, sign-in fails.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    /** The action code showUser reports with. */
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's app may sign in instead of a web page; no difference here. */
    public void SSOSetting(boolean disabled) {
    }

    /** Signs in the user the properties name and reports to the listener on the main thread. */
    public void showUser(String account) {
        // This stub delivers the result on the main thread. ShareSDK calls its listener from a
        // background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String prefix = "sharesdk." + name + ".";
                // Here a missing user_id is the only failure, and onCancel is never called.
                // ShareSDK calls onCancel when the user abandons authorization.
                if (System.getProperty(prefix + "user_id") == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException("no user: system property " + prefix + "user_id is unset"));
                    return;
                }
                db.userId = System.getProperty(prefix + "user_id");
                db.userName = System.getProperty(prefix + "user_name");
                db.userIcon = System.getProperty(prefix + "user_icon");
                db.userGender = System.getProperty(prefix + "user_gender");
                HashMap<String, Object> data = new HashMap<>();
                for (String key : System.getProperties().stringPropertyNames()) {
                    if (key.startsWith(prefix)) {
                        data.put(key.substring(prefix.length()), System.getProperty(key));
                    }
                }
                listener.onComplete(Platform.this, ACTION_USER_INFOR, data);
            }
        });
    }
}
