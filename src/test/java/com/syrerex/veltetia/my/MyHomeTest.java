/*
 * Checks the home page in four states: the own page as the login state changes, a page opened for
 * another uid, a page for a uid that fails to load, and the own page with no streams and no likes.
 * Server data is changed straight over the API, and the page then reloads through pull, which
 * fires the swipe layout's private listener. The grid is the page's stream RecyclerView. Its first
 * cell is the likes entry, followed by the streams, or by the camera offer when there are none.
 */
package com.syrerex.veltetia.my;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.login.CountActivity;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.footmark.FootmarkFragment;
import com.syrerex.veltetia.my.like.LikeFragment;
import com.syrerex.veltetia.photo.camera.CameraActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyHomeTest extends UserTestBase {

    @Test
    public void ownPageFollowsLoginStateAndPullReloadsFromServer() throws Exception {
        startApp();
        main.findViewById(R.id.tab_my).performClick();
        idle();
        MyHomeFragment home = shown(MyHomeFragment.class);
        View page = home.getView();
        // Opened before login, the page shows only its prompt.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_login_layout).getVisibility());
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(CountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String token = login("13800000001", "123456").getToken();
        // The grid appears only once its adapter is set after login; 3 cells means the likes entry
        // plus the 2 streams.
        waitUntil(() -> grid(page) != null && grid(page).getChildCount() == 3);
        assertEquals(View.GONE, page.findViewById(R.id.no_login_layout).getVisibility());
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("老王", "西湖区", "周末野钓", "2\n足迹", "2\n关注", "1\n粉丝", "我喜欢的", "2 条",
                "宁波海曙的老钓点，翘嘴很多", "钱塘江边夜钓，上了一条大鲤鱼")));
        assertTrue(texts(grid(page).getChildAt(0)).contains("我喜欢的"));

        // Unfollows user 3 behind the page's back, so only a reload from the server can show the
        // new count.
        call("DELETE", "/follow/del?uid=3", ModuleRegistry.getUserSession().getToken(), null);
        pull(page);
        waitUntil(() -> texts(page).contains("1\n关注"));
        // The reload also updates the held login result, and the token stays the same.
        assertEquals(1, ModuleRegistry.getUserSession().getLoginResult().getFollow_count());
        assertEquals(token, ModuleRegistry.getUserSession().getToken());

        ModuleRegistry.getUserSession().logout();
        // Lets the page react to the logout before its views are checked.
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_login_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    @Test
    public void pageByUidShowsThatUserAndOpensLikes() {
        login("13800000003", "abc123");
        startApp();
        // Opens user 2's page by posting the StartFragment event.
        EventBus.getDefault().post(new StartFragment(MyHomeFragment.newInstance(2)));
        waitUntil(() -> shown(MyHomeFragment.class) != null && grid(shown(MyHomeFragment.class).getView()) != null
                && grid(shown(MyHomeFragment.class).getView()).getChildCount() == 3);
        View page = shown(MyHomeFragment.class).getView();
        // A page for another uid shows its own toolbar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_toolbar).getVisibility());
        assertTrue(texts(page).containsAll(Arrays.asList("钓鱼小李", "滨江区", "只钓鲫鱼", "2\n足迹", "1\n关注", "2\n粉丝", "他喜欢的", "2 条",
                "午后空军，换了三次窝", "西溪湿地早口不错，连竿鲫鱼")));
        // Viewing another user's page leaves the session's uid unchanged.
        assertEquals(3, ModuleRegistry.getUserSession().getUid());

        grid(page).getChildAt(0).performClick();
        idle();
        assertNotNull(shown(LikeFragment.class));
    }

    @Test
    public void footmarkCountOfAPageWhoseUserFailedToLoadDoesNothing() {
        startApp();
        // No user loads for uid 99; the wait holds once the layout is shown and refreshing has
        // stopped.
        EventBus.getDefault().post(new StartFragment(MyHomeFragment.newInstance(99)));
        waitUntil(() -> shown(MyHomeFragment.class) != null && shown(MyHomeFragment.class).getView().findViewById(R.id.swipe_refresh_layout).isShown()
                && !((SwipeRefreshLayout) shown(MyHomeFragment.class).getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        shown(MyHomeFragment.class).getView().findViewById(R.id.tv_fishing_stream_count).performClick();
        idle();
        // With no user loaded, the count tap opens no footmark page.
        assertNull(shown(FootmarkFragment.class));
    }

    @Test
    public void ownPageWithNoStreamsOffersCameraAndNoLikesSaysSo() {
        String token = token("13800000003", "abc123");
        // Changes user 3's data over the API before logging in, so the page's first load already
        // reflects it.
        call("DELETE", "/fishingstream/del?fishing_stream_id=3", token, null);
        call("POST", "/like?fishing_stream_id=1", token, null);
        login("13800000003", "abc123");
        View page = openOwnPage();
        // Two cells: the likes entry and, with no streams, the camera offer.
        waitUntil(() -> grid(page).getChildCount() == 2);
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("江边客", "0\n足迹", "拍照发布渔讯", "0 条")));

        grid(page).getChildAt(0).performClick();
        // With no likes, the likes cell shows this toast.
        assertEquals("没有喜欢的渔讯", ShadowToast.getTextOfLatestToast());
        grid(page).getChildAt(1).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
    }

    /** Pulls the page down, as the swipe gesture ends. */
    static void pull(View page) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout);
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Turns the spinner on first, as a real pull leaves it, before the private listener (read
        // by reflection) runs the refresh.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }
}
