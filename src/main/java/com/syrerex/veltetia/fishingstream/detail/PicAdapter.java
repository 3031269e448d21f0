/*
 * Binds each post picture into an aspect-ratio image view. It uses the picture's width and height
 * as the ratio, so the row has its final shape before the image loads.
 */
package com.syrerex.veltetia.fishingstream.detail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalriro.widget.AspectRatioImageView;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.Pic;
import com.syrerex.veltetia.utils.ImageLoader;

import java.util.List;

public class PicAdapter extends BaseQuickAdapter<Pic,BaseViewHolder> {
    public PicAdapter(List<Pic> data) {
        super(R.layout.fragment_fish_stream_detail_pic_item, data);
    }

    protected void bindPic(BaseViewHolder holder, Pic data) {
        AspectRatioImageView picView = (AspectRatioImageView) holder.getView(R.id.fishing_stream_pic);
        // Width and height serve as ratio terms, so a 1200 by 800 picture gets a 3:2 box at
        // whatever width it is shown.
        picView.setWidthRatio(data.getWidth());
        picView.setHeightRatio(data.getHeight());
        // The screen width is passed to getUrl to pick the URL that is loaded.
        ImageLoader.showImageWithPlaceholder(data.getUrl(DeviceUtil.getScreenWidth(mContext)), picView);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pic item) {
        bindPic(helper,item);
    }
}
