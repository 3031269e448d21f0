/*
 * Checks the user lists opened from a home page. The follow list pages as its end is reached and
 * opens a user's home. The fan list's follow buttons change the server and ask for login once
 * logged out. The likers list pages and stops its spinner on an error. Users, follows and likes
 * are made over the API first. openList taps a count view on the own page and waits until the list
 * has an adapter; list and title read the recycler view and the toolbar title that the assertions
 * compare.
 */
package com.syrerex.veltetia.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonObject;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.login.CountActivity;
import com.syrerex.veltetia.mod.ModuleRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserListTest extends UserTestBase {

    /**
     * countView is the id of the count to tap, such as the follow or fan count.
     */
    private View openList(int countView) {
        openOwnPage().findViewById(countView).performClick();
        // Waits until the list has an adapter, since the tests read its items next.
        waitUntil(() -> shown(UserListFragment.class) != null && list(shown(UserListFragment.class).getView()).getAdapter() != null);
        return shown(UserListFragment.class).getView();
    }

    static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    static String title(View page) {
        // String.valueOf turns a null title into "null" instead of failing here.
        return String.valueOf(((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void followListPagesByCreateAtAndOpensTheUser() {
        String token = login("13800000001", "123456").getToken();
        for (int i = 0; i < 26; i++) {
            // Each new openid makes a new user, whose uid comes from the returned user_info.
            JsonObject user = call("POST", "/auth", null, "{\"open_type\":\"qq\",\"openid\":\"u" + i + "\",\"nickname\":\"渔友" + i + "\"}");
            call("POST", "/follow/add", token, "{\"uid\":" + user.getAsJsonObject("user_info").get("uid").getAsInt() + "}");
        }
        View page = openList(R.id.tv_follow_count);
        // 26 new follows plus the 2 that user 1 already had make 28.
        assertEquals("28个关注", title(page));
        RecyclerView list = list(page);
        assertTrue(texts(list).containsAll(Arrays.asList("渔友25", "已关注")));
        // The first page holds 26 of the 28.
        assertEquals(26, list.getAdapter().getItemCount());

        // Scrolling to the last loaded row asks for the next page: 26 + 2 = 28.
        list.scrollToPosition(25);
        waitUntil(() -> list.getAdapter().getItemCount() == 28);
        list.scrollToPosition(27);
        idle();
        // The first users followed come last, so the list runs newest follow first.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("渔友0", "江边客", "钓鱼小李")));

        // Opens the last row's home page; the wait checks for that user's own text.
        list.findViewHolderForAdapterPosition(27).itemView.performClick();
        waitUntil(() -> shown(MyHomeFragment.class) != null && texts(shown(MyHomeFragment.class).getView()).contains("只钓鲫鱼"));
    }

    @Test
    public void fanListFollowsBackAndUnfollowsThenAsksForLogin() {
        login("13800000003", "abc123");
        View page = openList(R.id.tv_fans_count);
        assertEquals("1个粉丝", title(page));
        // The only fan row, which offers follow, not cancel.
        View row = list(page).getChildAt(0);
        assertTrue(texts(row).containsAll(Arrays.asList("老王", "+ 关注")));

        row.findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> row.findViewById(R.id.btn_cancel_follow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.btn_follow).getVisibility());
        String token = ModuleRegistry.getUserSession().getToken();
        // The server now lists 2 follows for user 3, so the tap reached it.
        assertEquals(2, call("GET", "/follow?uid=3", token, null).getAsJsonArray("follows").size());

        row.findViewById(R.id.btn_cancel_follow).performClick();
        waitUntil(() -> row.findViewById(R.id.btn_follow).getVisibility() == View.VISIBLE);
        // Back to 1 after the unfollow.
        assertEquals(1, call("GET", "/follow?uid=3", token, null).getAsJsonArray("follows").size());

        ModuleRegistry.getUserSession().logout();
        row.findViewById(R.id.btn_follow).performClick();
        idle();
        // Logged out, the same button starts the login activity.
        assertEquals(CountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likersListPagesAndAFailedLoadStopsTheSpinner() {
        // Makes 26 more likers of stream 1, each a fresh user from /auth.
        for (int i = 0; i < 26; i++) {
            String token = call("POST", "/auth", null, "{\"open_type\":\"qq\",\"openid\":\"u" + i + "\"}").get("token").getAsString();
            call("POST", "/like?fishing_stream_id=1", token, null);
        }
        startApp();
        EventBus.getDefault().post(new StartFragment(UserListFragment.newLikeInstance(3, 1)));
        waitUntil(() -> shown(UserListFragment.class) != null && list(shown(UserListFragment.class).getView()).getAdapter() != null);
        RecyclerView list = list(shown(UserListFragment.class).getView());
        // 26 of the 28 likers are on the first page; the next page brings the other 2.
        assertEquals(26, list.getAdapter().getItemCount());
        list.scrollToPosition(25);
        waitUntil(() -> list.getAdapter().getItemCount() == 28);
        list.scrollToPosition(27);
        idle();
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("老王", "江边客")));

        // the likers of a stream that is gone: the error ends the spinner
        EventBus.getDefault().post(new StartFragment(UserListFragment.newLikeInstance(3, 99)));
        waitUntil(() -> "渔讯不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner must stop on the error path too, not only after data arrives.
        assertFalse(((SwipeRefreshLayout) shown(UserListFragment.class).getView().findViewById(R.id.refresh_layout)).isRefreshing());
    }
}
