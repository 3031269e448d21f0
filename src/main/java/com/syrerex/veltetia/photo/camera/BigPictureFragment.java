/*
 * Shows a horizontally paged, full-size view of a list of picture records, starting at a given
 * index, and lets the user delete the current picture or publish from it. newInstance packs the
 * list and start index into arguments, and setupViews reads them back once the view exists and
 * builds the adapter over that list. bindListeners wires the buttons and keeps the toolbar title
 * in step with the visible page. A delete removes the database record and both files on an IO
 * thread. Then, on the main thread, it drops the page, posts a DeletePicEvent, and leaves the
 * screen when no pictures remain.
 */
package com.syrerex.veltetia.photo.camera;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.io.FileUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.veltetia.common.App;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.dialog.ConfirmDialog;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.DatabaseManager;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.event.camera.DeletePicEvent;
import com.syrerex.veltetia.photo.publish.PhotoPublishFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class BigPictureFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerViewPager pagerView;
    private BigPictureAdapter adapter;

    private ArrayList<PictureEntity> pictures;

    /**
     * The keys "pictureEntities" and "position" must match the ones read back in setupViews and in
     * its posted scroll runnable.
     */
    public static BigPictureFragment newInstance(ArrayList<PictureEntity> pictures, int index) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("pictureEntities", pictures);
        args.putInt("position", index);
        BigPictureFragment fragment = new BigPictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_big_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        bindListeners(view);
    }

    /**
     * position is the pager's current page at the moment the dialog is confirmed; the entity is
     * looked up in pictures by that index, while the later removal goes through the adapter.
     */
    private void deletePicture(final int position) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            PictureEntity entity = pictures.get(position);

            DatabaseManager.getPictureEntityDao().delete(entity);
            // If either delete throws, the exception is only printed and onNext still runs, so the
            // record is gone and the page is removed even when a file stays on disk; a failure on
            // the image file also skips the thumbnail delete.
            try {
                FileUtils.forceDelete(new File(entity.getFilePath()));
                FileUtils.forceDelete(new File(entity.getThumbPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Emits a single null as the done signal; the value itself is ignored by the
            // subscriber.
            subscriber.onNext(null);
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> {
            adapter.remove(position);
            // Lets listeners such as the picture grid know their data changed; the grid only marks
            // itself for reload.
            EventBus.getDefault().post(new DeletePicEvent());
            // After the last picture is deleted, there is nothing left to page through, so the
            // fragment pops itself.
            if (com.litesuits.common.assist.Check.isEmpty(adapter.getData())) {
                pop();
            }
        });
    }

    private void setupViews(View view) {
        initToolbar(R.id.toolbar);
        setBackEnabled(true);

        // This same list backs the adapter and is used by index for the toolbar title and the
        // delete lookup.
        pictures = getArguments().getParcelableArrayList("pictureEntities");

        pagerView = (RecyclerViewPager) view.findViewById(R.id.clever_recycler_view);
        pagerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pagerView.setFlingFactor(10);
        adapter = new BigPictureAdapter(pictures);
        pagerView.setAdapter(adapter);
        // Deferred with post so the jump to the starting index runs after the pager has been
        // attached and laid out.
        pagerView.post(new Runnable() {
            @Override
            public void run() {
                pagerView.scrollToPosition(getArguments().getInt("position"));
            }
        });
    }

    private void showDeleteDialog() {
        // The position is read when the user confirms, not when the dialog opens.
        ConfirmDialog.showMessage(context, "删除提示", "您是否要删除当前照片", (dialog, which) -> deletePicture(pagerView.getCurrentPosition())).show();
    }

    private void bindListeners(View view) {
        view.findViewById(R.id.btn_publish).setOnClickListener(this);
        view.findViewById(R.id.tv_share_pic).setOnClickListener(this);
        view.findViewById(R.id.tv_delete_pic).setOnClickListener(this);

        pagerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // The title shows the creation time string of the page now in view, indexed into
                // pictures by the new page position.
                toolbar.setTitle(pictures.get(newPosition).getCreatedOn());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                // Passes the whole list plus the current index, so the publish screen sees the
                // same selection.
                start(PhotoPublishFragment.newInstance(pictures, pagerView.getCurrentPosition()));
                break;
            case R.id.tv_delete_pic:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Raw BaseQuickAdapter, so convert receives Object and casts it; every item in the list must
     * be a PictureEntity.
     */
    public class BigPictureAdapter extends BaseQuickAdapter {

        public BigPictureAdapter(List<PictureEntity> pictures) {
            super(R.layout.fragment_big_picture_item, pictures);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindPicture(helper, (PictureEntity) item);
        }

        /**
         * Loads the full image file, not the thumbnail; FitCenter scales it to fit the view
         * without cropping, and the placeholder shows until loading finishes.
         */
        protected void bindPicture(BaseViewHolder helper, PictureEntity picture) {
            Glide.with(App.getInstance()).load(new File(picture.getFilePath()))
                    .bitmapTransform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.FitCenter(App.getInstance())})
                    .placeholder(R.drawable.image_placeholder)
                    .into((ImageView) helper.getView(R.id.image));
        }
    }
}
