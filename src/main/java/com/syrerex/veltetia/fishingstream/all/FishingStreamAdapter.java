/*
 * Binds FishingStream items into grid cells through BaseQuickAdapter: convert casts each item and
 * passes it to fillItem, which loads a cover image sized to half the screen width and fills the
 * description, subtitle, location, time, comment and like counts, avatar and user name. Rows with
 * empty text are hidden, and each branch sets visibility both ways because recycled holders keep
 * the state of the last item they showed. buildSubtitle joins the fishing type and species names
 * looked up in ModuleRegistry's fishing config.
 */
package com.syrerex.veltetia.fishingstream.all;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.view.IconFountTextView;
import com.syrerex.veltetia.view.UserNameView;

import java.util.List;

/**
 * The raw BaseQuickAdapter hands items over as Object, so every element of data must be a
 * FishingStream for the cast in convert to hold.
 */
public class FishingStreamAdapter extends BaseQuickAdapter {

    public FishingStreamAdapter(List<FishingStream> data) {
        super(R.layout.fishing_stream_all_item, data);
    }

    /**
     * Both names pass Check.isEmpty gives an empty string, neither gives "type / species", and a mixed
     * result appends both with no separator.
     */
    private String buildSubtitle(FishingStream fishingStream) {
        StringBuilder sb = new StringBuilder();
        // Both names are looked up from the codes in getInfo, so an item without info fails here.
        String fishingType = ModuleRegistry.getFishingConfig().getFishingTypeNames(fishingStream.getInfo().getFishing_type());
        String fishSpecies = ModuleRegistry.getFishingConfig().getFishSpeciesNames(fishingStream.getInfo().getFish_species());

        if (com.litesuits.common.assist.Check.isEmpty(fishingType) &&
                com.litesuits.common.assist.Check.isEmpty(fishSpecies))
            return "";
        else if (!com.litesuits.common.assist.Check.isEmpty(fishingType) &&
                !com.litesuits.common.assist.Check.isEmpty(fishSpecies))
            sb.append(fishingType).append(" / ").append(fishSpecies);
        else {
            sb.append(fishingType).append(fishSpecies);
        }
        return sb.toString();
    }

    protected void fillItem(BaseViewHolder helper, FishingStream item) {
        // Each cell is half the screen wide because the grid has two columns.
        int width = DeviceUtil.getScreenWidth(mContext) / 2;
        // Multiplying before dividing keeps precision: a 1080-pixel screen gives width 540 and
        // height 540 * 95 / 78 = 657 after integer division.
        int height = width * 95 / 78;

        // The picture URL is requested at the computed cell size.
        String url = item.getInfo().getPic().getUrl(width, height);

        ImageLoader.showImageWithPlaceholder(url, (ImageView) helper.getView(R.id.iv_pic));

        TextView tvDesc = (TextView) helper.getView(R.id.tv_desc);
        // An empty or null description hides the view, so the cell collapses instead of showing a
        // blank line.
        if (!TextUtils.isEmpty(item.getInfo().getDesc())) {
            tvDesc.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_desc, item.getInfo().getDesc());
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        TextView tvFish = (TextView) helper.getView(R.id.tv_fish);
        String fish = buildSubtitle(item);
        tvFish.setText(fish);
        // Visibility follows the same Check.isEmpty check that makes buildSubtitle return an empty string.
        tvFish.setVisibility(com.litesuits.common.assist.Check.isEmpty(fish) ? View.GONE : View.VISIBLE);

        IconFountTextView tvAddress = (IconFountTextView) helper.getView(R.id.tv_address);
        // The text is set even when the location is empty; only the visibility on the next line
        // depends on the location.
        tvAddress.setIconText("e91f " + item.getInfo().getLocation());
        tvAddress.setVisibility(com.litesuits.common.assist.Check.isEmpty(item.getInfo().getLocation()) ? View.GONE : View.VISIBLE);

        IconFountTextView tvTime = (IconFountTextView) helper.getView(R.id.tv_time);
        // The time shown is the formatted creation time, not the raw create_at used for paging.
        tvTime.setIconText("e92a  " + item.getCreateAtFormat());

        IconFountTextView tvCommentCount = (IconFountTextView) helper.getView(R.id.tv_commend_count);
        // Comment and like counts come from the totals of their nested objects, so both must be
        // present on each item.
        tvCommentCount.setIconText("e905  " + item.getComments().getTotal());

        IconFountTextView tvLikeCount = (IconFountTextView) helper.getView(R.id.tv_like_count);
        tvLikeCount.setIconText("e918  " + item.getLikes().getTotal());

        ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_avatar);
        ImageLoader.showAvatar(item.getAuthor().getAvatar(), ivAvatar);

        UserNameView tvUserName = (UserNameView) helper.getView(R.id.tv_user_name);
        // The certification flag is passed along so UserNameView can style the name of certified
        // authors.
        tvUserName.setUserName(item.getAuthor().getNickname(), item.getAuthor().isCertSuccess());
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Forwards to the typed fillItem so the binding code works with FishingStream rather than
        // Object.
        fillItem(helper, (FishingStream) item);
    }
}
