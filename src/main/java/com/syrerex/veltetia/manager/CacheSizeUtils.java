/*
 * Measures how many bytes the app's cache directories hold and turns the count into a short text
 * label. getCacheSize adds up the internal cache directory and, when external storage is mounted,
 * the external cache directory, both through the recursive getDirectorySize, then hands the total
 * to formatFileSize.
 */
package com.syrerex.veltetia.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheSizeUtils {
    // 获取文件夹大小
   public  static long getDirectorySize(File dir) {

        long dirSize = 0;

        // Any exception stops the scan and returns the bytes counted so far, for example the
        // NullPointerException thrown when listFiles returns null because the path is not a
        // readable directory; a null dir gives 0.
        try {

            // 遍历目录下所有文件
            for (File tmpFile : dir.listFiles()) {
                // 判断是文件还是文件夹
                if (tmpFile.isDirectory()) {
                    // 递归扫描下面的文件夹
                    dirSize += getDirectorySize(tmpFile);

                } else { // 累加文件大小

                    dirSize += tmpFile.length();

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return dirSize;

    }
    //格式化文件大小
    public static String formatFileSize(double value) {
        String fileSizeString = "0K";
        // Each step divides by 1024, and the first unit whose next step would fall below 1 is
        // used, rounded half-up to two decimals; for example 1,572,864 bytes is 1536 KB, then 1.5
        // MB, and 1.5 / 1024 is under 1, so the result is 1.50MB.
        double kiloByte = value / 1024;
        // Anything under 1024 bytes, including zero and negative values, returns 0K.
        if (kiloByte < 1) {
            return fileSizeString;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            fileSizeString = new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString() + "KB";
            return fileSizeString;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            fileSizeString = new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString() + "MB";
            return fileSizeString;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            fileSizeString = new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString() + "GB";

            return fileSizeString;
        }

        // Only sizes of 1024 GB and more reach this line and are shown in TB.
        fileSizeString = new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "TB";
        return fileSizeString;
    }

    //获取内部存储和外部存储的总缓存大小

    public static String getCacheSize(Context context) {
        //内存缓存
        long cacheSize = getDirectorySize(context.getCacheDir());
        //如果有SD卡，在获取SD卡的缓存额大小
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null, in which case getDirectorySize adds 0.
            cacheSize += getDirectorySize(context.getExternalCacheDir());
        }
        return formatFileSize(cacheSize);
    }
}
