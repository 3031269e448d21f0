/*
 * Binds users who liked a fishing stream into list rows using the follow/fan row layout, showing
 * avatar and nickname. Each row's follow button is pointed at the user's uid and always set to the
 * followed state, regardless of the user's data.
 */
package com.syrerex.veltetia.my.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.fishingstream.LikeUserResult;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.view.FollowButton;

import java.util.List;

public class LikeUserAdapter extends BaseQuickAdapter {

    /**
     * Every row uses the follow/fan row layout, so the view ids bound below come from that layout.
     */
    public LikeUserAdapter( List data) {
        super(R.layout.follow_fan_list_user_item, data);

    }

    @Override
    protected void convert( BaseViewHolder helper, Object item) {
        bindLikeUser(helper, (LikeUserResult.LikesUser) item);
    }

    protected void bindLikeUser(BaseViewHolder holder, LikeUserResult.LikesUser likesUser) {
        ImageLoader.showAvatar(likesUser.getAvatar(), (ImageView) holder.getView(R.id.iv_user_icon));
        holder.setText(R.id.tv_user_name, likesUser.getNickname());
        FollowButton followButton = (FollowButton) holder.getView(R.id.btn_follow_layout);
        followButton.setUid(likesUser.getUid());
        followButton.setFollow(true);
    }
}
