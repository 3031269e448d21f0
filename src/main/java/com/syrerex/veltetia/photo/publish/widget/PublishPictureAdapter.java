package com.syrerex.veltetia.photo.publish.widget;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.resource.bitmap.e;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.orhanobut.logger.d;
import com.veltetia.common.App;
import com.veltetia.common.util.DateUtil2;
import com.veltetia.common.util.SpannableBuilder;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.entity.PictureEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.qiujuer.genius.ui.widget.CheckBox;

public class PublishPictureAdapter extends b_2<PictureEntity, c_2> {

    private List<PictureEntity> selectedPictures = new ArrayList<>();
    private OnSelectionChangedListener listener;

    public PublishPictureAdapter(List data) {
        super(R.layout.fragment_publish_picture_item, data);
    }

    @Override
    protected void b(c_2 helper, PictureEntity item) {
        convertItem(helper, item);
    }

    /**
     * The checkbox is set from selectedPictures on every bind, so a reused row does not keep the
     * previous item's tick.
     */
    protected void convertItem(final c_2 helper, PictureEntity item) {
        e_2.b(App.getInstance())
                .a(new File(item.getFilePath()))
                .a(new f[]{new e(App.getInstance())})
                .a(R.drawable.image_placeholder)
                .a((ImageView) helper.d(R.id.iv_pic));

        final CheckBox checkBox = (CheckBox) helper.d(R.id.check_pic);
        checkBox.setChecked(selectedPictures.contains(i(helper.e())));
        // The whole row toggles selection, not just the checkbox. The listener runs after
        // selectedPictures is updated.
        helper.A().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    d.a("取消选中照片");
                    checkBox.setChecked(false);
                    selectedPictures.remove(i(helper.e()));
                } else {
                    d.a("选中照片");
                    checkBox.setChecked(true);
                    selectedPictures.add(i(helper.e()));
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
     * Neither the listener nor the checkboxes are updated here. Rows show the change only when
     * they are next bound.
     */
    public void addSelection(int position) {
        this.selectedPictures.add(i(position));
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection.
     */
    public List<PictureEntity> getSelectedPictures() {
        return selectedPictures;
    }

    /**
     * Selection order is click order because add appends. The time of the earliest-selected
     * picture is returned, or the current time formatted as "yyyy-MM-dd HH:mm:ss".
     */
    public String getCreatedTime() {
        String createdOn;
        if (com.litesuits.common.assist.b.a(selectedPictures)) {
            createdOn = DateUtil2.normalizeTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        } else {
            createdOn = selectedPictures.get(0).getCreatedOn();
        }
        return createdOn;
    }

    /**
     * Returns the first located picture in selection order, or null if none has a location.
     */
    public PictureEntity getFirstLocatedPicture() {
        PictureEntity location = null;
        if (!com.litesuits.common.assist.b.a(selectedPictures)) {
            for (PictureEntity picture : selectedPictures) {
                if (!com.litesuits.common.assist.b.a(picture.getLocation())) {
                    location = picture;
                    break;
                }
            }
        }
        return location;
    }

    public List<CharSequence> getLocationLabels() {
        List<CharSequence> locations = new ArrayList<>();
        if (!com.litesuits.common.assist.b.a(selectedPictures)) {
            for (PictureEntity picture : selectedPictures) {
                if (!com.litesuits.common.assist.b.a(picture.getLocation())) {
                    CharSequence label = new SpannableBuilder(picture.getLocation(), new ForegroundColorSpan(Color.parseColor("#576b95")));
                    locations.add(label);
                }
            }
        }
        return locations;
    }

    public boolean hasSelection() {
        return !com.litesuits.common.assist.b.a(selectedPictures);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
