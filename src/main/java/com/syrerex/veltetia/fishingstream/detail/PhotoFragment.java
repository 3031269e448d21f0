/*
 * Shows one post picture in a zoomable PhotoView. The picture comes from the fragment arguments,
 * and Glide loads its URL into the view.
 */
package com.syrerex.veltetia.fishingstream.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltetia.common.App;
import com.veltetia.common.base.BaseFragment;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.Pic;

import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends BaseFragment {
    private static final String ARGS_PIC = "pic";
    private PhotoView photoView;
    private Pic pic;

    /**
     * An empty public constructor lets the framework recreate the fragment; the picture travels in
     * the arguments instead.
     */
    public PhotoFragment() {
    }

    public static PhotoFragment newInstance(Pic pic) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_PIC, pic);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_view, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        photoView = (PhotoView) v.findViewById(R.id.photo_view);
        pic = getArguments().getParcelable(ARGS_PIC);
        // Without a picture in the arguments the view stays empty and no load starts.
        if (pic != null ) {
            // Glide is tied to the application instance, so the load follows the app's lifetime
            // and not this fragment's. The source image is cached on disk and fitted inside the
            // view, and a placeholder shows until it arrives.
            Glide.with(App.getInstance())
                    .load(pic.getUrl())
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.image_placeholder)
                    .into(photoView);
        }
    }
}
