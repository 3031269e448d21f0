package com.syrerex.veltetia.fishingstream.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.jalriro.widget.AspectRatioImageView;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.bean.Pic;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.utils.ImageLoader2;

import java.util.List;

/**
 * Binds FishingStream items to fishing_stream_recommend_item; every item must be a FishingStream
 * because b casts it.
 */
public class FishingStreamAdapter extends b_2 {

    public FishingStreamAdapter(List data) {
        super(R.layout.fishing_stream_recommend_item, data);
    }

    protected void bindItem(c_2 viewHolder, FishingStream fishingStream) {
        // 按图片宽高设置比例
        AspectRatioImageView iv_pic = (AspectRatioImageView) viewHolder.d(R.id.iv_pic);
        Pic pic_info = fishingStream.getInfo().getPic();
        // The ratio comes from the picture's own width and height, so the view keeps the picture's
        // shape.
        iv_pic.setWidthRatio(pic_info.getWidth());
        iv_pic.setHeightRatio(pic_info.getHeight());
        ImageLoader2.showImage(pic_info.getUrl(DeviceUtil.getScreenWidth(b_4)), iv_pic);

        ImageLoader2.showAvatar(fishingStream.getAuthor().getAvatar(), (ImageView) viewHolder.d(R.id.iv_user_icon));

        // 最大宽度=屏幕宽度的一半
        ((TextView) viewHolder.d(R.id.tv_address)).setMaxWidth(DeviceUtil.getScreenWidth(b_4) / 2);

        // tv_address was capped above at half the screen width before its text is set here, e.g.
        // 540 px on a 1080 px screen.
        viewHolder.a(R.id.tv_fish_species, ModuleRegistry.getFishingConfig().getFishSpeciesName(fishingStream.getInfo().getFish_species()))
                .a(R.id.tv_fishing_type, ModuleRegistry.getFishingConfig().getFishingTypeName(fishingStream.getInfo().getFishing_type()))
                .a(R.id.tv_address, fishingStream.getInfo().getLocation())
                .a(R.id.tv_user_name, fishingStream.getAuthor().getNickname())
                .a(R.id.tv_commend_count, String.valueOf(fishingStream.getComments().getTotal()))
                .a(R.id.tv_like_count, String.valueOf(fishingStream.getLikes().getTotal()));

        //判断用户是否认证成功
        boolean pass_certification_status = fishingStream.getAuthor().isCertSuccess();
        // Both branches set visibility because recycled rows keep the state of the last item bound
        // to them.
        if (pass_certification_status) {
            viewHolder.d(R.id.cert_layout).setVisibility(View.VISIBLE);
        } else {
            viewHolder.d(R.id.cert_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Any item that is not a FishingStream throws ClassCastException here.
     */
    @Override
    protected void b(c_2 helper, Object o) {
        bindItem(helper,(FishingStream)o);
    }
}
