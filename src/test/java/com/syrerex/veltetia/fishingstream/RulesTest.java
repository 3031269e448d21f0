/*
 * Checks the rules the feed and detail screens rely on. The follow feed's older pages are keyed by
 * the last create_at. DateUtil's relative texts are checked at each boundary. Config value names
 * are joined. ApiClient passes server error messages to onError and logs out when the session has
 * expired.
 */
package com.syrerex.veltetia.fishingstream;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.follow.FollowFishStreamFragment;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.mod.common.FishingConfig;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.veltetia.common.util.DateUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the feed and detail jobs rest on. */
public class RulesTest extends StreamTestBase {

    @Test
    public void followFeedLoadsOlderPagesByLastCreateAt() throws Exception {
        // A second user publishes 25 streams. The singletons are then cleared so the following
        // login replaces that session, and the first user, who follows the publisher, opens the
        // follow feed.
        login("13800000002", "123456");
        publish(25);
        clearSingletons();
        login("13800000001", "123456");
        startApp();
        RecyclerView list = (RecyclerView) tab(0, FollowFishStreamFragment.class).getView().findViewById(R.id.content_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitUntil(() -> adapter.getData().size() == 25);
        scrollToEnd(list);
        // The page after the first brings the 3 older streams, for 28 in all.
        waitUntil(() -> adapter.getData().size() == 28);
        // The short last page leaves no footer.
        assertEquals(28, adapter.getItemCount());
        for (int i = 1; i < 28; i++) {
            String before = ((FishingStream) adapter.getItem(i - 1)).getCreate_at(), at = ((FishingStream) adapter.getItem(i)).getCreate_at();
            // create_at strings must strictly decrease from row to row, so no stream repeats
            // across the page boundary.
            assertTrue(before + " > " + at, before.compareTo(at) > 0);
        }
        // The oldest stream, id 1, ends the list.
        assertEquals(1, ((FishingStream) adapter.getItem(27)).getFishing_stream_id());
    }

    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.formatRelativeTime(now - 30 * 1000));
        // Passed in seconds, which DateUtil scales to milliseconds; 90 s gives one whole minute.
        assertEquals("1 分钟前", DateUtil.formatRelativeTime((now - 90 * 1000) / 1000));
        // 3 h 1 min rounds down to 3 hours, and withTime false makes no difference to relative
        // texts.
        assertEquals("3 小时前", DateUtil.formatFriendlyTime(now - (3 * 60 + 1) * 60 * 1000, false));
        Calendar yesterday = DateUtil.getYesterdayStart();
        yesterday.add(Calendar.SECOND, 1);
        // One second after yesterday's start falls in the yesterday window.
        assertEquals("昨天 00:00", DateUtil.formatRelativeTime(yesterday.getTimeInMillis()));
        assertEquals("16年12月2日 00:12", DateUtil.formatRelativeTime(DateUtil.parseTime("2016-12-02 00:12:00", "yyyy-MM-dd HH:mm:ss")));
        // Without withTime the date form drops the time of day.
        assertEquals("16年12月2日", DateUtil.formatFriendlyTime(DateUtil.parseTime("2016-12-02 00:12:00", "yyyy-MM-dd HH:mm:ss"), false));
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 5);
        // A time five minutes ahead falls through to the date form, with the year shown only if it
        // differs from the current one.
        assertEquals(DateUtil.formatDate(later.getTime(), later.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "M月d日 HH:mm" : "yy年M月d日 HH:mm"),
                DateUtil.formatRelativeTime(later.getTimeInMillis()));
        // A failed parse gives 0, and 0 formats as "00:00".
        assertEquals("00:00", DateUtil.formatRelativeTime(DateUtil.parseTime("bad", "yyyy-MM-dd HH:mm:ss")));
    }

    @Test
    public void configJoinsValueNames() {
        FishingConfig config = ModuleRegistry.getFishingConfig();
        config.load();
        assertEquals("台钓、路亚", config.getFishingTypeNames(Arrays.asList("1", "3")));
        // An unknown id gives an empty name, which leaves an empty slot between the separators.
        assertEquals("鲫鱼、、鲤鱼", config.getFishSpeciesNames(Arrays.asList("1", "9", "2")));
        assertEquals("6.3米", config.joinValueNames("rod_length", Collections.singletonList("4")));
        // A null value list or an empty key gives "".
        assertEquals("", config.joinValueNames("rod_length", null));
        assertEquals("", config.joinValueNames("", Collections.singletonList("4")));
        assertEquals("19调、46调", config.joinValueNamesOrEmpty("tonality", Arrays.asList("1", "4")));
    }

    @Test
    public void clientPassesCode1000AndLogsOutOn1009() throws Exception {
        login("13800000001", "123456");
        String[] error = new String[1];
        Subscriber<Object> failing = new Subscriber<Object>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                error[0] = e.getMessage();
            }

            @Override public void onNext(Object o) {
            }
        };
        // A blank comment is rejected. The server's message reaches onError, and the session stays
        // logged in.
        ApiClient.getInstance().addComment(1, " ", 0, (Subscriber) failing);
        waitUntil(() -> error[0] != null);
        assertEquals("评论内容不能为空", error[0]);
        assertTrue(ModuleRegistry.getUserSession().isLoggedIn());

        // Resetting the server also drops its sessions, so the next authenticated call fails and
        // the client logs the user out.
        resetState();
        error[0] = null;
        ApiClient.getInstance().likeFishingStream(1, (Subscriber) failing);
        waitUntil(() -> error[0] != null);
        assertEquals("登录已失效，请重新登录", error[0]);
        assertFalse(ModuleRegistry.getUserSession().isLoggedIn());
    }
}
