/*
 * Checks three things: a login survives an app restart only through what was written to
 * preferences; the restore posts one login event and feeds the messages page; and a cleared or
 * unreadable entry leaves the app logged out. restart tears down the activity and clears the
 * singletons, then starts the app again, so the session must be rebuilt from storage. stored reads
 * the same preference key through a Base64Cipher, as the next start would find it. The events
 * counter grows only while the test is registered on EventBus.
 */
package com.syrerex.veltetia.mod.user;

import android.view.View;
import android.widget.ListView;

import com.litesuits.common.data.cipher.Base64Cipher;
import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.veltetia.common.App;
import com.veltetia.common.event.LoginSuccessEvent;
import com.veltetia.common.util.PrefsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The session is kept in storage and restored by the start, as a new process would find it. */
public class SessionRulesTest extends AppTestBase {
    /**
     * LoginSuccessEvents seen while registered; the restore should post exactly one.
     */
    private int events;

    @Subscribe
    public void onLogin(LoginSuccessEvent event) {
        events++;
    }

    private static LoginResult stored() {
        // Reads the saved login under the key the session writes, decoded with the same cipher
        // type, so the tests see storage as the next start would.
        return (LoginResult) PrefsStore.getInstance().get("spKeyUserInfo", new Base64Cipher());
    }

    /** Starts the app anew, as after the process ended, and lets the restore run. */
    private void restart() throws Exception {
        // controller is null before any start, so an activity is torn down only if one exists.
        if (controller != null) controller.pause().stop().destroy();
        // Without this, the old session singleton would answer instead of a session restored from
        // storage.
        clearSingletons();
        startApp();
        idle();
    }

    @Test
    public void restoredLoginKeepsTokenPostsEventAndShowsMessages() throws Exception {
        String token = login("13800000002", "123456").getToken();
        assertEquals(token, stored().getToken());
        // Registered only after the login, so that login's own event isn't counted; the finally
        // block unregisters even when the wait fails.
        EventBus.getDefault().register(this);
        try {
            restart();
            waitUntil(() -> ModuleRegistry.getUserSession().isLoggedIn());
            assertEquals(1, events);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(token, ModuleRegistry.getUserSession().getToken());
        assertEquals(2, ModuleRegistry.getUserSession().getUid());
        // the messages page, made before the restore ended, shows the list
        main.findViewById(R.id.tab_message).performClick();
        ListView list = (ListView) main.findViewById(R.id.list_messages);
        // The page was made before the restore ended, so this checks that it still picked up the
        // restored login.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.no_login_layout).getVisibility());
        assertEquals(token, ModuleRegistry.getUserSession().getToken());
    }

    @Test
    public void onlyPersistedChangesSurviveARestart() throws Exception {
        login("13800000001", "123456");
        UserSession session = ModuleRegistry.getUserSession();
        session.setNickname("改过");
        // Only the nickname change is written here; the sex and avatar changes after it stay in
        // memory.
        session.persistLoginResult();
        session.setSex(0);
        session.updateAvatar("avatar/new.jpg");
        restart();
        waitUntil(() -> ModuleRegistry.getUserSession().isLoggedIn());
        LoginResult restored = ModuleRegistry.getUserSession().getLoginResult();
        assertEquals("改过", restored.getUser_info().getNickname());
        // Sex 1 and the old avatar are the stored values, so the two changes made after the
        // persist were lost in the restart.
        assertEquals(1, restored.getUser_info().getSex());
        assertEquals("avatar/1.jpg", restored.getUser_info().getAvatar());

        // new user info replaces the held one but keeps the token, and is stored
        LoginResult other = new LoginResult();
        // Takes another user's info but not their token, since the new result carries user info
        // only.
        other.setUser_info(login("13800000003", "abc123").getUser_info());
        String token = ModuleRegistry.getUserSession().getToken();
        ModuleRegistry.getUserSession().updateUserInfo(other);
        // The token stays the session's own, and the new nickname read back from storage shows
        // that updateUserInfo also wrote to it.
        assertEquals(token, stored().getToken());
        assertEquals("江边客", stored().getUser_info().getNickname());
    }

    @Test
    public void clearedOrUnreadableSessionStaysLoggedOut() throws Exception {
        login("13800000001", "123456");
        ModuleRegistry.getUserSession().logout();
        // logout removes the stored entry and resets the uid to 0.
        assertNull(stored());
        assertEquals(0, ModuleRegistry.getUserSession().getUid());
        assertEquals("", ModuleRegistry.getUserSession().getToken());
        restart();
        assertFalse(ModuleRegistry.getUserSession().isLoggedIn());

        // A value written straight into the preferences, bypassing PrefsStore, must not restore a
        // session; commit makes the write finish before the restart.
        App.getInstance().getSharedPreferences("prefs_store", 0).edit().putString("spKeyUserInfo", "bm90IGFuIG9iamVjdA==").commit();
        restart();
        assertFalse(ModuleRegistry.getUserSession().isLoggedIn());
        // The messages page shows its login prompt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_login_layout).getVisibility());
    }
}
