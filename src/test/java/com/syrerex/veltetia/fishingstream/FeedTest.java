/*
 * Tests the three feed tabs against the stub server. The all feed is checked for paging by create
 * time, the footer and pull-to-refresh. The follow feed is checked for its login gate, its rows
 * and comments, and its empty state. The recommend feed is checked for its ad pager and for
 * opening a detail. The tab, publish, pull, scrollToEnd, item and call helpers are inherited from
 * StreamTestBase.
 */
package com.syrerex.veltetia.fishingstream;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.all.FishingStreamListFragment;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.fishingstream.follow.FollowFishStreamFragment;
import com.syrerex.veltetia.fishingstream.recommend.FishingStreamFragment;
import com.syrerex.veltetia.login.CountActivity;
import com.syrerex.veltetia.main.WebViewActivity;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.view.MultipleStatusView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends StreamTestBase {

    private static List<FishingStream> data(RecyclerView list) {
        // The adapter's data list, which leaves out header and footer rows, unlike getItemCount.
        return ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
    }

    @Test
    public void allFeedPagesByCreateAtRefreshesAndOpensDetail() throws Exception {
        login("13800000001", "123456");
        publish(20);
        startApp();
        FishingStreamListFragment page = tab(1, FishingStreamListFragment.class);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        // A first page holds 25 streams.
        waitUntil(() -> data(list).size() == 25);
        // Newest first: the last stream published here comes first, and an older stream ends the
        // page.
        assertEquals("第19条", data(list).get(0).getInfo().getDesc());
        assertEquals("西溪湿地早口不错，连竿鲫鱼", data(list).get(24).getInfo().getDesc());
        // a full page shows the footer; binding it asks for the page before the last create_at, which is empty
        assertEquals(26, list.getAdapter().getItemCount());
        // a tap on the footer opens nothing
        java.lang.reflect.Field tap = RecyclerItemClickSupport.class.getDeclaredField("onItemClickListener");
        tap.setAccessible(true);
        ((RecyclerItemClickSupport.OnItemClickListener) tap.get(list.getTag(com.veltetia.common.R.id.item_click_support))).onItemClick(list, 25, null);
        idle();
        assertNull(shown(FishingStreamDetailFragment.class));
        scrollToEnd(list);
        // The following page is empty, so the footer goes away and the count drops back to the 25
        // data rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 25);

        publish(6);
        pull(page.getView());
        // After the refresh, the newest of the six new streams is first.
        waitUntil(() -> "第5条".equals(data(list).get(0).getInfo().getDesc()));
        scrollToEnd(list);
        // 31 means the page after the refreshed first page brought the remaining six older
        // streams.
        waitUntil(() -> data(list).size() == 31);
        assertEquals("西溪湿地早口不错，连竿鲫鱼", data(list).get(30).getInfo().getDesc());
        // This time the short last page leaves no footer row.
        assertEquals(31, list.getAdapter().getItemCount());

        item(list, 30).performClick();
        idle();
        FishingStreamDetailFragment detail = shown(FishingStreamDetailFragment.class);
        assertTrue(texts(detail.getView()).contains("西溪湿地早口不错，连竿鲫鱼"));
    }

    @Test
    public void followFeedAsksForLoginThenShowsFollowedStreamsAndEmptyState() throws Exception {
        startApp();
        FollowFishStreamFragment page = tab(0, FollowFishStreamFragment.class);
        // While logged out, the follow tab shows its login layout instead of the list.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.login_layout).getVisibility());
        page.getView().findViewById(R.id.btn_login).performClick();
        // The login button starts CountActivity; the shadow records the intent.
        assertEquals(CountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logging in after the tab is shown is enough: the open page loads the list without a
        // restart.
        login("13800000001", "123456");
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.content_view);
        waitUntil(() -> data(list).size() == 3);
        assertEquals(View.GONE, page.getView().findViewById(R.id.login_layout).getVisibility());
        // streams of users 2 and 3 only, newest first, each with its comments
        assertEquals(java.util.Arrays.asList(4L, 3L, 1L), java.util.Arrays.asList(data(list).get(0).getFishing_stream_id(),
                data(list).get(1).getFishing_stream_id(), data(list).get(2).getFishing_stream_id()));
        // Row 2 is stream 1, whose comments appear inline in the row.
        View row = item(list, 2);
        List<String> texts = texts(row);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("钓鱼小李", "西溪湿地早口不错，连竿鲫鱼", "台钓",
                "江边客  约！", "钓鱼小李  回复  老王：蚯蚓加商品饵", "老王  用的什么饵？")));
        RecyclerView comments = (RecyclerView) row.findViewById(R.id.rv_commend_ist);
        // Tapping a comment row opens the stream's detail.
        item(comments, 0).performClick();
        idle();
        FishingStreamDetailFragment detail = shown(FishingStreamDetailFragment.class);
        assertTrue(texts(detail.getView()).contains("西溪湿地早口不错，连竿鲫鱼"));

        // After both unfollows, the user follows nobody, so a refresh must show the empty state.
        for (int uid : new int[]{2, 3}) StreamTestBase.<String>call(s -> ApiClient.getInstance().unfollowUser(uid, s));
        pull(page.getView());
        MultipleStatusView status = (MultipleStatusView) page.getView().findViewById(R.id.multiple_status_view);
        waitUntil(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);
    }

    @Test
    public void recommendFeedShowsAdsAndOpensAdAndDetail() {
        startApp();
        FishingStreamFragment page = tab(2, FishingStreamFragment.class);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> data(list).size() == 3);
        // The first row holds the ad pager two view levels down.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) item(list, 0)).getChildAt(0)).getChildAt(0);
        // The ads load after the feed, so the test waits for both pages.
        waitUntil(() -> pager.getChildCount() == 2);
        pager.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The ad's link is handed to WebViewActivity in the "url" extra.
        assertEquals("https://api.angler.example/ads/gear.html", web.getStringExtra("url"));

        List<String> texts = texts(item(list, 2));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("江边客", "鲤鱼", "台钓、路亚", "北京市朝阳区", "0", "1")));
        // Rows after the ad row are streams; tapping one opens its detail.
        item(list, 3).performClick();
        idle();
        FishingStreamDetailFragment detail = shown(FishingStreamDetailFragment.class);
        assertTrue(texts(detail.getView()).contains("西溪湿地早口不错，连竿鲫鱼"));
    }
}
