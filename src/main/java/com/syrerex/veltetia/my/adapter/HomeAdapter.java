/*
 * Drives a user's home list with three row types: a liked-pictures header, a publish entry and
 * fishing stream cards. The header reads the LoginResult passed to the constructor, while stream
 * cards read the FishingStream held by each item. convert casts each item to FishingStreamItem and
 * bindItem dispatches on the view type to the matching binder. Images go through ImageLoader or,
 * for liked pictures, through loadPic, which rounds only the two bottom corner tiles.
 */
package com.syrerex.veltetia.my.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.assist.Check;
import com.veltetia.common.App;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.view.IconFountTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeAdapter extends BaseMultiItemQuickAdapter {
    /**
     * View ids for the four liked-picture slots, filled in order by picture index.
     */
    private int[] likePicIds = {R.id.iv_like_pic1, R.id.iv_like_pic2, R.id.iv_like_pic3, R.id.iv_like_pic4};
    private LoginResult loginResult;


    public HomeAdapter(List<FishingStreamItem> data, LoginResult loginResult) {
        super(data);
        this.loginResult = loginResult;
        // The type numbers here must match the values FishingStreamItem.getItemType returns, since
        // each picks both the row layout and the binder in bindItem.
        addItemType(1, R.layout.my_home_like_pic);
        addItemType(2, R.layout.my_home_publish);
        addItemType(3, R.layout.user_home_fishing_stream_item);
    }

    @Override
    protected void convert( BaseViewHolder helper, Object item) {
        bindItem(helper, (FishingStreamItem) item);
    }


    protected void bindItem(BaseViewHolder helper, FishingStreamItem item) {
        // Dispatch uses the holder's view type, set from the item type; an unknown type binds
        // nothing.
        switch (helper.getItemViewType()) {
            case 1:
                bindLikePics(helper);
                break;
            case 2:
                bindPublish(helper, item);
                break;
            case 3:
                bindStream(helper, item);
                break;
        }
    }

    private void bindLikePics(BaseViewHolder helper) {
        // The heading switches between first-person and third-person text depending on whether the
        // profile's uid belongs to the signed-in user.
        int resId = ModuleRegistry.getUserSession().isCurrentUser(loginResult.getUser_info().getUid()) ? R.string.i_like_pic : R.string.he_like_pic;
        helper.setText(R.id.tv_i_like_pic, mContext.getString(resId));
        helper.setText(R.id.tv_like_count, mContext.getString(R.string.my_like_count, loginResult.getLike().getCount()));

        List<LoginResult.LikeBean.PicsBean> pics = loginResult.getLike().getPics();
        // Each liked picture is requested at a quarter of the screen width, square; on a 1080 px
        // wide screen that is 270 by 270.
        int picSize = DeviceUtil.getScreenWidth(App.getInstance()) / 4;
        for (int i = 0; i < pics.size(); i++) {
            // The index i picks the slot id and is passed to loadPic, where it decides which
            // corner, if any, is rounded.
            loadPic(ImageLoader.toCdnUrlWithSize(pics.get(i).getPic(), picSize, picSize), (ImageView) helper.getView(likePicIds[i]), i);
        }
    }

    // The publish entry has nothing to bind
    private void bindPublish(BaseViewHolder helper, FishingStreamItem item) {

    }


    private void bindStream(BaseViewHolder helper, FishingStreamItem item) {

        FishingStream stream = item.getStream();
        // Cards sit in two columns with a 78:95 aspect; on a 1080 px screen the column is 540 and
        // the height 540 * 95 / 78 = 657 after integer division.
        int columnWidth = DeviceUtil.getScreenWidth(mContext) / 2;
        int height = columnWidth * 95 / 78;
        ImageLoader.showImageWithPlaceholder(stream.getInfo().getPic().getUrl(columnWidth, height), (ImageView) helper.getView(R.id.iv_pic));

        TextView descView = (TextView)helper.getView(R.id.tv_desc);
        // Visibility is set in both branches because holders are recycled, so an empty description
        // must hide a view an earlier card showed.
        if (!TextUtils.isEmpty(stream.getInfo().getDesc())){
            descView.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_desc, stream.getInfo().getDesc());
        }else {
            descView.setVisibility(View.GONE);
        }
        TextView fishView = (TextView)helper.getView(R.id.tv_fish);
         String fish = buildFishInfo(stream);
        fishView.setText(fish);
        // The fish line is hidden when buildFishInfo returns an empty string, that is, when both
        // name lookups come back empty.
        fishView.setVisibility(Check.isEmpty(fish)? View.GONE:View.VISIBLE);

        IconFountTextView addressView = (IconFountTextView) helper.getView(R.id.tv_address);
        // The text is an icon code, a space and the location; the view is hidden when the location
        // is empty, though the text is still set.
        addressView.setIconText("e91f" + " " + stream.getInfo().getLocation());
        addressView.setVisibility(Check.isEmpty(stream.getInfo().getLocation())?View.GONE:View.VISIBLE);

        ((IconFountTextView) helper.getView(R.id.tv_time)).setIconText("e92a " + " " + stream.getCreateAtFormat());
        ((IconFountTextView) helper.getView(R.id.tv_commend_count)).setIconText("e905 " + " " + stream.getComments().getTotal());
        ((IconFountTextView) helper.getView(R.id.tv_like_count)).setIconText("e918 " + " " + stream.getLikes().getTotal());

    }

    /**
     * When Check.isEmpty is false for both names, they are joined as "fishing / species". When it is true
     * for both, the result is "". Otherwise both are appended with no separator.
     */
    private String buildFishInfo(FishingStream stream) {
        StringBuilder builder = new StringBuilder();
        // Both lookups go through the shared fishing config, turning the stream's stored type and
        // species values into display names.
        String fishingTypes =  ModuleRegistry.getFishingConfig().getFishingTypeNames(stream.getInfo().getFishing_type());
        String fishSpecies =  ModuleRegistry.getFishingConfig().getFishSpeciesNames(stream.getInfo().getFish_species());
        if (Check.isEmpty(fishingTypes)  &&   Check.isEmpty(fishSpecies) ) {
            return "";
        }

        if (!Check.isEmpty(fishingTypes)  && !Check.isEmpty(fishSpecies) ) {
            builder.append(fishingTypes).append(" / ").append(fishSpecies);

        } else {
            builder.append(fishingTypes).append(fishSpecies);
        }

        return builder.toString();
    }


    /**
     * Loads one liked picture with a placeholder, fit-center scaling, a cross-fade and disk
     * caching of the source data. Position 2 gets a rounded bottom-left corner and position 3 a
     * rounded bottom-right one; positions 0 and 1 keep square corners.
     */
    public static void loadPic(String pic, ImageView imageView, int position) {
        RoundedCornersTransformation.CornerType cornerType = null;
        if (position == 2) {
            cornerType = RoundedCornersTransformation.CornerType.BOTTOM_LEFT;
        } else if (position == 3) {
            cornerType = RoundedCornersTransformation.CornerType.BOTTOM_RIGHT;
        }
        // The corner radius is 10 dp converted to pixels for the current screen density.
        int radius = DeviceUtil.dpToPx(App.getInstance(), 10.0F);

        DrawableTypeRequest<String> glideRequest = Glide.with(App.getInstance()).load(pic);
        glideRequest.placeholder(R.drawable.image_placeholder);
        if (cornerType != null) {
            glideRequest.bitmapTransform(new Transformation[]{new RoundedCornersTransformation(App.getInstance(), radius, 0, cornerType), new FitCenter(App.getInstance())});
        } else {
            glideRequest.bitmapTransform(new Transformation[]{new FitCenter(App.getInstance())});
        }
        glideRequest.crossFade();
        glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        glideRequest.into(imageView);
    }


}
