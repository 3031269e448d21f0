/*
 * Scales bitmaps and writes them to files as PNG.
 */
package com.syrerex.veltetia.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the crop screen.
 */
public class ImageUtils {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // true turns on filtering, which smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as PNG to path; returns false on failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // try-with-resources closes the stream on every path; a path that cannot be opened throws
        // FileNotFoundException, an IOException, so the method returns false.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
