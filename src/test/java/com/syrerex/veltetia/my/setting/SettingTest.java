/*
 * UI tests for the settings page. One covers the logged-out rows, their web pages, cache clearing
 * and the about page. Another covers the logged-in rows and logout, after which the running home
 * screen falls back to login prompts. The last covers the account-security page, opened by deep
 * link. Rows are read through SettingTestBase, where the logout row also has a third text.
 */
package com.syrerex.veltetia.my.setting;

import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.main.MainActivity;
import com.syrerex.veltetia.manager.CacheSizeUtils;
import com.syrerex.veltetia.main.WebViewActivity;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.MyHomeFragment;
import com.syrerex.veltetia.my.SettingFragment;
import com.syrerex.veltetia.utils.DeepLinkHandler;
import com.veltetia.common.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends SettingTestBase {

    /** The web page the intent opens, as WebViewActivity loads it. */
    private static String pageOf(Intent intent) {
        // Builds the web activity from the intent and reads the URL its web view was last asked to
        // load.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void loggedOutItemsPagesAboutAndClearCache() throws Exception {
        // A 3 KB file in Glide's disk-cache directory gives the cache a size that clearing must
        // change, and a file whose removal can be checked.
        File glideDir = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        glideDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(glideDir, "cached"))) {
            out.write(new byte[3 * 1024]);
        }
        ListView list = openSettings();
        // When logged out, the list has four rows and no profile or logout row.
        assertEquals(Arrays.asList("意见反馈", "清理缓存", "使用技巧", "关于"), titles(list));
        // Row 1's subtitle holds the size shown before clearing.
        String before = rows(list).get(1).get(1);

        // Rows 0 and 2 each start a web page, and the test checks the URL that page loads.
        tap(list, 0);
        assertEquals("https://jinshuju.net/f/i3wbfk", pageOf(shadowOf(main).getNextStartedActivity()));
        tap(list, 2);
        assertEquals("http://fishing-app.example/iOSHelp/", pageOf(shadowOf(main).getNextStartedActivity()));

        // Glide and its disk cache are singletons: drop any an earlier test left on its own cache directory
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // With the static wrapper null, a new one is made for the cache that the clearing step
        // uses.
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        // clearing asks first, then empties Glide's disk cache and shows the new size
        tap(list, 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要清除本地缓存吗？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The wait holds until the size text changes after the confirmation.
        waitUntil(() -> !rows(list).get(1).get(1).equals(before));
        assertFalse(new File(glideDir, "cached").exists());
        // The new text equals the size that CacheSizeUtils computes for the app.
        assertEquals(CacheSizeUtils.getCacheSize(main), rows(list).get(1).get(1));

        tap(list, 3);
        assertEquals("version 1.0.0", ((android.widget.TextView) shown(AboutFragment.class).getView().findViewById(R.id.about_appVersion)).getText().toString());
        // the toolbar's back closes the about page alone
        android.view.ViewGroup toolbar = (android.view.ViewGroup) shown(AboutFragment.class).getView().findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which is the kind of view that holds a
        // Toolbar's navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        idle();
        assertNull(shown(AboutFragment.class));
        assertNotNull(shown(SettingFragment.class));
    }

    @Test
    public void loggedInItemsAndLogout() throws Exception {
        // Account 3 is logged in before the app starts, so both tabs load its data.
        login("13800000003", "abc123");
        startApp();
        main.findViewById(R.id.tab_message).performClick();
        idle();
        android.view.View messages = shown(com.syrerex.veltetia.message.MessageFragment.class).getView();
        // When logged in with no messages, the message page shows its empty text.
        waitUntil(() -> texts(messages).contains("暂无消息"));
        main.findViewById(R.id.tab_my).performClick();
        idle();
        android.view.View home = shown(MyHomeFragment.class).getView();
        waitUntil(() -> texts(home).contains("江边客"));
        assertEquals(android.view.View.GONE, messages.findViewById(R.id.no_login_layout).getVisibility());
        ListView list = openSettings();
        // When logged in, a profile row leads the list and a row with an empty title ends it. That
        // last row's third text is the logout label.
        assertEquals(Arrays.asList("个人资料", "意见反馈", "清理缓存", "使用技巧", "关于", ""), titles(list));
        assertEquals("退出登录", rows(list).get(5).get(2));

        tap(list, 5);
        // The logout tap ends the session and removes the stored user at once, before the home
        // screen restarts.
        assertFalse(ModuleRegistry.getUserSession().isLoggedIn());
        assertNull(PrefsStore.getInstance().get("spKeyUserInfo", new com.litesuits.common.data.cipher.Base64Cipher()));
        // Logout starts MainActivity. The intent is checked here and delivered below.
        Intent front = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        // the running home screen gets the intent: settings close, both pages ask for a login
        controller.pause().newIntent(front).resume();
        idle();
        assertNull(shown(SettingFragment.class));
        // The bottom bar shows again, and the own page drops the nickname in favour of its login
        // prompt.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
        assertFalse(texts(home).contains("江边客"));
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.no_login_layout).getVisibility());
        main.findViewById(R.id.tab_message).performClick();
        idle();
        // The message page also asks for a login instead of showing its empty state.
        assertTrue(messages.findViewById(R.id.no_login_layout).isShown());
        assertFalse(messages.findViewById(R.id.empty_layout).isShown());
    }

    @Test
    public void accountSecurityRowsAndTheirPage() {
        login("13800000001", "123456");
        ListView settings = openSettings();
        // The security page is opened by its deep link, with settings as the calling fragment.
        DeepLinkHandler.handleUri("veltetia://account/safety", main, shown(SettingFragment.class));
        idle();
        ListView list = (ListView) shown(SecurityFragment.class).getView().findViewById(R.id.list_setting_security);
        assertEquals(Arrays.asList("手机号码", "密码", "新浪微博", "微信", "QQ"), titles(list));
        // The subtitles are the masked phone number, the password action and the three binding
        // states.
        assertEquals(Arrays.asList("138****0000", "修改密码", "绑定", "未绑定", "未绑定"), subtitles(list));
        // only the password row acts: it opens the modify-password page
        for (int i : new int[]{0, 2, 3, 4}) tap(list, i);
        assertNotNull(shown(SecurityFragment.class));
        tap(list, 1);
        assertNotNull(shown(ModifyPasswordFragment.class));
        // Back from the password page returns to the security page.
        main.onBackPressed();
        idle();
        assertNotNull(shown(SecurityFragment.class));
    }
}
