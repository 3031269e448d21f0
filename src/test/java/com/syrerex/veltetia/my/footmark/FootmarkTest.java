/*
 * UI tests for the footmark list, reached from the own page's stream-count view. One test
 * publishes 26 streams through the server for an account, logs in, checks the title and the first
 * load, scrolls so the list loads more, and opens the last row's detail. The other deletes the
 * account's stream through the API and expects the empty state.
 */
package com.syrerex.veltetia.my.footmark;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.my.UserTestBase;
import com.veltetia.common.view.MultipleStatusView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FootmarkTest extends UserTestBase {

    /**
     * Taps the stream count on the own page and idles so the fragment transaction runs, then
     * returns the footmark fragment's view.
     */
    private View openFootmarks() {
        openOwnPage().findViewById(R.id.tv_fishing_stream_count).performClick();
        idle();
        return shown(FootmarkFragment.class).getView();
    }

    @Test
    public void footmarksPageByCreateAtAndOpenDetail() {
        publish(token("13800000001", "123456"), 26, "足迹");
        login("13800000001", "123456");
        View page = openFootmarks();
        assertEquals("老王的足迹", String.valueOf(((Toolbar) page.findViewById(R.id.toolbar)).getTitle()));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 26);
        assertTrue(texts(list).contains("足迹25"));

        // Scrolling to position 25, the last of the 26 rows loaded first, makes the list load
        // more, and the count then reaches 28.
        list.scrollToPosition(25);
        waitUntil(() -> list.getAdapter().getItemCount() == 28);
        list.scrollToPosition(27);
        idle();
        // With rows in creation-time order, position 27 is the last one loaded. Its detail shows a
        // stream that is not among the 26 just published.
        list.findViewHolderForAdapterPosition(27).itemView.performClick();
        waitUntil(() -> shown(FishingStreamDetailFragment.class) != null
                && texts(shown(FishingStreamDetailFragment.class).getView()).contains("钱塘江边夜钓，上了一条大鲤鱼"));
    }

    @Test
    public void noStreamsShowsEmptyState() {
        login("13800000003", "abc123");
        // Deletes stream 3 through the API before the page opens, so the account has no stream to
        // list.
        call("DELETE", "/fishingstream/del?fishing_stream_id=3", token("13800000003", "abc123"), null);
        View page = openFootmarks();
        MultipleStatusView status = (MultipleStatusView) page.findViewById(R.id.multiple_status_view);
        waitUntil(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);
    }
}
