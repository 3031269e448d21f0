/*
 * End-to-end test of the album. Three pictures are taken and one file is deleted, after which the
 * album must list only the two left, in both its grid and the database. The big-picture pager
 * opens at the tapped picture and titles each page with its creation time. After confirmation it
 * deletes the current picture with its files. Once the last picture is gone, it returns to an
 * empty grid.
 */
package com.syrerex.veltetia.photo;

import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.photo.camera.BigPictureFragment;
import com.syrerex.veltetia.photo.camera.PictureListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class AlbumTest extends PhotoTestBase {

    @Test
    public void albumPrunesMissingFilesAndPagerDeletesUntilNoneLeft() throws Exception {
        startApp();
        openCamera();
        PictureEntity a = shoot(jpeg(30, 20, 0x112233));
        PictureEntity gone = shoot(jpeg(20, 30, 0x445566));
        PictureEntity c = shoot(jpeg(50, 50, 0x778899));
        // With its file gone, this picture is dropped from the grid and from the database rows.
        new File(gone.getFilePath()).delete();

        openAlbum(2);
        assertEquals(Arrays.asList(a, c), gridData());
        assertEquals(Arrays.asList(a, c), rows());
        // The second cell asked Glide for the full file of c, not its thumbnail.
        assertEquals(new File(c.getFilePath()), glideModel(grid().getChildAt(1).findViewById(R.id.image)));

        grid().getChildAt(1).performClick();
        idle();
        BigPictureFragment pager = top(BigPictureFragment.class);
        RecyclerViewPager pages = (RecyclerViewPager) pager.getView().findViewById(R.id.clever_recycler_view);
        Toolbar toolbar = (Toolbar) pager.getView().findViewById(R.id.toolbar);
        // The pager starts at the tapped position, 1, and its title follows the current page.
        waitUntil(() -> pages.getCurrentPosition() == 1);
        assertEquals(c.getCreatedOn(), toolbar.getTitle());
        pages.scrollToPosition(0);
        idle();
        assertEquals(0, pages.getCurrentPosition());
        assertEquals(a.getCreatedOn(), toolbar.getTitle());

        pager.getView().findViewById(R.id.tv_delete_pic).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您是否要删除当前照片", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting a, one of two pictures, leaves one page. Its row, file and thumbnail are
        // removed, and the pager stays open.
        waitUntil(() -> pages.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(c), rows());
        assertFalse(new File(a.getFilePath()).exists());
        assertFalse(new File(a.getThumbPath()).exists());
        assertNotNull(top(BigPictureFragment.class));

        album.onBackPressed();
        // Back returns to the grid, which reloads to hold the one picture left.
        waitUntil(() -> top(PictureListFragment.class) != null && gridData().size() == 1);
        assertEquals(Arrays.asList(c), gridData());

        waitUntil(() -> grid().getChildCount() == 1);
        grid().getChildAt(0).performClick();
        idle();
        top(BigPictureFragment.class).getView().findViewById(R.id.tv_delete_pic).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting the only picture closes the pager by itself and leaves both the grid and the
        // database empty.
        waitUntil(() -> top(PictureListFragment.class) != null && gridData().isEmpty());
        assertEquals(0, rows().size());
        assertFalse(new File(c.getFilePath()).exists());
    }
}
