/*
 * Stacks an ImageScaleView under a CropBorderView, both filling this layout, and hands image
 * setters and crop requests on to the image view. Both children get the same horizontal padding so
 * the drawn border lines up with the area the image view crops.
 */
package com.syrerex.veltetia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CropImageView extends RelativeLayout {

    //最好和CorpBorderView统一修改
    private int padding = 40;

    private ImageScaleView imageScaleView;
    private CropBorderView borderView;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageScaleView = new ImageScaleView(context);
        borderView = new CropBorderView(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The image view is added first and the border second, so the border is drawn on top of
        // the image.
        addView(imageScaleView, params);
        addView(borderView, params);

        // These two must get the same value, or the frame and the cropped region drift apart.
        imageScaleView.setLeftPadding(padding);
        borderView.setHorizontalPadding(padding);
    }

    /**
     * Delegates entirely, so the result depends on the image view's current scale and position.
     */
    public Bitmap getCropImage() {
        return imageScaleView.getCropImage();
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageScaleView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageScaleView.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        imageScaleView.setImageResource(resId);
    }
}
