/*
 * Fills one recommend-list card per fishing stream: a picture sized from its own width and height,
 * the author's avatar, name and certification badge, species and fishing-type labels resolved
 * through the fishing config, the location, and comment and like counts. convert, called by
 * BaseQuickAdapter for each item, casts it and hands off to bindItem.
 */
package com.syrerex.veltetia.fishingstream.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalriro.widget.AspectRatioImageView;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.bean.Pic;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.utils.ImageLoader;

import java.util.List;

/**
 * Binds FishingStream items to fishing_stream_recommend_item; every item must be a FishingStream
 * because convert casts it.
 */
public class FishingStreamAdapter extends BaseQuickAdapter {

    public FishingStreamAdapter(List data) {
        super(R.layout.fishing_stream_recommend_item, data);
    }

    protected void bindItem(BaseViewHolder viewHolder, FishingStream fishingStream) {
        // 按图片宽高设置比例
        AspectRatioImageView iv_pic = (AspectRatioImageView) viewHolder.getView(R.id.iv_pic);
        Pic pic_info = fishingStream.getInfo().getPic();
        iv_pic.setWidthRatio(pic_info.getWidth());
        iv_pic.setHeightRatio(pic_info.getHeight());
        // The picture URL is requested for the current screen width.
        ImageLoader.showImage(pic_info.getUrl(DeviceUtil.getScreenWidth(mContext)), iv_pic);

        ImageLoader.showAvatar(fishingStream.getAuthor().getAvatar(), (ImageView) viewHolder.getView(R.id.iv_user_icon));

        // 最大宽度=屏幕宽度的一半
        ((TextView) viewHolder.getView(R.id.tv_address)).setMaxWidth(DeviceUtil.getScreenWidth(mContext) / 2);

        // Species and fishing-type values become display names through the shared fishing config;
        // the counts go through String.valueOf because BaseViewHolder's setText with an int
        // argument takes a string resource id.
        viewHolder.setText(R.id.tv_fish_species, ModuleRegistry.getFishingConfig().getFishSpeciesNames(fishingStream.getInfo().getFish_species()))
                .setText(R.id.tv_fishing_type, ModuleRegistry.getFishingConfig().getFishingTypeNames(fishingStream.getInfo().getFishing_type()))
                .setText(R.id.tv_address, fishingStream.getInfo().getLocation())
                .setText(R.id.tv_user_name, fishingStream.getAuthor().getNickname())
                .setText(R.id.tv_commend_count, String.valueOf(fishingStream.getComments().getTotal()))
                .setText(R.id.tv_like_count, String.valueOf(fishingStream.getLikes().getTotal()));

        //判断用户是否认证成功
        boolean pass_certification_status = fishingStream.getAuthor().isCertSuccess();
        // GONE rather than INVISIBLE frees the badge's space. Recycled holders may keep the last
        // item's state, so both branches must set visibility.
        if (pass_certification_status) {
            viewHolder.getView(R.id.cert_layout).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.cert_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper,(FishingStream)o);
    }
}
