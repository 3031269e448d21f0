/*
 * Runs one full publish from the camera to the feed. Two pictures are shot under a location fix
 * set through system properties. The publish page opens with the second picture preselected.
 * Publishing while logged out goes to the login screen. After login, the page checks the required
 * fields, and the section list changes with the fishing type. Multi-select and text input rows are
 * filled, and at least one picture must be selected. After success, the stored upload keys and the
 * feed entry reloaded after a restart are checked field by field.
 */
package com.syrerex.veltetia.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.login.CountActivity;
import com.syrerex.veltetia.photo.publish.PhotoPublishFragment;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.Info;

import net.qiujuer.genius.ui.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends PhotoTestBase {

    private List<String> sectionTitles(PhotoPublishFragment publish) {
        List<String> out = new ArrayList<>();
        for (View v : sections(publish)) out.add(((TextView) v.findViewById(R.id.tv_section_name)).getText().toString());
        return out;
    }

    @Test
    public void publishRefusesUntilCompleteThenUploadsPicturesAndPublishes() throws Exception {
        // The fix must be set before startApp so the shots carry this address.
        System.setProperty("amap.location.lat", "30.27");
        System.setProperty("amap.location.lng", "120.07");
        System.setProperty("amap.location.address", "杭州市西湖区西溪湿地");
        startApp();
        openCamera();
        PictureEntity a = shoot(jpeg(64, 48, 0x2244aa));
        PictureEntity b = shoot(jpeg(48, 64, 0xaa4422));
        openAlbum(2);
        // Opening from picture 1 preselects only that picture, as the check boxes below confirm.
        PhotoPublishFragment publish = openPublish(1);
        RecyclerView pictures = (RecyclerView) publish.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> pictures.getChildCount() == 2);
        assertFalse(((CheckBox) pictures.getChildAt(0).findViewById(R.id.check_pic)).isChecked());
        assertTrue(((CheckBox) pictures.getChildAt(1).findViewById(R.id.check_pic)).isChecked());
        assertEquals(Arrays.asList("基本信息", "钓竿", "线组", "饵料"), sectionTitles(publish));

        View button = publish.getView().findViewById(R.id.btn_publish);
        ((EditText) publish.getView().findViewById(R.id.et_input_desc)).setText("西溪湿地鲫鱼两条");
        assertTrue(button.isEnabled());
        // While logged out, publishing starts CountActivity and leaves the page open.
        button.performClick();
        assertEquals(CountActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        login("13800000002", "123456");
        button.performClick();
        assertEquals("渔讯信息填写不全", ShadowToast.getTextOfLatestToast());
        // Fishing type index 0 adds a fifth section, and index 2 removes it again.
        choose(row(publish, "fishing_type"), 0);
        assertEquals(Arrays.asList("基本信息", "钓竿", "线组", "饵料", "浮漂"), sectionTitles(publish));
        choose(row(publish, "fishing_type"), 2);
        assertEquals(Arrays.asList("基本信息", "钓竿", "线组", "饵料"), sectionTitles(publish));
        choose(row(publish, "fishing_type"), 0);
        // Two indexes select two species. The label joins them with "、", and they are published as
        // ids "1" and "3", which is each index plus one.
        choose(row(publish, "fish_species"), 0, 2);
        assertEquals("鲫鱼、草鱼", ((TextView) row(publish, "fish_species").findViewById(R.id.value)).getText().toString());
        choose(row(publish, "float_scale_with_bait"), 1);
        row(publish, "bobber").performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("立式长漂");
        // The bobber value is committed only by the dialog's positive button.
        input.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("立式长漂", ((TextView) row(publish, "bobber").findViewById(R.id.value)).getText().toString());

        // Deselecting the only selected picture leaves none, so publishing is refused.
        pictures.getChildAt(1).performClick();
        button.performClick();
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
        pictures.getChildAt(0).performClick();
        pictures.getChildAt(1).performClick();
        button.performClick();
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful publish closes the page.
        assertNull(top(PhotoPublishFragment.class));
        List<PictureEntity> rows = rows();
        // The "2" in the key prefix matches uid 2, which ApiCallsTest shows for this phone number.
        for (PictureEntity row : rows) assertTrue(row.getUploadKey().startsWith("fishingstream/2/") && row.getUploadHash() != null);

        controller.pause().stop().destroy();
        startApp();
        FishingStream stream = feed().get(0);
        Info info = stream.getInfo();
        assertEquals("西溪湿地鲫鱼两条", info.getDesc());
        assertEquals(Arrays.asList("1"), info.getFishing_type());
        assertEquals(Arrays.asList("1", "3"), info.getFish_species());
        assertEquals(Arrays.asList("2"), info.getFloat_scale_with_bait());
        assertEquals("立式长漂", info.getBobber());
        assertEquals("杭州市西湖区西溪湿地", info.getLocation());
        // The fishing time comes from the first picture's creation time.
        assertEquals(a.getCreatedOn(), info.getFishing_time());
        assertEquals("http://cdn.media.example/" + rows.get(0).getUploadKey(), info.getPics().get(0).getUrl());
        assertEquals("http://cdn.media.example/" + rows.get(1).getUploadKey(), info.getPics().get(1).getUrl());
        // Width 64 comes from the first jpeg, which is 64 by 48.
        assertEquals(64, info.getPics().get(0).getWidth());
    }
}
