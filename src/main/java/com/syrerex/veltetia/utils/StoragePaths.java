/*
 * Builds two image file paths under the external storage root; they are computed once, when the
 * class is first loaded.
 */
package com.syrerex.veltetia.utils;

import android.os.Environment;

public class StoragePaths {
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
    public static final String cropImagePath = externalStorageDir + "/crop.png";
    public static final String tempImagePath = externalStorageDir + "/aa.png";

}
