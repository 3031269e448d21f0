/*
 * Base for camera and album tests. Pictures are real JPEG files written on the JVM and handed to
 * the shutter through the "camera.picture" system property. They are read back as database rows.
 * openCamera must follow startApp because it taps the home screen's camera tab. openAlbum needs
 * the camera, and grid, openPublish and top need the album. Each test starts with no location
 * manager instance and ends with the camera destroyed and the camera and location properties
 * cleared.
 */
package com.syrerex.veltetia.photo;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.GenericRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.DatabaseManager;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.fishingstream.FishingStreamTabFragment;
import com.syrerex.veltetia.fishingstream.all.FishingStreamListFragment;
import com.syrerex.veltetia.main.FragmentContainActivity;
import com.syrerex.veltetia.manager.ZYLocationManager;
import com.syrerex.veltetia.photo.camera.BigPictureFragment;
import com.syrerex.veltetia.photo.camera.CameraActivity;
import com.syrerex.veltetia.photo.camera.PictureListFragment;
import com.syrerex.veltetia.photo.publish.PhotoPublishFragment;
import com.syrerex.veltetia.photo.publish.widget.PublishOptionView;
import com.syrerex.veltetia.photo.publish.widget.PublishSectionView;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Camera pictures made from real JPEG files through CameraActivity, as the camera tab opens it. */
public abstract class PhotoTestBase extends AppTestBase {
    /**
     * Holds the files that jpeg writes. JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by openCamera. If still non-null after the test, it is torn down then.
     */
    protected ActivityController<CameraActivity> cameraController;
    protected CameraActivity camera;
    /**
     * The album activity that openAlbum builds; top and grid read its fragments.
     */
    protected AppCompatActivity album;

    @Before
    public void noFix() {
        // Clears the location singleton so that a manager made during an earlier test is not
        // reused.
        ZYLocationManager.instance = null;
    }

    @After
    public void clearProperties() {
        if (cameraController != null) cameraController.pause().stop().destroy();
        for (String key : new String[]{"camera.picture", "amap.location.lat", "amap.location.lng", "amap.location.address"})
            System.clearProperty(key);
    }

    /** A JPEG of the size in one colour. */
    protected String jpeg(int width, int height, int rgb) throws Exception {
        // Drawn with java.awt and written by ImageIO, the file is a JPEG of the exact size, filled
        // pixel by pixel with one RGB colour.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
        File file = folder.newFile();
        ImageIO.write(image, "jpg", file);
        return file.getPath();
    }

    /** Opens the camera from the home screen's camera tab, with the camera permission granted. */
    protected CameraActivity openCamera() {
        // The permission is granted before the tab tap, so the camera screen opens with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tab_camera).performClick();
        // The tab starts CameraActivity. The test builds it from that intent and keeps its
        // controller for teardown.
        Intent intent = shadowOf(main).getNextStartedActivity();
        cameraController = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        camera = cameraController.get();
        idle();
        return camera;
    }

    /** The shown fragment on top of the album's stack when it is of the type, else null. */
    protected <T extends Fragment> T top(Class<T> type) {
        List<Fragment> fragments = album.getSupportFragmentManager().getFragments();
        // Walks the fragment list from the end, and the first added, visible fragment decides.
        // That fragment is returned if it is of the type, else null, even when a fragment of the
        // type lies below it.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden()) return type.isInstance(f) ? type.cast(f) : null;
        }
        return null;
    }

    protected RecyclerView grid() {
        // Needs the picture list on top, since top returns null otherwise.
        return (RecyclerView) top(PictureListFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /** The album grid's pictures. */
    protected List<?> gridData() {
        return ((BaseQuickAdapter<?, ?>) grid().getAdapter()).getData();
    }

    /** Opens the album from the camera's thumbnail and waits for its n pictures. */
    protected void openAlbum(int n) {
        // The thumbnail starts the album. n counts laid-out grid children, not data items.
        camera.findViewById(R.id.iv_pic).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        album = Robolectric.buildActivity(FragmentContainActivity.class, intent).setup().get();
        waitUntil(() -> grid().getChildCount() == n);
    }

    /** Taps the album's picture at pos, then the big picture's publish button. */
    protected PhotoPublishFragment openPublish(int pos) {
        grid().getChildAt(pos).performClick();
        idle();
        top(BigPictureFragment.class).getView().findViewById(R.id.btn_publish).performClick();
        idle();
        return top(PhotoPublishFragment.class);
    }

    /** The publish screen's section views. */
    protected static List<View> sections(PhotoPublishFragment publish) {
        ViewGroup layout = (ViewGroup) publish.getView().findViewById(R.id.sections_layout);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) out.add(layout.getChildAt(i));
        return out;
    }

    /** The option row of the key in the shown sections. */
    protected static PublishOptionView row(PhotoPublishFragment publish, String key) {
        for (View section : sections(publish)) {
            // Searches every section's option rows for the key, and fails the test when none has
            // it.
            ViewGroup rows = ((PublishSectionView) section).getOptionsLayout();
            for (int i = 0; i < rows.getChildCount(); i++)
                if (key.equals(((PublishOptionView) rows.getChildAt(i)).getKey())) return (PublishOptionView) rows.getChildAt(i);
        }
        throw new AssertionError("no row " + key);
    }

    /** Taps the row and, in its dialog, the items at the positions (then the positive button, if shown). */
    protected static void choose(View row, int... which) {
        row.performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        for (int i : which) {
            // A dialog item has a view holder only once it is scrolled into the laid-out range,
            // hence the scroll and the wait before each tap.
            items.scrollToPosition(i);
            waitUntil(() -> items.findViewHolderForAdapterPosition(i) != null);
            items.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
        }
        View done = dialog.getActionButton(DialogAction.POSITIVE);
        // The positive button is pressed only while the dialog is still showing and the button is
        // visible, so a dialog that closed on an item tap is left alone.
        if (dialog.isShowing() && done.getVisibility() == View.VISIBLE) done.performClick();
        idle();
    }

    /** The all-streams feed of the home screen, once loaded. */
    @SuppressWarnings("unchecked")
    protected List<FishingStream> feed() {
        FishingStreamTabFragment tabs = shown(FishingStreamTabFragment.class);
        ((ViewGroup) ((ViewGroup) tabs.getView().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        FishingStreamListFragment page = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (f instanceof FishingStreamListFragment) page = (FishingStreamListFragment) f;
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        // Waits for more than one item, then returns the adapter's own data list.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        return ((BaseQuickAdapter<FishingStream, ?>) list.getAdapter()).getData();
    }

    /** Takes the picture of the file with the shutter and waits for its row. */
    protected PictureEntity shoot(String path) {
        int before = rows().size();
        // The path goes into the property before the shutter tap. The new row is taken once the
        // count rises above before.
        System.setProperty("camera.picture", path);
        camera.findViewById(R.id.take_picture).performClick();
        waitUntil(() -> rows().size() > before);
        List<PictureEntity> rows = rows();
        // The query sets no order, so the last row it lists is taken as the new picture.
        return rows.get(rows.size() - 1);
    }

    /** What Glide was last asked to show in the view. */
    protected static Object glideModel(View view) {
        try {
            // Glide keeps its request in the view's tag. That GenericRequest's private model field
            // is what the view was asked to load.
            Field model = GenericRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            // A view with no tag has had no Glide load, and gives null.
            return view.getTag() == null ? null : model.get(view.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static List<PictureEntity> rows() {
        // Every picture row in the database, with no filter or order.
        return DatabaseManager.getPictureEntityDao().queryBuilder().list();
    }
}
