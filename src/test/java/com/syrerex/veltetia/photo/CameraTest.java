/*
 * One long test of the camera screen. A shot stores a row with file, thumbnail, size, creation
 * time and no place, and the preview shows it. The flash item cycles through three titles, and the
 * switch item toggles facing. With location properties set before a restart, the next shot keeps
 * the place, and each new camera screen shows the latest thumbnail. Finally, a denied permission
 * closes a fresh camera screen with a toast.
 */
package com.syrerex.veltetia.photo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.cameraview.CameraView;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.photo.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends PhotoTestBase {

    @Test
    public void takesPicturesShowsLatestTogglesAndClosesWhenDenied() throws Exception {
        startApp();
        openCamera();
        // Before the first shot, no Glide request is tagged on the preview.
        assertNull(camera.findViewById(R.id.iv_pic).getTag());
        PictureEntity plain = shoot(jpeg(64, 48, 0x3366cc));
        // The picture file lies under the app's external Pictures directory.
        assertTrue(plain.getFilePath().startsWith(camera.getExternalFilesDir("Pictures").getPath()));
        assertTrue(new File(plain.getThumbPath()).isFile());
        assertEquals(new File(plain.getFilePath()), glideModel(camera.findViewById(R.id.iv_pic)));
        assertEquals(64, plain.getWidth());
        assertEquals(48, plain.getHeight());
        assertNull(plain.getLocation());
        // The creation time is text in yyyy-MM-dd HH:mm:ss form.
        assertTrue(plain.getCreatedOn().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("已拍照", ShadowToast.getTextOfLatestToast());

        Toolbar toolbar = (Toolbar) camera.findViewById(R.id.toolbar);
        MenuItem flash = toolbar.getMenu().findItem(R.id.switch_flash);
        // Each tap moves the flash title one step: off, then on, then auto.
        for (String title : new String[]{"闪光灯：关", "闪光灯：开", "闪光灯：自动"}) {
            toolbar.getMenu().performIdentifierAction(R.id.switch_flash, 0);
            assertEquals(title, flash.getTitle().toString());
        }
        CameraView cameraView = (CameraView) camera.findViewById(R.id.camera);
        toolbar.getMenu().performIdentifierAction(R.id.switch_camera, 0);
        // Facing toggles to 1 and back to 0.
        assertEquals(1, cameraView.getFacing());
        toolbar.getMenu().performIdentifierAction(R.id.switch_camera, 0);
        assertEquals(0, cameraView.getFacing());
        cameraController.pause().stop().destroy();

        // with a location fix from the start, the row keeps the place; a new screen shows the latest thumbnail
        System.setProperty("amap.location.lat", "30.5");
        System.setProperty("amap.location.lng", "114.3");
        System.setProperty("amap.location.address", "湖北省武汉市东湖");
        controller.pause().stop().destroy();
        startApp();
        openCamera();
        // A new camera screen shows the thumbnail of the newest row, which here is the first shot.
        waitUntil(() -> new File(plain.getThumbPath()).equals(glideModel(camera.findViewById(R.id.iv_pic))));
        PictureEntity located = shoot(jpeg(40, 80, 0xcc6633));
        assertEquals("湖北省武汉市东湖", located.getLocation());
        assertEquals(30.5, located.getLat(), 1e-9);
        assertEquals(114.3, located.getLng(), 1e-9);
        assertEquals(80, located.getHeight());
        cameraController.pause().stop().destroy();
        openCamera();
        waitUntil(() -> new File(located.getThumbPath()).equals(glideModel(camera.findViewById(R.id.iv_pic))));
        cameraController.pause().stop().destroy();
        // Set to null so the @After step does not tear it down a second time.
        cameraController = null;

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity denied = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The screen asks for the camera permission with request code 1.
        assertEquals(1, shadowOf(denied).getLastRequestedPermission().requestCode);
        // an interrupted request comes back empty and leaves the screen open
        denied.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(denied.isFinishing());
        // An explicit denial shows the toast and finishes the screen.
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有相机权限，无法拍照", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }
}
