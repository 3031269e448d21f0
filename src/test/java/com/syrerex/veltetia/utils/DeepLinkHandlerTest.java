package com.syrerex.veltetia.utils;

import android.content.Intent;

import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.main.MainActivity;
import com.syrerex.veltetia.main.WebViewActivity;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.setting.AboutFragment;
import com.syrerex.veltetia.my.setting.AdressActivity;
import com.syrerex.veltetia.my.setting.AvatarFragment;
import com.syrerex.veltetia.my.setting.ProfileListFragment;
import com.syrerex.veltetia.my.setting.SecurityFragment;
import com.veltetia.common.base.BaseFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeepLinkHandlerTest extends AppTestBase {

    /**
     * The fragment on screen is passed to the handler as the page the link is opened from.
     */
    private BaseFragment from() {
        return shown(BaseFragment.class);
    }

    /**
     * Robolectric's getNextStartedActivity takes the intent out of its queue, so each call sees
     * only what this URI started. It returns null when the URI started nothing.
     */
    private String started(String uri) {
        assertTrue(DeepLinkHandler.handleUri(uri, main, from()));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName() + (intent.hasExtra("url") ? " " + intent.getStringExtra("url") : "");
    }

    private void opens(String uri, Class<? extends BaseFragment> page) {
        DeepLinkHandler.handleUri(uri, main, from());
        // idle lets the fragment transaction finish before the page is looked for.
        idle();
        assertNotNull(shown(page));
    }

    @Test
    public void webUrlsAndEachTargetOpenTheirPages() {
        login("13800000001", "123456");
        startApp();
        // Switches to the My tab so that a fragment is on screen to pass as the origin.
        main.findViewById(R.id.tab_my).performClick();
        idle();
        String web = WebViewActivity.class.getName();
        assertEquals(web + " https://api.angler.example/ads/summer.html", started("https://api.angler.example/ads/summer.html"));
        assertEquals(web + " http://www.fishapp.example/info/terms.html", started("http://www.fishapp.example/info/terms.html"));
        assertEquals(AvatarFragment.class.getName(), started("veltetia://modify/avatar"));
        assertEquals(AdressActivity.class.getName(), started("veltetia://modify/address"));
        opens("veltetia://app/about", AboutFragment.class);
        opens("veltetia://personal/center", ProfileListFragment.class);
        opens("veltetia://account/safety", SecurityFragment.class);
        assertEquals(MainActivity.class.getName(), started("veltetia://user/logout"));
        // Logout ends the session as well as restarting MainActivity.
        assertFalse(ModuleRegistry.getUserSession().isLoggedIn());
    }

    @Test
    public void targetNameIsHostPlusCapitalizedPathWithoutSlashes() {
        startApp();
        main.findViewById(R.id.tab_my).performClick();
        idle();
        // the query is not part of the name, a trailing slash is dropped, a capital path stays
        opens("veltetia://app/about?from=push", AboutFragment.class);
        // The trailing slash is dropped, so this opens the same page as "personal/center".
        opens("veltetia://personal/center/", ProfileListFragment.class);
        opens("veltetia://account/Safety", SecurityFragment.class);
        // a name no page has, or a nested path, opens nothing
        assertNull(started("veltetia://app/version"));
        assertNull(started("veltetia://modify/avatar/big"));
        // After the failed links, the last opened page is still shown.
        assertNotNull(shown(SecurityFragment.class));
        // An empty URI is not handled.
        assertFalse(DeepLinkHandler.handleUri("", main, from()));
    }
}
