/*
 * Provides helpers for the stream tests, which drive the app's own ApiClient and stream screens.
 * call turns a callback-style ApiClient request into a blocking result, and publish uses it to
 * seed streams on the server. tab, pull, scrollToEnd and item act on the views as a user would,
 * and each ends with idle so that later lookups see a settled layout.
 */
package com.syrerex.veltetia.fishingstream;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.body.PublishBody;

import java.util.function.Consumer;

import rx.Subscriber;

/** Helpers of the stream tests: server calls through the app's client, tabs, lists and pulls. */
public abstract class StreamTestBase extends AppTestBase {

    /** Runs one ApiClient call and waits for its answer (an error fails the test). */
    protected static <T> T call(Consumer<Subscriber<T>> request) {
        // A one-slot array holds the answer because the anonymous subscriber can only capture
        // effectively final locals; null in the slot means no answer yet.
        final Object[] out = new Object[1];
        request.accept(new Subscriber<T>() {
            @Override public void onCompleted() {
                // A request that completes without any onNext must still end the wait, so an empty
                // string fills the slot; a value that was already delivered is kept.
                if (out[0] == null) out[0] = "";
            }

            @Override public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override public void onNext(T t) {
                out[0] = t;
            }
        });
        waitUntil(() -> out[0] != null);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** Publishes n streams as the logged-in user, each with a seed picture. */
    protected static void publish(int n) {
        for (int i = 0; i < n; i++) {
            // Gson reads this lenient JSON with single quotes and bare keys; the description
            // carries the loop index, so the first stream reads 第0条.
            PublishBody body = new Gson().fromJson("{desc:'第" + i + "条',fishing_type:['2'],pics:[{key:'fs/4a.jpg',width:640,height:480}]}", PublishBody.class);
            // Each publish waits for its result before the next one starts, so the n streams are
            // created in loop order.
            StreamTestBase.<com.syrerex.veltetia.request.bean.fishingstream.PublishResult>call(s -> ApiClient.getInstance().publishFishingStream(body, s));
        }
    }

    /** Taps the stream tab at pos and returns its page. */
    protected <T extends Fragment> T tab(int pos, Class<T> type) {
        FishingStreamTabFragment tabs = shown(FishingStreamTabFragment.class);
        TabLayout tabLayout = (TabLayout) tabs.getView().findViewById(R.id.tab_layout);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(pos).performClick();
        idle();
        // Only pages already attached to the tab fragment's child manager are searched, after idle
        // has let the click take effect.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no page " + type);
    }

    /** Calls the refresh listener the page set on its SwipeRefreshLayout, as a pull does. */
    protected static void pull(View root) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        // mListener is a private field of SwipeRefreshLayout; reading it by reflection lets the
        // page's own listener run without a touch gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Scrolls the list to its end, so the load-more footer is bound. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /** The item view at the adapter position, scrolled into view. */
    protected static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // The view holder exists only after idle has laid out the scrolled list.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
