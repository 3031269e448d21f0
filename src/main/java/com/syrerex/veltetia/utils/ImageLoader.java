/*
 * Turns picture keys into CDN addresses and loads images into views with Glide, always through the
 * application context from App.getInstance(). The toCdnUrl methods prefix any key that does not
 * start with http, add a resize query in the width and size forms, and pass full URLs through
 * unchanged. The show and load methods choose the placeholder, crop and disk caching for plain,
 * rounded and circular avatar images.
 */
package com.syrerex.veltetia.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltetia.common.App;
import com.syrerex.veltetia.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {

    public static String toCdnUrl(String url) {
        // An empty key yields an empty string rather than a bare prefix.
        if (com.litesuits.common.assist.Check.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!url.startsWith("http")) {
            sb.append("http://cdn.media.example/").append(url);
            url = sb.toString();
        }
        return url;
    }

    public static String toCdnUrlWithWidth(String url, int width) {
        if (com.litesuits.common.assist.Check.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!url.startsWith("http")) {
            // For key a.jpg and width 300, the result is the prefix, then a.jpg, then the query
            // with w/300; a full URL gets no width.
            sb.append("http://cdn.media.example/").append(url).append("?imageView2/2/w/").append(width).append("/format/jpg/q/70/interlace/1");
            url = sb.toString();
        }
        return url;
    }

    public static String toCdnUrlWithSize(String url, int width, int height) {
        if (com.litesuits.common.assist.Check.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!url.startsWith("http")) {
            sb.append("http://cdn.media.example/").append(url).append("?imageView2/1/w/").append(width).append("/h/").append(height).append("/format/jpg/q/70/interlace/1");
            url = sb.toString();
        }
        return url;
    }

    public static String toThumbnailUrl(String url) {
        // Asks for a 100 by 100 version of the image.
        return toCdnUrlWithSize(url, 100, 100);
    }

    /**
     * 加载图片
     *
     * @param url
     * @param iv
     */
    public static void loadImage(String url, ImageView iv, int placeholderId, Drawable placeholder) {
        // A null url passes through unchanged; only relative keys get the CDN prefix.
        if (url != null) {
            if (!url.startsWith("http")) {
                url = ImageLoader.toCdnUrl(url);
            }
        }
        DrawableTypeRequest<String> load = Glide.with(App.getInstance()).load(url);
        // SOURCE caches the original download on disk rather than the resized results.
        load.crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE); //磁盘缓存
        if (placeholderId > 0) {
            load.placeholder(placeholderId);
        }
        if (placeholder != null) {
            load.placeholder(placeholder);
        }

        load.into(iv);
    }

    public static void showImage(String url, ImageView iv) {
        Log.d("-", "showImage: " + url);
        loadImage(url, iv, R.drawable.image_placeholder, null);
    }

    public static void showImageWithPlaceholder(String url, ImageView iv) {
        loadWithPlaceholder(url, iv, R.drawable.image_placeholder);
    }

    /**
     * Unlike loadImage, this hands the url to Glide as given, without adding the CDN prefix.
     */
    private static void loadWithPlaceholder(String url, ImageView iv, int drawableId) {
        DrawableTypeRequest<String> load = Glide.with(App.getInstance()).load(url);
        // Center crop runs before the rounded corners, so the corners are cut from the already
        // cropped image.
        load.crossFade().bitmapTransform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(App.getInstance()),
                new RoundedCornersTransformation(App.getInstance(), 20, 0)})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE); //磁盘缓存
        // A non-positive id falls back to the default placeholder.
        if (drawableId <= 0) {
            drawableId = R.drawable.image_placeholder;
        }
        load.placeholder(drawableId);

        load.into(iv);
    }

    public static void showAvatar(String url, ImageView avatarView) {
        // A full URL stays as it is, so avatars stored as full addresses are not resized.
        url = toThumbnailUrl(url);
        Glide.with(App.getInstance()).load(url).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_user).bitmapTransform(
                new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(App.getInstance())}).into(avatarView);
    }

    public static Bitmap captureViewBitmap(View view) {
        try {
            // UNSPECIFIED specs let the view measure its natural size, so it can be captured
            // without a parent layout.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            // The drawing cache built above is returned; an exception during measure, layout or
            // capture yields null.
            return view.getDrawingCache();
        } catch (Exception e) {
        }
        return null;
    }

}
