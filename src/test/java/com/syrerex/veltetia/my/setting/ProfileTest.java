/*
 * UI tests for the profile page: nickname, gender and signature edits, a district chosen from a
 * server-fed tree, and an avatar taken from the camera and from the gallery, then cropped. Each
 * change is awaited on the list's subtitle. It is then checked in all three copies that user()
 * gathers. openProfile must run first, because it logs in and sets the list field that the helpers
 * read.
 */
package com.syrerex.veltetia.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.litesuits.common.data.cipher.Base64Cipher;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.user.UserInfo;
import com.syrerex.veltetia.request.bean.user.UserResult;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.syrerex.veltetia.utils.StoragePaths;
import com.veltetia.common.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends SettingTestBase {
    /**
     * The profile list, set by openProfile and read by subtitle.
     */
    private ListView list;

    private String subtitle(int row) {
        // The second text of the row's freshly made view is its value, such as the nickname in row
        // 1.
        return rows(list).get(row).get(1);
    }

    /** The user as the session holds it, as storage holds it, and as the server holds it. */
    private UserInfo[] user() {
        UserInfo[] out = new UserInfo[3];
        out[0] = ModuleRegistry.getUserSession().getLoginResult().getUser_info();
        out[1] = ((LoginResult) PrefsStore.getInstance().get("spKeyUserInfo", new Base64Cipher())).getUser_info();
        // Fetches user 1, the account that openProfile logs in. Any error fails the test from
        // inside the subscriber.
        ApiClient.getInstance().fetchUser(1, new Subscriber<UserResult>() {
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onNext(UserResult r) { out[2] = r.getUser().getUser_info(); }
        });
        // The array lets the callback fill out[2]. The wait holds until the server's answer
        // arrives.
        waitUntil(() -> out[2] != null);
        return out;
    }

    private void type(String text) {
        // Fills the latest dialog's input and presses its positive button, so a tap on the row
        // must have opened the input dialog first.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void nicknameGenderSignatureSentShownAndKept() {
        openProfile();
        assertEquals("老王", subtitle(1));
        assertEquals(" 女", subtitle(3));

        tap(list, 1);
        type("钓翁");
        waitUntil(() -> "钓翁".equals(subtitle(1)));
        for (UserInfo u : user()) assertEquals("钓翁", u.getNickname());

        tap(list, 3);
        // The choice list has no children until it is measured and laid out. After that, child 0,
        // the first choice, sets the gender to 男, which is stored as sex 0.
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        choices.measure(0, 0);
        choices.layout(0, 0, 600, 400);
        choices.getChildAt(0).performClick();
        waitUntil(() -> "男".equals(subtitle(3)));
        for (UserInfo u : user()) assertEquals(0, u.getSex());

        tap(list, 5);
        type("夜钓鲢鳙");
        waitUntil(() -> "夜钓鲢鳙".equals(subtitle(5)));
        for (UserInfo u : user()) assertEquals("夜钓鲢鳙", u.getDesc());
    }

    private ListView openProfile() {
        login("13800000001", "123456");
        tap(openSettings(), 0);
        // For a logged-in user, row 0 of settings is the profile row.
        list = (ListView) shown(ProfileListFragment.class).getView().findViewById(R.id.list_setting_profile);
        return list;
    }

    @Test
    public void districtFromTheServerTree() {
        openProfile();
        assertEquals("西湖区", subtitle(4));
        tap(list, 4);
        // The district row starts AdressActivity, and the test builds that activity from the
        // started intent.
        AdressActivity page = Robolectric.buildActivity(AdressActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView tree = (ListView) page.findViewById(R.id.list_address);
        // Once loaded from the server, the tree's first level shows two entries.
        waitUntil(() -> tree.getAdapter().getCount() == 2);
        // 浙江省 > 宁波市 > 海曙区
        for (int position : new int[]{0, 1, 0}) {
            // Each tap moves one level down. The page must stay open until the third tap picks a
            // district.
            assertEquals(false, page.isFinishing());
            tree.performItemClick(null, position, 0);
            idle();
        }
        waitUntil(page::isFinishing);
        // Pausing and resuming the settings screen brings the new district into the profile list.
        controller.pause().resume();
        assertEquals("海曙区", subtitle(4));
        for (UserInfo u : user()) assertEquals("330203", u.getDistrict().getDistrict_id());
    }

    @Test
    public void avatarFromCameraAndGalleryCroppedAndUploaded() throws Exception {
        openProfile();
        tap(list, 0);
        // Row 0 starts the avatar screen, built here from that intent. last holds the avatar path
        // from before each upload.
        Activity avatar = Robolectric.buildActivity(AvatarFragment.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String last = "avatar/1.jpg";
        // Runs the camera source and then the gallery source, and each one ends in an upload that
        // changes the avatar.
        for (int button : new int[]{R.id.avatar_camera, R.id.avatar_photo}) {
            avatar.findViewById(button).performClick();
            Intent ask = shadowOf(avatar).getNextStartedActivity();
            // The camera case writes at the temp path itself, and its crop intent carries that
            // path as PHOTO_PATH. The gallery case adds ".jpg" and serves that file through a
            // content URI.
            File picture = new File(StoragePaths.tempImagePath + (button == R.id.avatar_photo ? ".jpg" : ""));
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A 400 by 300 JPEG, so the cropper's half-size preview is 200 wide.
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            if (button == R.id.avatar_camera) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
                // The camera answers with no data, so only the file written above carries the
                // picture.
                shadowOf(avatar).receiveResult(ask, Activity.RESULT_OK, null);
            } else {
                assertEquals(Intent.ACTION_PICK, ask.getAction());
                // the gallery answers a content URI, not a file
                Uri picked = Uri.parse("content://media/external/images/media/7");
                shadowOf(avatar.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(picture));
                shadowOf(avatar).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picked));
            }
            Intent cropIntent = shadowOf(avatar).getNextStartedActivity();
            if (button == R.id.avatar_camera) assertEquals(picture.getPath(), cropIntent.getStringExtra("PHOTO_PATH"));
            Activity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
            // the cropper shows the picture at half size
            android.widget.ImageView shown = (android.widget.ImageView) ((android.view.ViewGroup) crop.findViewById(R.id.cropimageview)).getChildAt(0);
            assertEquals(200, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
            crop.findViewById(R.id.sure).performClick();
            // Confirming the crop returns cropImagePath under "path". Handing that result back to
            // the avatar screen leads to the upload.
            assertEquals(StoragePaths.cropImagePath, shadowOf(crop).getResultIntent().getStringExtra("path"));
            shadowOf(avatar).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
            // A final copy for the lambda. The wait ends when the session's avatar differs from
            // the one before this round, so the gallery round must also produce a new path.
            final String before = last;
            waitUntil(() -> !before.equals(ModuleRegistry.getUserSession().getLoginResult().getUser_info().getAvatar()));
            last = ModuleRegistry.getUserSession().getLoginResult().getUser_info().getAvatar();
            for (UserInfo u : user()) assertEquals(last, u.getAvatar());
        }
    }
}
