/*
 * Tests three publish-page rules against a freshly started app. Required select options and a
 * description gate publishing. The location label and its choices follow the addresses of the
 * selected pictures. Pictures upload in selection order, stop at the first failure, and keep
 * finished uploads for a later publish. session() restarts the app with an optional location fix
 * taken from system properties, then shoots pictures. open() brings up the publish page, and each
 * test then drives it with tapPicture, choose and publishWith. Results are checked on stored
 * picture rows and on the feed reloaded after another restart.
 */
package com.syrerex.veltetia.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.photo.camera.BigPictureFragment;
import com.syrerex.veltetia.photo.publish.PhotoPublishFragment;
import com.syrerex.veltetia.photo.publish.widget.PublishOptionView;
import com.syrerex.veltetia.request.bean.Pic;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.Info;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PublishRulesTest extends PhotoTestBase {

    private PhotoPublishFragment publish;

    /** Shoots the pictures in a new app session with the fix of the address (none when null). */
    private void session(String address, String... jpegs) throws Exception {
        // The properties are set but never cleared, so a null address keeps any fix an earlier
        // call set. The location test therefore shoots its picture without a fix before the ones
        // with a fix.
        if (address != null) {
            System.setProperty("amap.location.lat", "30.5");
            System.setProperty("amap.location.lng", "114.3");
            System.setProperty("amap.location.address", address);
        }
        // Destroys any running activities first, so each session is a new app session.
        if (controller != null) controller.pause().stop().destroy();
        if (cameraController != null) cameraController.pause().stop().destroy();
        startApp();
        openCamera();
        for (String path : jpegs) shoot(path);
    }

    /**
     * An option row with nothing chosen shows "选择" here, which the tests compare against.
     */
    private String value(View row) {
        return ((TextView) row.findViewById(R.id.value)).getText().toString();
    }

    /**
     * Clicking a picture toggles whether it is selected. The order of the clicks becomes the
     * selection order used for labels and uploads.
     */
    private void tapPicture(int pos) {
        ((RecyclerView) publish.getView().findViewById(R.id.recycler_view)).getChildAt(pos).performClick();
    }

    private void publishWith(String desc) {
        ((EditText) publish.getView().findViewById(R.id.et_input_desc)).setText(desc);
        publish.getView().findViewById(R.id.btn_publish).performClick();
    }

    /**
     * pos is the picture that comes preselected. The wait lasts until one row per picture is laid
     * out, because getChildAt would miss rows that are not yet attached.
     */
    private void open(int pictures, int pos) {
        openAlbum(pictures);
        publish = openPublish(pos);
        waitUntil(() -> ((RecyclerView) publish.getView().findViewById(R.id.recycler_view)).getChildCount() == pictures);
    }

    @Test
    public void requiredSelectOptionsMustBeChosenAndDescEnablesPublishing() throws Exception {
        login("13800000001", "123456");
        session(null, jpeg(32, 32, 0x336699));
        open(1, 0);
        View button = publish.getView().findViewById(R.id.btn_publish);
        assertFalse(button.isEnabled());
        // An empty description leaves the button disabled.
        publishWith("");
        assertFalse(button.isEnabled());
        publishWith("水库夜钓");
        assertTrue(button.isEnabled());
        // Only fishing_type is chosen here, so publishing fails with the incomplete-info toast.
        choose(row(publish, "fishing_type"), 1);
        publishWith("水库夜钓");
        assertEquals("渔讯信息填写不全", ShadowToast.getTextOfLatestToast());
        choose(row(publish, "fish_species"), 3);
        // Choosing the same item again clears it, so the row is back to "选择" and still counts as
        // not filled in.
        choose(row(publish, "fish_species"), 3);
        assertEquals("选择", value(row(publish, "fish_species")));
        // The reset makes sure the next assertion sees a new toast and not the one from the
        // earlier attempt.
        ShadowToast.reset();
        publishWith("水库夜钓");
        assertEquals("渔讯信息填写不全", ShadowToast.getTextOfLatestToast());
        choose(row(publish, "fish_species"), 4);
        publishWith("水库夜钓");
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills both required selects before publishing. The reset keeps an earlier success toast from
     * ending the wait too early.
     */
    private void publishComplete(String desc) {
        choose(row(publish, "fishing_type"), 3);
        choose(row(publish, "fish_species"), 0);
        ShadowToast.reset();
        publishWith(desc);
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void locationLabelsFollowTheSelectedPicturesAndTheChosenOneIsPublished() throws Exception {
        login("13800000001", "123456");
        session(null, jpeg(20, 20, 0x111111));
        // Picture 0 has no fix, picture 1 is in Wuhan and picture 2 is in Hangzhou.
        session("武汉市东湖", jpeg(20, 20, 0x222222));
        session("杭州市西湖", jpeg(20, 20, 0x333333));
        open(3, 0);
        View location = publish.getView().findViewById(R.id.option_location_layout);
        assertEquals("选择", value(location));
        tapPicture(2);
        assertEquals("杭州市西湖", value(location));
        tapPicture(1);
        // Adding a second address does not replace the label that was already shown.
        assertEquals("杭州市西湖", value(location));

        location.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The list holds the "no location" item first, then distinct addresses in selection order:
        // pictures 0, 2, 1 give Hangzhou, then Wuhan, with picture 0 skipped.
        assertEquals("[不显示位置, 杭州市西湖, 武汉市东湖]", dialog.getItems().toString());
        dialog.dismiss();
        choose(location, 2);
        assertEquals("武汉市东湖", value(location));
        choose(location, 0);
        assertEquals("选择", value(location));

        // After "no location" was chosen, deselecting picture 2 shows the remaining Wuhan address
        // again.
        tapPicture(2);
        assertEquals("武汉市东湖", value(location));
        tapPicture(1);
        assertEquals("选择", value(location));
        // A null option gives a hidden row.
        assertEquals(View.GONE, PublishOptionView.createWithOption(album, null).getVisibility());

        tapPicture(1);
        tapPicture(2);
        // The selection is now 0, 1, 2, so the list is [none, Wuhan, Hangzhou] and index 2 picks
        // Hangzhou. It is published with lat 30.5.
        choose(location, 2);
        publishComplete("西湖");
        top(BigPictureFragment.class).getView().findViewById(R.id.btn_publish).performClick();
        idle();
        publish = top(PhotoPublishFragment.class);
        waitUntil(() -> ((RecyclerView) publish.getView().findViewById(R.id.recycler_view)).getChildCount() == 3);
        tapPicture(1);
        // Choosing item 0 publishes with location and lat both null.
        choose(publish.getView().findViewById(R.id.option_location_layout), 0);
        publishComplete("不显示");
        // Restarting reloads the feed. containsAll allows other entries to be in it.
        controller.pause().stop().destroy();
        startApp();
        List<String> published = new ArrayList<>();
        for (FishingStream stream : feed()) {
            Info info = stream.getInfo();
            published.add(info.getDesc() + " " + info.getLocation() + " " + info.getLat());
        }
        assertTrue(published.toString(), published.containsAll(Arrays.asList("西湖 杭州市西湖 30.5", "不显示 null null")));
    }

    @Test
    public void picturesUploadInSelectionOrderStopAtAFailureAndAreNotSentTwice() throws Exception {
        login("13800000003", "abc123");
        session(null, jpeg(30, 40, 0x445566), jpeg(40, 30, 0x665544), jpeg(50, 50, 0x556644));
        open(3, 0);
        choose(row(publish, "fishing_type"), 3);
        choose(row(publish, "fish_species"), 5);
        // selection order: the first, the third, the second; the third's file is gone
        tapPicture(2);
        tapPicture(1);
        // rows().get(2) is the third picture shot. Deleting its file makes its upload fail.
        new java.io.File(rows().get(2).getFilePath()).delete();
        publishWith("海边");
        waitUntil(() -> "file or data size is zero".equals(ShadowToast.getTextOfLatestToast()));
        List<PictureEntity> after = rows();
        assertNotNull(after.get(0).getUploadKey());
        // The failure at the third picture stops the run, so the second picture, which comes later
        // in the order, is never sent.
        assertNull(after.get(1).getUploadKey());
        assertNull(after.get(2).getUploadKey());
        assertNotNull(top(PhotoPublishFragment.class));

        // a new publish page from the big picture: the first picture keeps its upload, the second is sent
        String firstKey = after.get(0).getUploadKey();
        album.onBackPressed();
        idle();
        top(BigPictureFragment.class).getView().findViewById(R.id.btn_publish).performClick();
        idle();
        publish = top(PhotoPublishFragment.class);
        waitUntil(() -> ((RecyclerView) publish.getView().findViewById(R.id.recycler_view)).getChildCount() == 3);
        choose(row(publish, "fishing_type"), 3);
        choose(row(publish, "fish_species"), 5);
        tapPicture(1);
        publishWith("海边");
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        after = rows();
        // The first picture keeps its earlier key, which shows it was not uploaded again.
        assertEquals(firstKey, after.get(0).getUploadKey());
        assertNull(after.get(2).getUploadKey());
        controller.pause().stop().destroy();
        startApp();
        List<Pic> pics = feed().get(0).getInfo().getPics();
        assertEquals(2, pics.size());
        assertEquals("http://cdn.media.example/" + firstKey, pics.get(0).getUrl());
        // Picture URLs follow selection order, each made of the CDN prefix and the upload key.
        assertEquals("http://cdn.media.example/" + after.get(1).getUploadKey(), pics.get(1).getUrl());
    }
}
