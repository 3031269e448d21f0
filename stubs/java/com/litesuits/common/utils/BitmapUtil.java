// Stand-in for LiteSuits common's BitmapUtil (com.litesuits.common, not served): decode bytes,
// scale, save as JPEG.
package com.litesuits.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    public static Bitmap byteToBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap scaleBitmap(Bitmap src, boolean filter, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, filter);
    }

    /** Returns false when the file cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
