/*
 * Checks a cold start with a stored login. The user logs in, the in-memory singletons are cleared
 * as in a new process, and the app is started. The session must then be rebuilt from storage, the
 * fishing config must load, and each bottom tab must reach its screen.
 */
package com.syrerex.veltetia;

import android.content.Intent;
import android.view.View;

import com.syrerex.veltetia.fishingstream.FishingStreamTabFragment;
import com.syrerex.veltetia.map.MapMainFragment;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.MyHomeFragment;
import com.syrerex.veltetia.my.SettingFragment;
import com.syrerex.veltetia.photo.camera.CameraActivity;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void startRestoresLoginLoadsConfigAndReachesEachPart() throws Exception {
        int uid = login("13800000001", "123456").getUser_info().getUid();
        // After this only persisted data still holds the login, so the session seen after start
        // must have been restored from storage.
        clearSingletons();

        startApp();
        // Restoring may finish after startApp returns, so it is polled.
        waitUntil(() -> ModuleRegistry.getUserSession().isLoggedIn());
        assertEquals(uid, ModuleRegistry.getUserSession().getUid());
        // Type id "1" resolving to its name shows the config was loaded during start.
        assertEquals("台钓", ModuleRegistry.getFishingConfig().getFishingTypeNames(Collections.singletonList("1")));
        assertTrue(texts(main.findViewById(R.id.bottom_bar)).containsAll(java.util.Arrays.asList("渔讯", "地图", "拍照", "消息", "我的")));
        assertNotNull(shown(FishingStreamTabFragment.class));

        main.findViewById(R.id.tab_map).performClick();
        idle();
        assertNotNull(shown(MapMainFragment.class));

        main.findViewById(R.id.tab_camera).performClick();
        // The camera tab starts an activity instead of switching fragments; the Robolectric shadow
        // records the intent without launching anything.
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

        main.findViewById(R.id.tab_my).performClick();
        idle();
        assertNotNull(shown(MyHomeFragment.class));
        // The setting entry is shown only to logged-in users, so this also confirms the restored
        // session.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_setting).getVisibility());
        main.findViewById(R.id.tv_setting).performClick();
        idle();
        assertNotNull(shown(SettingFragment.class));
    }
}
