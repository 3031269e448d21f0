package com.syrerex.veltetia.fishingstream.recommend;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.syrerex.veltetia.utils.ImageLoader2;

/**
 * 图片加载类
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must not be null, since its toString() is used as the image address.
        ImageLoader2.showImage(path.toString(), imageView);
    }

}
