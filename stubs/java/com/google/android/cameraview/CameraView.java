// Plain stand-in for Google CameraView (a camera device). It is fed by the system property
// "camera.picture": takePicture() hands the callbacks the bytes of the image file it names.
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private int facing;
    private int flash;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        opened = false;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Only stores the value, unlike the library, where setFacing switches to the camera on that
     * side.
     */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    /**
     * Only stored and never read here, unlike the library, where it sets the camera's flash mode.
     */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    /** Without an open camera or a readable "camera.picture" file, no picture is taken. */
    public void takePicture() {
        String path = System.getProperty("camera.picture");
        if (!opened || path == null) {
            Log.e("CameraView", "no picture: camera closed or system property camera.picture unset");
            return;
        }
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            Log.e("CameraView", "no picture: cannot read " + path, e);
            return;
        }
        for (Callback callback : callbacks) {
            callback.onPictureTaken(this, data);
        }
    }
}
