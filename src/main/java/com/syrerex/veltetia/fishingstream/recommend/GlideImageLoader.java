/*
 * Adapts the banner library's loader to the app's ImageLoader, passing each banner item's
 * toString() as the image address.
 */
package com.syrerex.veltetia.fishingstream.recommend;

import android.content.Context;
import android.widget.ImageView;

import com.syrerex.veltetia.utils.ImageLoader;

/**
 * 图片加载类
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader.showImage(path.toString(), imageView);
    }

}
