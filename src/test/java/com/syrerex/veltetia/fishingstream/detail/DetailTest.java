/*
 * Exercises the stream detail page end to end. Each test may log in and seed data through
 * ApiClient before startApp, then opens a stream by id from the feed and checks what the page
 * shows and sends. The page's comment list holds the stream header at adapter position 0 and the
 * comments, newest first, from position 1. While more pages remain, a load-more footer follows the
 * comments, so item counts are the comment count plus one, plus one more while the footer shows.
 * Edit, delete and complaint are reached through the toolbar menu, whose items depend on whether
 * the logged-in user owns the stream.
 */
package com.syrerex.veltetia.fishingstream.detail;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.StreamTestBase;
import com.syrerex.veltetia.fishingstream.all.FishingStreamListFragment;
import com.syrerex.veltetia.login.CountActivity;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.AddCommentResult;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class DetailTest extends StreamTestBase {

    /** Opens the stream's detail by tapping it in the "全部" feed. */
    private FishingStreamDetailFragment open(long id) {
        RecyclerView list = (RecyclerView) tab(1, FishingStreamListFragment.class).getView().findViewById(R.id.recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The feed loads asynchronously, so the scan waits for the first items; only the loaded
        // items are searched, so the stream must be among them.
        waitUntil(() -> adapter.getData().size() > 0);
        // This is a linear scan by stream id over the feed's order, starting at its first item.
        int pos = 0;
        while (((FishingStream) adapter.getItem(pos)).getFishing_stream_id() != id) pos++;
        item(list, pos).performClick();
        idle();
        // The detail fragment is looked up as the shown one after idle has run the tap's
        // transaction.
        return shown(FishingStreamDetailFragment.class);
    }

    private static RecyclerView comments(FishingStreamDetailFragment detail) {
        return (RecyclerView) detail.getView().findViewById(R.id.rv_commend_ist);
    }

    private static View header(FishingStreamDetailFragment detail) {
        // Each call scrolls back to position 0 and fetches the view again, so the tests call
        // header anew after any scroll instead of keeping an old view.
        return item(comments(detail), 0);
    }

    @Test
    public void detailShowsStreamPicturesNamedInfoLikersAndPagedComments() {
        login("13800000001", "123456");
        // The comments are seeded before the app starts, so the detail's first load already sees
        // them; the stream held three, which gives the 29 in the header's count.
        for (int i = 0; i < 26; i++) {
            String text = "评论" + i;
            StreamTestBase.<AddCommentResult>call(s -> ApiClient.getInstance().addComment(1, text, 0, s));
        }
        startApp();
        FishingStreamDetailFragment detail = open(1);
        List<String> texts = texts(header(detail));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("钓鱼小李", "24年6月1日", "西溪湿地早口不错，连竿鲫鱼",
                "日期", "24年6月1日 06:10", "位置", "杭州市西湖区西溪湿地", "钓法", "台钓", "鱼种", "鲫鱼、鲤鱼",
                "竿长", "4.5米", "钩号", "6号", "竿型", "手竿", "饵型", "2", "2", "评论 29")));
        assertFalse(texts.contains("调性"));
        assertEquals(2, ((RecyclerView) header(detail).findViewById(R.id.recycler_view_pic)).getAdapter().getItemCount());
        // Two liker avatars show and the third slot is hidden, which matches two likes;
        // likesRowOpensLikersList adds a third.
        assertEquals(View.VISIBLE, header(detail).findViewById(R.id.iv_user_icon_2).getVisibility());
        assertEquals(View.GONE, header(detail).findViewById(R.id.iv_user_icon_3).getVisibility());

        // the stream carries three comments, so the first page (25, newest first) is fetched, then the rest
        BaseQuickAdapter adapter = (BaseQuickAdapter) comments(detail).getAdapter();
        // The first page holds 25 of the 29 comments.
        waitUntil(() -> adapter.getData().size() == 25);
        // Newest first, the last seeded comment, 评论25, sits right under the header at position 1,
        // and its author's name comes first.
        assertEquals(Arrays.asList("老王", "评论25"), texts(item(comments(detail), 1)).subList(0, 2));
        // Reaching the footer triggers the next page.
        scrollToEnd(comments(detail));
        waitUntil(() -> adapter.getData().size() == 29);
        // The 29 comments plus the header give 30 items, so no footer remains once every comment
        // is loaded.
        assertEquals(30, adapter.getItemCount());
        // Position 28 is the second-oldest comment, a reply shown with the replied-to name before
        // its text.
        assertTrue(texts(item(comments(detail), 28)).contains("回复 老王：蚯蚓加商品饵"));

        // by id, from a message
        main.onBackPressed();
        idle();
        main.findViewById(R.id.tab_message).performClick();
        android.widget.ListView messages = (android.widget.ListView) main.findViewById(R.id.list_messages);
        // The message list fills asynchronously.
        waitUntil(() -> messages.getChildCount() > 0);
        messages.getChildAt(0).performClick();
        idle();
        FishingStreamDetailFragment byId = shown(FishingStreamDetailFragment.class);
        // A page opened from a message loads its stream by id, so the wait lasts until the fetched
        // description is bound; the view is checked for null first because the header may not be
        // laid out yet.
        waitUntil(() -> byId.getView().findViewById(R.id.tv_desc) != null
                && "宁波海曙的老钓点，翘嘴很多".equals(((TextView) byId.getView().findViewById(R.id.tv_desc)).getText().toString()));
        assertTrue(texts(header(byId)).containsAll(Arrays.asList("老王", "评论 1")));
        // This stream has one comment, so a single page holds all of them.
        assertEquals(1, ((BaseQuickAdapter) comments(byId).getAdapter()).getData().size());
    }

    @Test
    public void commentNeedsTextAndLoginThenRepliesUntilBackspace() {
        // No user is logged in here, so the first send must open the login screen instead of
        // posting.
        startApp();
        FishingStreamDetailFragment detail = open(2);
        EditText input = (EditText) detail.getView().findViewById(R.id.et_recommend);
        View send = detail.getView().findViewById(R.id.btn_send);
        // Send is enabled only while the input holds text.
        assertFalse(send.isEnabled());
        input.setText("好大");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(CountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        input.setText("");
        assertFalse(send.isEnabled());

        // Logging in after the page is already open lets the same input and button post directly.
        login("13800000003", "abc123");
        input.setText("恭喜");
        send.performClick();
        BaseQuickAdapter adapter = (BaseQuickAdapter) comments(detail).getAdapter();
        // Stream 2 starts with one comment, so a successful post makes two.
        waitUntil(() -> adapter.getData().size() == 2);
        assertEquals("评论成功", getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertTrue(texts(header(detail)).contains("评论 2"));
        // The new comment goes to position 1, above the older one, which is now at position 2.
        assertEquals(Arrays.asList("江边客", "恭喜"), texts(item(comments(detail), 1)).subList(0, 2));

        // Tapping another user's comment switches the input to reply mode and puts that author in
        // the hint.
        item(comments(detail), 2).performClick();
        assertEquals("回复  钓鱼小李", input.getHint().toString());
        input.setText("多重？");
        send.performClick();
        waitUntil(() -> adapter.getData().size() == 3);
        // The reply now heads the list, with the replied-to author's name before its text.
        assertTrue(texts(item(comments(detail), 1)).contains("回复 钓鱼小李：多重？"));
        // after a reply is posted, the next comment is a plain one again
        assertEquals("写评论...", input.getHint().toString());
        input.setText("真大");
        send.performClick();
        waitUntil(() -> adapter.getData().size() == 4);
        assertEquals(Arrays.asList("江边客", "真大"), texts(item(comments(detail), 1)).subList(0, 2));

        // Tapping one's own comment also starts a reply.
        item(comments(detail), 1).performClick();
        assertEquals("回复  江边客", input.getHint().toString());
        // A delete key on the empty input leaves reply mode and restores the plain hint, so the
        // next post is a plain comment.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("写评论...", input.getHint().toString());
        input.setText("再来");
        send.performClick();
        waitUntil(() -> adapter.getData().size() == 5);
        assertEquals(Arrays.asList("江边客", "再来"), texts(item(comments(detail), 1)).subList(0, 2));
    }

    @Test
    public void postAddsToServerTotalAndFailedPageEndsLoading() {
        login("13800000001", "123456");
        // Seeding 26 comments on stream 2, which already held one, leaves 27 on the server.
        for (int i = 0; i < 26; i++) {
            String text = "评论" + i;
            StreamTestBase.<AddCommentResult>call(s -> ApiClient.getInstance().addComment(2, text, 0, s));
        }
        startApp();
        FishingStreamDetailFragment detail = open(2);
        BaseQuickAdapter adapter = (BaseQuickAdapter) comments(detail).getAdapter();
        // The first page holds 25 of them.
        waitUntil(() -> adapter.getData().size() == 25);
        ((EditText) detail.getView().findViewById(R.id.et_recommend)).setText("又来了");
        detail.getView().findViewById(R.id.btn_send).performClick();
        waitUntil(() -> adapter.getData().size() == 26);
        // The header count of 28 follows the server total of 27 plus 1, not the 26 comments loaded
        // so far.
        assertTrue(texts(header(detail)).contains("评论 28"));

        // the stream is deleted meanwhile: the next page fails, with a notice and no footer left
        StreamTestBase.<String>call(s -> ApiClient.getInstance().deleteFishingStream(2, s));
        scrollToEnd(comments(detail));
        waitUntil(() -> "获取评论失败".equals(getTextOfLatestToast()));
        // The 27 items are the header plus the 26 loaded comments; the failure leaves the loaded
        // comments in place.
        assertEquals(27, adapter.getItemCount());
    }

    @Test
    public void likeColourAndToastFollowTheServer() {
        startApp();
        FishingStreamDetailFragment detail = open(1);
        TextView like = (TextView) detail.getView().findViewById(R.id.tv_like);
        // Before login, a like tap opens the login screen.
        like.performClick();
        assertEquals(CountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("13800000003", "abc123");
        // The server already records a like from this user, so the first tap cancels it and greys
        // the text; the second tap marks it again in the accent colour.
        like.performClick();
        waitUntil(() -> "取消喜欢".equals(getTextOfLatestToast()));
        assertEquals(Color.parseColor("#a4aab3"), like.getCurrentTextColor());
        like.performClick();
        waitUntil(() -> "标记喜欢成功".equals(getTextOfLatestToast()));
        assertEquals(main.getResources().getColor(R.color.colorAccent), like.getCurrentTextColor());
    }

    /** Records the stream deletions posted on the bus. */
    public static class Deletions {
        /**
         * Keeps the ids in the order their events were posted.
         */
        final List<Long> ids = new java.util.ArrayList<>();

        /**
         * EventBus calls this for each posted DeleteFishingStreamEvent while the instance is
         * registered.
         */
        @org.greenrobot.eventbus.Subscribe
        public void on(com.syrerex.veltetia.event.fishstream.DeleteFishingStreamEvent event) {
            ids.add(event.getId());
        }
    }

    private static android.view.Menu menu(FishingStreamDetailFragment detail) {
        return ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void deleteOwnStreamPostsEventAndCloses() {
        // This user owns stream 2 but not stream 1.
        login("13800000001", "123456");
        startApp();
        FishingStreamDetailFragment detail = open(1);
        assertNull(menu(detail).findItem(R.id.delete));
        main.onBackPressed();
        idle();
        detail = open(2);
        assertNotNull(menu(detail).findItem(R.id.edit));
        Deletions deletions = new Deletions();
        // The subscriber is registered only around the delete and removed in finally, so a failed
        // wait does not leave it on the shared default bus for later tests.
        org.greenrobot.eventbus.EventBus.getDefault().register(deletions);
        try {
            shadowOf(main).clickMenuItem(R.id.delete);
            // Deleting closes the detail page.
            waitUntil(() -> shown(FishingStreamDetailFragment.class) == null);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(deletions);
        }
        assertEquals("删除渔讯成功", getTextOfLatestToast());
        assertEquals(Arrays.asList(2L), deletions.ids);
        // The list fetched afterwards holds only stream 5, so stream 2 is gone on the server too.
        com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList mine = call(s -> ApiClient.getInstance().fetchFishingStreamList(3, 25, 1, null, s));
        assertEquals(1, mine.getFishing_streams().size());
        assertEquals(5, mine.getFishing_streams().get(0).getFishing_stream_id());
    }

    @Test
    public void complaintMenuOpensComplaintPage() {
        login("13800000001", "123456");
        startApp();
        FishingStreamDetailFragment detail = open(3);
        // Stream 3 is not this user's, so its menu has no edit item but does have a complaint
        // item.
        assertNull(menu(detail).findItem(R.id.edit));
        shadowOf(main).clickMenuItem(R.id.complaint);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(com.syrerex.veltetia.main.WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The complaint page's url carries the accused user id and the stream id, both 3 here.
        assertEquals("https://api.fishing-app.example/complaints/?accuse_uid=3&fishing_stream_id=3", web.getStringExtra("url"));
    }

    @Test
    public void locationRowOpensMapDetailWithMarker() {
        startApp();
        FishingStreamDetailFragment detail = open(3);
        android.view.ViewGroup info = (android.view.ViewGroup) header(detail).findViewById(R.id.fish_info);
        ((com.syrerex.veltetia.fishingstream.detail.view.FishInfoRowView) info.getChildAt(1)).getValue().performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(com.syrerex.veltetia.map.MapDetailActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates travel as strings with four decimals.
        assertEquals(Arrays.asList("40.0150", "116.3900", "北京市朝阳区"),
                Arrays.asList(map.getStringExtra("lat"), map.getStringExtra("lng"), map.getStringExtra("address")));
        // The started intent is fed to a MapDetailActivity built by Robolectric.
        com.syrerex.veltetia.map.MapDetailActivity activity = org.robolectric.Robolectric.buildActivity(com.syrerex.veltetia.map.MapDetailActivity.class, map).setup().get();
        com.amap.api.maps.MapView mapView = (com.amap.api.maps.MapView) activity.findViewById(R.id.map_main);
        // The map centres on the stream's latitude, to within 0.01 degree.
        assertEquals(40.015, mapView.getMap().getProjection().fromScreenLocation(new android.graphics.Point(mapView.getWidth() / 2, mapView.getHeight() / 2)).latitude, 0.01);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same time form a tap 5 pixels above the map's centre.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 5, 0));
        idle();
        android.app.Dialog choices = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The tap opens a dialog that lists the two map apps for navigation.
        assertTrue(texts(choices.getWindow().getDecorView()).containsAll(Arrays.asList("高德地图", "百度地图")));
    }

    @Test
    public void pictureOpensPhotoPage() {
        startApp();
        FishingStreamDetailFragment detail = open(3);
        RecyclerView pics = (RecyclerView) header(detail).findViewById(R.id.recycler_view_pic);
        // Stream 3 has three pictures; tapping the second opens the photo page for that picture.
        assertEquals(3, pics.getAdapter().getItemCount());
        pics.getChildAt(1).performClick();
        idle();
        PhotoFragment photo = shown(PhotoFragment.class);
        // The photo page receives the picture as the parcelable "pic" argument.
        assertEquals("http://cdn.media.example/fs/3b.jpg", ((com.syrerex.veltetia.request.bean.Pic) photo.getArguments().getParcelable("pic")).getUrl());
    }

    @Test
    public void likesRowOpensLikersList() {
        login("13800000002", "123456");
        // A second user likes stream 1 before the app starts, so the third liker avatar shows.
        StreamTestBase.<com.syrerex.veltetia.request.bean.fishingstream.LikeResult>call(s -> ApiClient.getInstance().likeFishingStream(1, s));
        startApp();
        FishingStreamDetailFragment detail = open(1);
        assertEquals(View.VISIBLE, header(detail).findViewById(R.id.iv_user_icon_3).getVisibility());
        header(detail).findViewById(R.id.like_layout).performClick();
        idle();
        com.syrerex.veltetia.my.UserListFragment likers = shown(com.syrerex.veltetia.my.UserListFragment.class);
        // The likers list loads asynchronously under the 喜欢 title.
        waitUntil(() -> texts(likers.getView()).containsAll(Arrays.asList("喜欢", "钓鱼小李", "江边客", "老王")));
    }

    /** Taps the option row and answers its dialog: typed text, or the list entry at index. */
    private static void choose(View row, String text, int index) {
        row.performClick();
        idle();
        com.afollestad.materialdialogs.MaterialDialog dialog = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A non-null text means an input dialog: the text replaces the content and the positive
        // button confirms it, so "" submits an empty value; a null text picks list entry index
        // instead, and index is ignored in the text case.
        if (text != null) {
            dialog.getInputEditText().setText(text);
            dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        } else {
            item(dialog.getRecyclerView(), index).performClick();
        }
        // idle lets the dialog's callback update the option row before the caller goes on.
        idle();
    }

    @Test
    public void editSendsOptionsAndTextAndDetailShowsThem() throws Exception {
        // This user owns stream 2, so its menu offers edit.
        login("13800000001", "123456");
        startApp();
        FishingStreamDetailFragment detail = open(2);
        shadowOf(main).clickMenuItem(R.id.edit);
        idle();
        // The edit page opens prefilled with the stream's current description and options.
        com.syrerex.veltetia.photo.publish.FishingStreamEditFragment edit = shown(com.syrerex.veltetia.photo.publish.FishingStreamEditFragment.class);
        View desc = edit.getView().findViewById(R.id.option_desc);
        assertTrue(texts(desc).contains("钱塘江边夜钓，上了一条大鲤鱼"));
        com.syrerex.veltetia.photo.publish.widget.PublishOptionView rodLength = null;
        android.view.ViewGroup sections = (android.view.ViewGroup) edit.getView().findViewById(R.id.sections_layout);
        // Options are grouped in sections, so the rod-length option is found by its key across all
        // of them.
        for (int i = 0; i < sections.getChildCount(); i++) {
            android.view.ViewGroup options = ((com.syrerex.veltetia.photo.publish.widget.PublishSectionView) sections.getChildAt(i)).getOptionsLayout();
            for (int j = 0; j < options.getChildCount(); j++) {
                com.syrerex.veltetia.photo.publish.widget.PublishOptionView option = (com.syrerex.veltetia.photo.publish.widget.PublishOptionView) options.getChildAt(j);
                if (option.getKey().equals("rod_length")) rodLength = option;
            }
        }
        assertEquals("5.4米", rodLength.getTvValue().getText().toString());

        // An empty description is refused locally with a toast, before any request is sent.
        choose(desc, "", 0);
        edit.getView().findViewById(R.id.btn_publish).performClick();
        assertEquals("请填写渔讯描述", getTextOfLatestToast());
        choose(desc, "换了长竿再战", 0);
        // Entry 3 of the rod-length list replaces the prefilled 5.4米, and the detail later shows
        // 6.3米.
        choose(rodLength, null, 3);
        edit.getView().findViewById(R.id.btn_publish).performClick();
        // A successful edit returns to the same detail instance, which rebinds its header.
        waitUntil(() -> shown(FishingStreamDetailFragment.class) == detail);
        assertEquals("编辑渔讯成功", getTextOfLatestToast());
        List<String> texts = texts(header(detail));
        // Rows that the edit did not touch keep their server values beside the changed ones.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("换了长竿再战", "竿长", "6.3米", "钓法", "传统钓", "大线线号", "1.5号")));
        assertFalse(texts.contains("钱塘江边夜钓，上了一条大鲤鱼"));
        // the rebind keeps one avatar listener on the comments
        java.lang.reflect.Field touch = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
        touch.setAccessible(true);
        assertEquals(1, ((List<?>) touch.get(comments(detail))).size());
    }
}
