/*
 * Sits between AvatarFragment and the upload. It decodes the source, scales it down and hands it
 * to CropImageView; on confirm it saves the crop and returns. Decoding chooses between a file path
 * and a content URI by the leading slash. Back finishes without setting a result, so the caller
 * receives RESULT_CANCELED and ignores it.
 */
package com.syrerex.veltetia.my.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.veltetia.common.base.BaseActivity;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.utils.ImageUtils;
import com.syrerex.veltetia.utils.StoragePaths;
import com.syrerex.veltetia.view.CropImageView;

/**
 * Loads the image at PHOTO_PATH (a file path or a URI) at half size and lets the user crop it.
 * Confirming writes the crop to cropImagePath and returns that path as the "path" extra.
 */
public class ImageCropActivity extends BaseActivity {

    /**
     * Held only until the scaled copy exists, and recycled right after that.
     */
    private Bitmap sourceBitmap;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_avatar_image_crop);
        final Bundle bundle = this.getIntent().getExtras();

        Log.d("ImageCropActivity", "ImageCropActivity: ");
        if (bundle != null) {
            photoPath = bundle.getString("PHOTO_PATH");
        }
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropimageview);

        if (!TextUtils.isEmpty(photoPath)) {
            try {
                // A file path from the camera, or the URI the gallery picked.
                sourceBitmap = photoPath.startsWith("/") ? BitmapFactory.decodeFile(photoPath) : BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(photoPath)));
                // Half the size on each side: a 4000x3000 image becomes 2000x1500, a quarter of
                // the pixels.
                Bitmap resultBitmap = ImageUtils.scaleBitmap(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
                // Recycled as soon as the scaled copy exists, since only that copy is displayed.
                sourceBitmap.recycle();
                //设置到CropImageView
                cropImageView.setImageBitmap(resultBitmap);

            } catch (Exception e) {
                // Any failure lands here, such as an unopenable URI or a null decode result
                // failing at getWidth; it is printed and the crop view stays empty.
                e.printStackTrace();
            }
        }
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes to the fixed cropImagePath each time, replacing the file; AvatarFragment
                // reads it back from there.
                ImageUtils.saveBitmap(cropImageView.getCropImage(), StoragePaths.cropImagePath);
                // The launching intent is reused as the result, with the path extra added.
                final Intent intent = ImageCropActivity.this.getIntent();
                intent.putExtra("path", StoragePaths.cropImagePath);
                ImageCropActivity.this.setResult(RESULT_OK, intent);
                ImageCropActivity.this.finish();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCropActivity.this.finish();
            }
        });


    }

}
