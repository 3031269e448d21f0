package com.syrerex.veltetia.photo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends PhotoTestBase {

    @Test
    public void takesPicturesWithFileThumbnailRowAndLocation() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        startApp();
        openCamera();
        PictureEntity plain = shoot(jpeg(64, 48, 0x3366cc));
        assertTrue(new File(plain.getFilePath()).isFile());
        assertTrue(new File(plain.getThumbPath()).isFile());
        assertEquals(64, plain.getWidth());
        assertEquals(48, plain.getHeight());
        assertNull(plain.getLocation());
        assertTrue(plain.getCreatedOn().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        cameraController.pause().stop().destroy();

        System.setProperty("amap.location.lat", "30.5");
        System.setProperty("amap.location.lng", "114.3");
        System.setProperty("amap.location.address", "湖北省武汉市东湖");
        controller.pause().stop().destroy();
        startApp();
        openCamera();
        PictureEntity located = shoot(jpeg(40, 80, 0xcc6633));
        assertEquals("湖北省武汉市东湖", located.getLocation());
        assertEquals(30.5, located.getLat(), 1e-9);
        assertEquals(114.3, located.getLng(), 1e-9);
        assertEquals(40, located.getWidth());
        assertTrue(located.getFilePath().startsWith(camera.getExternalFilesDir("Pictures").getPath()));
        assertEquals("已拍照", ShadowToast.getTextOfLatestToast());
        ImageView thumb = (ImageView) camera.findViewById(R.id.iv_pic);
        for (int i = 0; i < 50; i++) { idle(); Thread.sleep(50); }
        android.graphics.drawable.Drawable d = thumb.getDrawable();
        System.out.println("PROBE " + d + " " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
        com.bumptech.glide.request.Request rq = (com.bumptech.glide.request.Request) thumb.getTag();
        System.out.println("PROBE " + rq + " run=" + rq.isRunning() + " done=" + rq.isComplete() + " failed=" + rq.isFailed() + " size=" + thumb.getWidth() + "x" + thumb.getHeight() + " " + thumb.isShown());
        if (d instanceof android.graphics.drawable.TransitionDrawable) d = ((android.graphics.drawable.TransitionDrawable) d).getDrawable(1);
        System.out.println("PROBE " + d + " " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
        if (d instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) System.out.println("PROBE " + shadowOf(((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) d).getBitmap()).getDescription());
    }
}
