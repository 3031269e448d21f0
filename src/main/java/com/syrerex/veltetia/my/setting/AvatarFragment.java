/*
 * Despite its name this is an activity; it lets the user replace their avatar with a photo from
 * the camera or the gallery. Each source starts another activity for a result, and
 * onActivityResult chains them by request code. Codes 1 (camera) and 2 (gallery) both start
 * ImageCropActivity with request 3, and code 3 shows the cropped file and uploads it. The camera
 * writes to StoragePaths.tempImagePath, which is then passed on as the crop source, while the
 * gallery passes a content URI string. onCreate also shows the current avatar from the session.
 */
package com.syrerex.veltetia.my.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.veltetia.common.base.BaseActivity;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.mod.upload.PicUploader;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.utils.StoragePaths;

import java.io.File;

import org.json.JSONObject;

import rx.Subscriber;

public class AvatarFragment extends BaseActivity {

    private Button cameraButton;
    private Button photoButton;
    private ImageView avatarImageView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "data=" + data + "，requestCode = " + requestCode);
        // Any result other than RESULT_OK, such as a crop closed with back, is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //拍照
                Log.d("onActivityResult", " 拍照" + StoragePaths.tempImagePath);
                // The photo is read from tempImagePath, where EXTRA_OUTPUT told the camera to save
                // it, not from data.
                final Intent intent = new Intent(AvatarFragment.this, ImageCropActivity.class);
                intent.putExtra("PHOTO_PATH", StoragePaths.tempImagePath);
                startActivityForResult(intent, 3);
            } else if (requestCode == 2) {
                //从相册中选择照片的返回
                Log.d("onActivityResult", " 选择照片" + data.getData().getPath());
                Uri uri = data.getData();
                final Intent intent = new Intent(AvatarFragment.this, ImageCropActivity.class);
                // A URI string does not start with a slash, which is how ImageCropActivity tells
                // it apart from a file path.
                intent.putExtra("PHOTO_PATH", uri.toString());
                startActivityForResult(intent, 3);
            } else if (requestCode == 3) {
                //图片裁剪完成后回掉
                if (data != null) {
                    // The cropped file's path, as set by ImageCropActivity.
                    String path = data.getStringExtra("path");
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // A file that fails to decode leaves the old avatar on screen, but the path is
                    // still handed to the uploader below.
                    if (bitmap != null) {
                        avatarImageView.setImageBitmap(bitmap);
                    }
                    // This is a two-step update: upload the file, then send its URL and key to the
                    // server. The session changes only after the second step's onNext. A failure
                    // in either step leaves it unchanged and is shown as a toast.
                    new PicUploader().uploadAvatar(path, new PicUploader.UploadCallback() {


                        @Override
                        public void onFailure(String message) {
                            ToastUtil.showToast(message);

                        }

                        @Override
                        public void onSuccess(final String avatarKey, final String hash) {

                            ApiClient.getInstance().updateAvatar(avatarKey, hash, new Subscriber<JSONObject>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.showToast(e.getMessage());
                                }

                                @Override
                                public void onNext(JSONObject result) {
                                    handleResult(result);
                                }

                                private void handleResult(JSONObject result) {
                                    // Only avatarKey goes into the session; hash is sent only to
                                    // the server in updateAvatar.
                                    ModuleRegistry.getUserSession().updateAvatar(avatarKey);
                                    ModuleRegistry.getUserSession().persistLoginResult();
                                }
                            });

                        }
                    });

                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_avatar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked(v);
                }
            });
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {

                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("位置详情");
            }
        }


        cameraButton = (Button) findViewById(R.id.avatar_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera saves the full photo to this fixed file, and request code 1 leads on
                // to the crop step.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.tempImagePath)));

                startActivityForResult(intentFromCapture, 1);
            }
        });

        photoButton = (Button) findViewById(R.id.avatar_photo);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                // Picks from external image storage and returns under request code 2.
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFromGallery, 2);
            }
        });
        avatarImageView = (ImageView) findViewById(R.id.avatar_imageView);
        // Loaded only when the session has an avatar, through toCdnUrlWithWidth at width 600.
        if (ModuleRegistry.getUserSession().getLoginResult().getUser_info().getAvatar() != null) {
            ImageLoader.showAvatar(ImageLoader.toCdnUrlWithWidth(ModuleRegistry.getUserSession().getLoginResult().getUser_info().getAvatar(), 600), avatarImageView);
        }

    }
}
