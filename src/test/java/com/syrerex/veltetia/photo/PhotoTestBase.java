package com.syrerex.veltetia.photo;

import android.Manifest;
import android.content.Intent;

import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.DatabaseManager;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.manager.ZYLocationManager;
import com.syrerex.veltetia.photo.camera.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Camera pictures made from real JPEG files through CameraActivity, as the camera tab opens it. */
public abstract class PhotoTestBase extends AppTestBase {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    protected ActivityController<CameraActivity> cameraController;
    protected CameraActivity camera;

    @Before
    public void noFix() {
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
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
        File file = folder.newFile();
        ImageIO.write(image, "jpg", file);
        return file.getPath();
    }

    /** Opens the camera from the home screen's camera tab, with the camera permission granted. */
    protected CameraActivity openCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tab_camera).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        cameraController = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        camera = cameraController.get();
        idle();
        return camera;
    }

    /** Takes the picture of the file with the shutter and waits for its row. */
    protected PictureEntity shoot(String path) {
        int before = rows().size();
        System.setProperty("camera.picture", path);
        camera.findViewById(R.id.take_picture).performClick();
        waitUntil(() -> rows().size() > before);
        List<PictureEntity> rows = rows();
        return rows.get(rows.size() - 1);
    }

    protected static List<PictureEntity> rows() {
        return DatabaseManager.getPictureEntityDao2().queryBuilder().list();
    }
}
