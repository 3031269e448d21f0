/*
 * Full-screen camera screen that starts the CameraView once camera permission is granted and
 * stores each captured JPEG. A capture flows from the take-picture click, through
 * CameraView.takePicture and the onPictureTaken callback, into savePicture. On a lazily started
 * background thread, savePicture writes the full image and a scaled thumbnail, posts a
 * TakePictureEvent, and inserts a PictureEntity record. The activity receives that event on the
 * main thread to show the image in the corner preview or to toast a failure. loadLatestPicture
 * reuses the same event at startup for the newest thumbnail. onDestroy unregisters from EventBus
 * and quits the background looper.
 */
package com.syrerex.veltetia.photo.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.cameraview.CameraView;
import com.litesuits.common.io.FileUtils;
import com.jalriro.widget.AspectRatioImageView;
import com.veltetia.common.App;
import com.veltetia.common.base.BaseActivity;
import com.veltetia.common.util.DateUtil;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.DatabaseManager;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.event.camera.TakePictureEvent;
import com.syrerex.veltetia.main.FragmentContainActivity;
import com.syrerex.veltetia.manager.ZYLocationManager;
import com.syrerex.veltetia.view.IconFountTextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    // Flash modes in the same order as FLASH_ICONS and FLASH_TITLES: auto, off, on
    private static final int[] FLASH_MODES = {
            3,
            0,
            1
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.ic_flash_auto,
            R.drawable.ic_flash_off,
            R.drawable.ic_flash_on
    };

    private static final int[] FLASH_TITLES = {
            R.string.flash_auto,
            R.string.flash_off,
            R.string.flash_on
    };

    /**
     * Starts at 0, which selects the first entry of each flash array; onOptionsItemSelected
     * advances it.
     */
    private int flashIndex;

    private CameraView cameraView;

    private AspectRatioImageView pictureView;

    /**
     * Created on first use by getBackgroundHandler and shared by savePicture and
     * loadLatestPicture, so their tasks run one at a time in posting order on the same thread.
     */
    private Handler backgroundHandler;

    /**
     * Applies CenterCrop first and then rounds the corners with radius 10 and margin 0,
     * cross-fading from the placeholder.
     */
    private void showPicture(String path) {
        Glide.with(App.getInstance()).load(new File(path)).crossFade()
                .bitmapTransform(new Transformation[]{new CenterCrop(App.getInstance()),
                        new RoundedCornersTransformation(App.getInstance(), 10, 0)})
                .placeholder(R.drawable.image_placeholder).into(pictureView);
    }

    /**
     * Both files share one millisecond timestamp prefix, so a capture at time 1000 yields 1000.jpg
     * and 1000_thumbnail.jpg in the app's external pictures directory.
     */
    private void savePicture(final byte[] data) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                String prefix = String.valueOf(System.currentTimeMillis());
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), prefix + ".jpg");
                // On a write failure, the failure event is posted and the task returns before any
                // thumbnail or database record is made.
                try {
                    FileUtils.writeByteArrayToFile(file, data);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    EventBus.getDefault().post(new TakePictureEvent(false));
                    return;
                }

                File thumbFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), prefix + "_thumbnail.jpg");
                com.litesuits.common.utils.BitmapUtil.saveBitmap(com.litesuits.common.utils.BitmapUtil.scaleBitmap(com.litesuits.common.utils.BitmapUtil.byteToBitmap(data),
                        true, 400, 300), thumbFile);

                // The success event carries the full image path and is posted before the record is
                // inserted below, so a listener that queries the database right away may not see
                // the new row yet.
                EventBus.getDefault().post(new TakePictureEvent(true, file.getPath()));

                // Read only the image dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                // In this mode decodeFile returns null and only fills outWidth and outHeight, so
                // the full bitmap is never allocated; if decoding fails, both stay at -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);

                PictureEntity entity = new PictureEntity();
                entity.setFilePath(file.getPath());
                entity.setThumbPath(thumbFile.getPath());
                entity.setCreatedOn(DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                entity.setWidth(options.outWidth);
                entity.setHeight(options.outHeight);
                // Location fields are filled only when the location manager has a current fix;
                // otherwise they keep the entity's defaults.
                if (ZYLocationManager.getInstance().getMapLocation() != null) {
                    entity.setLocation(ZYLocationManager.getInstance().currentAddress());
                    entity.setLng(ZYLocationManager.getInstance().currentLocationLongitude());
                    entity.setLat(ZYLocationManager.getInstance().currentLocationLatitude());
                }

                DatabaseManager.getPictureEntityDao().insert(entity);
            }
        });
    }

    private void showError() {
        cameraView.setVisibility(View.GONE);
    }

    /**
     * Queries every record and takes the last one in query order as the newest; when there are
     * none, nothing is posted and the preview stays empty.
     */
    private void loadLatestPicture() {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                List<PictureEntity> pictureEntities = DatabaseManager.getPictureEntityDao().queryBuilder().list();

                if (!com.litesuits.common.assist.Check.isEmpty(pictureEntities)) {
                    EventBus.getDefault().post(new TakePictureEvent(true,
                            pictureEntities.get(pictureEntities.size() - 1).getThumbPath()));
                }
            }
        });
    }

    /**
     * Starts one HandlerThread on first call and reuses its looper afterwards; once onDestroy
     * nulls the field, a later call would start a new thread.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Registration must happen before loadLatestPicture below, so the event that task posts
        // finds this subscriber.
        EventBus.getDefault().register(this);
        cameraView = (CameraView) findViewById(R.id.camera);
        pictureView = (AspectRatioImageView) findViewById(R.id.iv_pic);
        if (cameraView != null) {
            cameraView.addCallback(cameraListener);
        }
        IconFountTextView takePicture = (IconFountTextView) findViewById(R.id.take_picture);
        if (takePicture != null) {
            takePicture.setOnClickListener(clickListener);
        }
        pictureView.setOnClickListener(clickListener);
        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);

        initToolbar(R.id.toolbar);
        loadLatestPicture();
    }

    /**
     * ThreadMode.MAIN is needed because both senders post from the background thread, while Glide
     * and toasts run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePictureEvent(TakePictureEvent event) {
        if (event.isSuccess()) {
            showPicture(event.getPicPath());
        } else {
            ToastUtil.showToast("拍照失败，请稍后重试！");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets messages already due finish on API 18 and above, while quit on older
        // versions drops any pending save or load task.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (backgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                backgroundHandler.getLooper().quitSafely();
            } else {
                backgroundHandler.getLooper().quit();
            }
            backgroundHandler = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.switch_flash:
                if (cameraView != null) {
                    // Cycles through the three modes; for example, index 2 becomes (2 + 1) % 3 =
                    // 0, and the title, icon and flash mode are all taken from that same index.
                    flashIndex = (flashIndex + 1) % FLASH_MODES.length;
                    item.setTitle(FLASH_TITLES[flashIndex]);
                    item.setIcon(FLASH_ICONS[flashIndex]);
                    cameraView.setFlash(FLASH_MODES[flashIndex]);
                }
                break;
            case R.id.switch_camera:
                if (cameraView != null) {
                    int facing = cameraView.getFacing();
                    // Toggles facing: a value of 1 becomes 0, and any other value becomes 1.
                    cameraView.setFacing(facing == 1 ? 0 : 1);
                }
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The camera is stopped on every pause and started again in onResume.
        cameraView.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 matches the one passed to requestPermissions in onResume.
            case 1:
                // Exactly one permission is requested. Empty arrays mean the request was
                // interrupted, so nothing is decided here and onResume requests it again.
                if (permissions.length != 1 || grantResults.length != 1) {
                    break;
                }
                // A denial ends the screen, since the camera cannot start without the permission.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToastRes(R.string.camera_permission_not_granted);
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission dialog pauses this activity, and onResume runs again when it closes, so
        // this same check starts the camera once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                // If start throws, the camera view is hidden and the user is told to grant camera
                // access in settings.
                cameraView.start();
            } catch (Exception e) {
                showError();
                e.printStackTrace();
                ToastUtil.showToast("打开摄像头失败，请前往设置打开摄像头授权");
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private CameraView.Callback cameraListener = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d("MainActivity", "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d("MainActivity", "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            Log.d("MainActivity", "onPictureTaken " + data.length);
            Toast.makeText(cameraView.getContext(), R.string.picture_taken, Toast.LENGTH_SHORT).show();

            savePicture(data);
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.iv_pic:
                    // Tapping the preview opens FragmentContainActivity with no extras.
                    Intent intent = new Intent(CameraActivity.this, FragmentContainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.take_picture: {
                    if (cameraView != null) {
                        // The captured image does not come back here; it arrives later through
                        // cameraListener.onPictureTaken.
                        cameraView.takePicture();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
