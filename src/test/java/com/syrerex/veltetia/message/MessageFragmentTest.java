/*
 * Drives the messages tab through its login prompt, paging, taps, pull to refresh and a message
 * whose stream gets deleted, using server data that other clients make. The first test gives one
 * user 24 messages. It then checks the logged-out prompt, a first page of 20, the load-more on
 * scrolling to the end, and a refresh that goes back to 20. The second test checks the empty state
 * and what a tap does before and after the message's stream is gone. scroll and field reach
 * private listeners by reflection, so the tests can fire them without real gestures.
 */
package com.syrerex.veltetia.message;

import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.login.CountActivity;
import com.syrerex.veltetia.message.adapter.MessageAdapter;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.MyHomeFragment;
import com.syrerex.veltetia.my.UserTestBase;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.AddCommentResult;

import org.junit.Test;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessageFragmentTest extends UserTestBase {

    @Test
    public void promptWhenLoggedOutThenListRefreshLoadMoreAndTaps() throws Exception {
        // user 2 comments 20 times on user 1's stream 2: user 1 then has 24 messages, more than a page of 20
        login("13800000002", "123456");
        // A one-element array, so the anonymous subscribers can count completions from inside.
        final int[] done = new int[1];
        for (int i = 0; i < 20; i++) {
            ApiClient.getInstance().addComment(2, "第" + i + "条", 0, new Subscriber<AddCommentResult>() {
                @Override public void onCompleted() { done[0]++; }
                @Override public void onError(Throwable e) { throw new AssertionError(e); }
                @Override public void onNext(AddCommentResult r) { }
            });
        }
        // Each addComment finishes asynchronously, so all twenty must complete before the logout
        // below.
        waitUntil(() -> done[0] == 20);
        ModuleRegistry.getUserSession().logout();
        // Cleared so the app started next doesn't carry state from this login.
        clearSingletons();

        startApp();
        main.findViewById(R.id.tab_message).performClick();
        idle();
        MessageFragment page = shown(MessageFragment.class);
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_login_layout).getVisibility());
        root.findViewById(R.id.btn_login).performClick();
        // The login button only starts the login activity; the test checks the started intent
        // rather than running it.
        assertEquals(CountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logs in while the activity is stopped, then brings it back, so the page meets the new
        // session when it returns.
        controller.pause().stop();
        login("13800000001", "123456");
        controller.restart().start().resume();
        ListView list = (ListView) root.findViewById(R.id.list_messages);
        // Only the first page, 20 of the 24, is loaded at first.
        waitUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals(View.GONE, root.findViewById(R.id.no_login_layout).getVisibility());
        // scrolled to the bottom: the next page from the last message's time
        list.setSelection(19);
        // Lays the list out at a phone size, so the selection reaches its last rows before the
        // scroll state is fired.
        list.layout(0, 0, 1080, 1920);
        scroll(list);
        // 20 shown plus the 4 left makes 24; the next page brings the rest.
        waitUntil(() -> list.getAdapter().getCount() == 24);

        // the oldest message is user 2's follow (type 1): his home; another type: the stream's detail
        list.getAdapter().getView(23, null, list).performClick();
        idle();
        MyHomeFragment home = shown(MyHomeFragment.class);
        assertEquals(2, home.getArguments().getInt("uid"));
        // Back returns to the list, so the next tap starts from the messages page.
        main.onBackPressed();
        idle();
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        // The detail loads asynchronously, so the wait also needs the expected nickname in its
        // text.
        waitUntil(() -> shown(FishingStreamDetailFragment.class) != null && texts(shown(FishingStreamDetailFragment.class).getView()).contains("老王"));
        main.onBackPressed();
        idle();

        // pull to refresh reloads the first page only
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        // Back to 20 shows that the refresh replaced the list rather than appending to it, and the
        // spinner has stopped.
        waitUntil(() -> list.getAdapter().getCount() == 20 && !swipe.isRefreshing());
    }

    @Test
    public void emptyListAtRestAndMessagesOfADeletedStream() throws Exception {
        login("13800000003", "abc123");
        startApp();
        main.findViewById(R.id.tab_message).performClick();
        idle();
        View root = shown(MessageFragment.class).getView();
        ListView list = (ListView) root.findViewById(R.id.list_messages);
        // The first load is asynchronous, so this waits for the empty layout to appear.
        waitUntil(() -> root.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // at rest, an empty list has no last message to load after
        scroll(list);

        // user 2 comments on user 3's stream 3, which user 3 deletes once the message is shown
        call("POST", "/comment/add", token("13800000002", "123456"), "{\"fishing_stream_id\":3,\"content\":\"好地方\"}");
        // Kept so it can refresh twice: once to show the new message, once after the delete.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) field(root.findViewById(R.id.swipe_refresh_layout), SwipeRefreshLayout.class, "mListener");
        refresh.onRefresh();
        // One comment gives user 3 exactly one message.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Deletes as user 3 with the session's own token, after the message is already in the
        // list.
        call("DELETE", "/fishingstream/del?fishing_stream_id=3", ModuleRegistry.getUserSession().getToken(), null);
        // the shown message still names the stream: its detail fails to load, and back closes it
        list.getAdapter().getView(0, null, list).performClick();
        // The toast text is the page's load-failure message for the stream.
        waitUntil(() -> "获取渔讯失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        main.onBackPressed();
        idle();
        // reloaded, the message has no stream: a tap opens nothing
        refresh.onRefresh();
        // Waits on the adapter's data, not on the row count, since the count stays 1 and only the
        // stream field changes.
        waitUntil(() -> ((MessageAdapter) list.getAdapter()).getMessages().get(0).getFishing_stream() == null);
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        // No detail fragment is shown, so the tap opened nothing.
        assertNull(shown(FishingStreamDetailFragment.class));
    }

    /**
     * Fires the idle scroll state on the listener set on the list, as the end of a real fling
     * would; that listener decides whether to load more.
     */
    static void scroll(AbsListView list) throws Exception {
        ((AbsListView.OnScrollListener) field(list, AbsListView.class, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Reads a private field declared on type from target; type must be the declaring class, since
     * getDeclaredField doesn't search superclasses.
     */
    static Object field(Object target, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
