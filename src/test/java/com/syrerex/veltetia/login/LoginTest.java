/*
 * Drives the login screen that the app opens, covering phone login with local checks and server
 * errors and login through QQ, Wechat and Weibo. The platform users come from system properties
 * under the sharesdk. prefix. Each test judges the result by the session ModuleRegistry holds, by
 * whether the screen finishes and, for phone login, by the login saved in PrefsStore.
 */
package com.syrerex.veltetia.login;

import android.content.Intent;
import android.widget.EditText;

import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.MyHomeFragment;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.syrerex.veltetia.request.bean.user.UserInfo;
import com.veltetia.common.util.PrefsStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    /**
     * This is the login activity of the current test; openLogin sets it and submit uses it.
     */
    private CountActivity screen;

    /** Opens the login screen from the message page's login button. */
    private CountActivity openLogin() {
        startApp();
        main.findViewById(R.id.tab_message).performClick();
        idle();
        main.findViewById(R.id.btn_login).performClick();
        // The tap only records the intent, and Robolectric then builds CountActivity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(CountActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private void submit(String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_input_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_input_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        idle();
    }

    /**
     * System properties outlive a test, so the ones the platform-login test sets are cleared after
     * every test; that test also calls this directly to remove all platform users.
     */
    @After
    public void clearPlatformUsers() {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("sharesdk.")) System.clearProperty(key);
        }
    }

    @Test
    public void phoneLoginChecksInputsThenLogsInAndCloses() {
        openLogin();
        // Each row gives a phone, a password and the expected toast; all are caught before
        // anything is sent.
        String[][] rejected = {{"", "123456", "手机号码不能为空"}, {"13800000001", "", "密码不能为空"},
                {"2380000000", "123456", "手机号码不符合规范，请重新输入"}, {"13800000001", "12 45", "密码不符合规范，请输入6-16位字符或数字"}};
        for (String[] input : rejected) {
            submit(input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        submit("13800000001", "654321");
        // A wrong password reaches the server, which refuses it, and the screen stays open.
        waitUntil(() -> "登录失败：密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // Switching to the own tab first lets the login event update a visible MyHomeFragment.
        main.findViewById(R.id.tab_my).performClick();
        submit("13800000003", "abc123");
        waitUntil(screen::isFinishing);
        assertEquals(3, ModuleRegistry.getUserSession().getUid());
        // the event reached the own page, which shows the user; the session is in storage
        waitUntil(() -> texts(shown(MyHomeFragment.class).getView()).contains("江边客"));
        // The stored login is read back with a Base64Cipher and must carry the session's token.
        LoginResult saved = (LoginResult) PrefsStore.getInstance().get("spKeyUserInfo", new com.litesuits.common.data.cipher.Base64Cipher());
        assertEquals(ModuleRegistry.getUserSession().getToken(), saved.getToken());
    }

    @Test
    public void qqWechatWeiboLoginThroughTheirPlatformsThenServerAuth() throws Exception {
        // name, avatar, gender; QQ's avatar comes from its user data, the others' from the user icon
        String[][] platforms = {{"QQ", "QQ钓友", "avatar/qq.jpg", "m"}, {"Wechat", "微信钓友", "avatar/wx.jpg", "f"},
                {"SinaWeibo", "微博钓友", "avatar/wb.jpg", "m"}};
        // QQ appears twice, so the fourth login repeats the first platform user.
        int[] buttons = {R.id.btn_qq_login, R.id.btn_weixin_login, R.id.btn_weibo_login, R.id.btn_qq_login};
        int[] uids = new int[4];
        for (String[] p : platforms) {
            // Every platform gets the same open id, so only the platform tells the users apart.
            System.setProperty("sharesdk." + p[0] + ".user_id", "open-1");
            System.setProperty("sharesdk." + p[0] + ".user_name", p[1]);
            System.setProperty("sharesdk." + p[0] + (p[0].equals("QQ") ? ".figureurl_qq_2" : ".user_icon"), p[2]);
            System.setProperty("sharesdk." + p[0] + ".user_gender", p[3]);
        }
        for (int i = 0; i < 4; i++) {
            // Each round starts from fresh singletons and a fresh app, so no session carries over
            // from the previous round.
            clearSingletons();
            openLogin();
            screen.findViewById(buttons[i]).performClick();
            waitUntil(screen::isFinishing);
            UserInfo user = ModuleRegistry.getUserSession().getLoginResult().getUser_info();
            // i % 3 maps round 3 back to QQ's data.
            String[] p = platforms[i % 3];
            assertEquals(p[1], user.getNickname());
            assertEquals(p[2], user.getAvatar());
            // Gender m maps to sex 0, and anything else maps to 1.
            assertEquals(p[3].equals("m") ? 0 : 1, user.getSex());
            uids[i] = user.getUid();
            // The round's activity is torn down before the next round opens its own, and after the
            // loop the already destroyed controller is cleared.
            controller.pause().stop().destroy();
        }
        controller = null;
        // the same open id is another user on each platform (its open type), and the same user again on QQ
        assertEquals(3, java.util.Arrays.stream(uids).distinct().count());
        assertEquals(uids[0], uids[3]);

        // without a platform user the stand-in reports an error
        clearPlatformUsers();
        clearSingletons();
        openLogin();
        screen.findViewById(R.id.btn_weibo_login).performClick();
        idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
