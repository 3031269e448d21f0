/*
 * UI test for the liked-streams list. A second account publishes 26 streams and the first account
 * likes each one through the API. The first account then logs in, opens the list from the first
 * cell of the own page's grid, checks the title and the first load, loads more by scrolling, and
 * opens the last row's detail.
 */
package com.syrerex.veltetia.my.like;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.my.UserTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LikeTest extends UserTestBase {

    @Test
    public void likedStreamsPageByCreateAtAndOpenDetail() {
        String liker = token("13800000001", "123456");
        // publish returns the new stream ids, and each is liked with the first account's token.
        for (long id : publish(token("13800000002", "123456"), 26, "喜欢")) {
            call("POST", "/like?fishing_stream_id=" + id, liker, null);
        }
        login("13800000001", "123456");
        View home = openOwnPage();
        // The grid fills asynchronously, and its first cell opens the liked list.
        waitUntil(() -> grid(home).getChildCount() > 0);
        grid(home).getChildAt(0).performClick();
        idle();
        View page = shown(LikeFragment.class).getView();
        assertEquals("老王喜欢的渔讯", String.valueOf(((Toolbar) page.findViewById(R.id.toolbar)).getTitle()));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 26);
        assertTrue(texts(list).contains("喜欢25"));

        // Scrolling to the last of the 26 rows loads more, and the list grows to 28.
        list.scrollToPosition(25);
        waitUntil(() -> list.getAdapter().getItemCount() == 28);
        list.scrollToPosition(27);
        idle();
        list.findViewHolderForAdapterPosition(27).itemView.performClick();
        waitUntil(() -> shown(FishingStreamDetailFragment.class) != null
                && texts(shown(FishingStreamDetailFragment.class).getView()).contains("西溪湿地早口不错，连竿鲫鱼"));
    }
}
