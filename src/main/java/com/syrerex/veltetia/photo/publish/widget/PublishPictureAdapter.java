/*
 * Shows picture entities as thumbnails with checkboxes and tracks which ones the user has ticked.
 * convertItem loads each thumbnail through Glide with a center crop. A click anywhere on the item
 * toggles both the checkbox and selectedPictures together, then notifies the optional listener.
 * The selection list then backs the summary queries: creation time, first picture with a location,
 * tinted location labels, and whether anything is selected.
 */
package com.syrerex.veltetia.photo.publish.widget;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.veltetia.common.App;
import com.veltetia.common.util.DateUtil;
import com.veltetia.common.util.SpannableBuilder;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.entity.PictureEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.qiujuer.genius.ui.widget.CheckBox;

public class PublishPictureAdapter extends BaseQuickAdapter<PictureEntity, BaseViewHolder> {

    /**
     * Held in click order, so the first entry is the earliest-ticked picture that is still
     * selected. Membership tests and removal use the entity's equals.
     */
    private List<PictureEntity> selectedPictures = new ArrayList<>();
    private OnSelectionChangedListener listener;

    public PublishPictureAdapter(List<PictureEntity> data) {
        super(R.layout.fragment_publish_picture_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureEntity item) {
        convertItem(helper, item);
    }

    protected void convertItem(final BaseViewHolder helper, PictureEntity item) {
        Glide.with(App.getInstance())
                .load(new File(item.getFilePath()))
                .bitmapTransform(new Transformation[]{new CenterCrop(App.getInstance())})
                .placeholder(R.drawable.image_placeholder)
                .into((ImageView) helper.getView(R.id.iv_pic));

        final CheckBox checkBox = (CheckBox) helper.getView(R.id.check_pic);
        // Sets the check state from the selection list on every bind, so a reused item view shows
        // the state of the item now bound to it.
        checkBox.setChecked(selectedPictures.contains(getItem(helper.getLayoutPosition())));
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state decides whether this click adds or removes. The position is
                // read at click time, so it matches the item currently bound to this holder.
                if (checkBox.isChecked()) {
                    Logger.d("取消选中照片");
                    checkBox.setChecked(false);
                    selectedPictures.remove(getItem(helper.getLayoutPosition()));
                } else {
                    Logger.d("选中照片");
                    checkBox.setChecked(true);
                    selectedPictures.add(getItem(helper.getLayoutPosition()));
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds without ticking the checkbox or calling the listener, so the item appears checked only
     * when it is next bound.
     */
    public void addSelection(int position) {
        this.selectedPictures.add(getItem(position));
    }

    public List<PictureEntity> getSelectedPictures() {
        return selectedPictures;
    }

    /**
     * Uses the stored time of the first selected picture. With no selection it uses the current
     * time formatted as yyyy-MM-dd HH:mm:ss.
     */
    public String getCreatedTime() {
        String createdOn;
        if (com.litesuits.common.assist.Check.isEmpty(selectedPictures)) {
            createdOn = DateUtil.normalizeTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        } else {
            createdOn = selectedPictures.get(0).getCreatedOn();
        }
        return createdOn;
    }

    /**
     * Scans in selection order and returns null when no selected picture has a non-empty location.
     */
    public PictureEntity getFirstLocatedPicture() {
        PictureEntity locatedPicture = null;
        if (!com.litesuits.common.assist.Check.isEmpty(selectedPictures)) {
            for (PictureEntity picture : selectedPictures) {
                if (!com.litesuits.common.assist.Check.isEmpty(picture.getLocation())) {
                    locatedPicture = picture;
                    break;
                }
            }
        }
        return locatedPicture;
    }

    /**
     * Builds one label per selected picture that has a location, in selection order, each tinted
     * #576b95. Pictures without a location are skipped, so the list can be shorter than the
     * selection.
     */
    public List<CharSequence> getLocationLabels() {
        List<CharSequence> locations = new ArrayList<>();
        if (!com.litesuits.common.assist.Check.isEmpty(selectedPictures)) {
            for (PictureEntity picture : selectedPictures) {
                if (!com.litesuits.common.assist.Check.isEmpty(picture.getLocation())) {
                    CharSequence label = new SpannableBuilder(picture.getLocation(), new ForegroundColorSpan(Color.parseColor("#576b95")));
                    locations.add(label);
                }
            }
        }
        return locations;
    }

    public boolean hasSelection() {
        return !com.litesuits.common.assist.Check.isEmpty(selectedPictures);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
