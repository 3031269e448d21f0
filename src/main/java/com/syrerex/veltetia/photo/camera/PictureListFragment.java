/*
 * Shows every saved picture record as a four-column grid of rounded thumbnails and opens
 * BigPictureFragment at the tapped position. loadPictures reads the records on an IO thread and
 * deletes any record whose path is empty or whose file no longer exists. It then hands the
 * remaining records to the adapter on the main thread. When a DeletePicEvent arrives, onPicDelete
 * sets needsReload. onHiddenChanged checks that flag when the fragment is shown again and triggers
 * a fresh load.
 */
package com.syrerex.veltetia.photo.camera;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltetia.common.App;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.DatabaseManager;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.event.camera.DeletePicEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class PictureListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PictureAdapter adapter;

    /**
     * Set by onPicDelete and read in onHiddenChanged; a reload happens only when the flag is set
     * and the fragment becomes visible.
     */
    private boolean needsReload = false;

    public static PictureListFragment newInstance() {
        Bundle args = new Bundle();
        PictureListFragment fragment = new PictureListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach done in loadPictures, so the click support is released together
        // with the view.
        RecyclerItemClickSupport.detach(recyclerView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires on show and hide through fragment transactions; it reloads only on becoming
        // visible after a delete.
        if (!hidden && needsReload) {
            loadPictures();
        }
    }

    @Subscribe
    public void onPicDelete(DeletePicEvent event) {
        needsReload = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbarWithTitle("相册", R.id.toolbar);
        setBackEnabled(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        // Starts with null data; the grid is filled when loadPictures delivers its result.
        adapter = new PictureAdapter(null);
        recyclerView.setAdapter(adapter);

        loadPictures();
    }

    private void loadPictures() {
        Observable.create((Observable.OnSubscribe<List<PictureEntity>>) subscriber -> {
            List<PictureEntity> pictureEntities = DatabaseManager.getPictureEntityDao().queryBuilder().list();

            // An empty result is passed on unchanged, so the cleanup loop below is skipped.
            if (com.litesuits.common.assist.Check.isEmpty(pictureEntities)) {
                subscriber.onNext(pictureEntities);
                return;
            }

            // Drop records whose image file is missing
            List<PictureEntity> keptPictures = new ArrayList<>();
            for (PictureEntity pictureEntity : pictureEntities) {
                // A record with no path has no file to show, so it is deleted from the database
                // rather than kept.
                if (com.litesuits.common.assist.Check.isEmpty(pictureEntity.getFilePath())) {
                    DatabaseManager.getPictureEntityDao().delete(pictureEntity);
                    continue;
                }
                File file = new File(pictureEntity.getFilePath());
                if (file.exists()) {
                    keptPictures.add(pictureEntity);
                } else {
                    // Reading the list also prunes the database: records whose file has vanished
                    // are deleted here, on the IO thread.
                    DatabaseManager.getPictureEntityDao().delete(pictureEntity);
                }
            }
            subscriber.onNext(keptPictures);
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(pictures -> {
            // An empty result empties the grid too, e.g. after the last picture was deleted.
            adapter.setNewData(pictures);
        });

        // Each load attaches the click support again; onDestroyView detaches it.
        RecyclerItemClickSupport.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Copies the adapter data into an ArrayList because newInstance stores the list
                // with putParcelableArrayList; position indexes this copy.
                ArrayList<PictureEntity> pictures = new ArrayList<PictureEntity>(adapter.getData());
                start(BigPictureFragment.newInstance(pictures, position));
            }
        });
    }

    /**
     * Raw BaseQuickAdapter, so every item must be a PictureEntity for the cast in convert.
     */
    public class PictureAdapter extends BaseQuickAdapter {

        public PictureAdapter(List<PictureEntity> data) {
            super(R.layout.fragment_picture_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindPicture(helper, (PictureEntity) item);
        }

        /**
         * Loads the full image file, with the transformations listed as rounded corners (radius
         * 20, margin 0) followed by CenterCrop, the reverse of the order in
         * CameraActivity.showPicture.
         */
        protected void bindPicture(BaseViewHolder helper, PictureEntity picture) {
            Glide.with(App.getInstance())
                    .load(new File(picture.getFilePath()))
                    .crossFade()
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(App.getInstance(), 20, 0), new CenterCrop(App.getInstance())})
                    .placeholder(R.drawable.image_placeholder)
                    .into((ImageView) helper.getView(R.id.image));
        }
    }
}
