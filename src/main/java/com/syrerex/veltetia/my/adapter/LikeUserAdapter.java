package com.syrerex.veltetia.my.adapter;

import android.widget.ImageView;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.fishingstream.LikeUserResult;
import com.syrerex.veltetia.utils.ImageLoader2;
import com.syrerex.veltetia.view.FollowButton;

import java.util.List;

public class LikeUserAdapter extends b_2 {

    /**
     * Rows inflate follow_fan_list_user_item; the item type in the list is not checked until
     * binding.
     */
    public LikeUserAdapter( List data) {
        super(R.layout.follow_fan_list_user_item, data);

    }

    @Override
    protected void b( c_2 helper, Object item) {
        // Every item must be a LikesUser, or this cast throws ClassCastException.
        bindLikeUser(helper, (LikeUserResult.LikesUser) item);
    }

    protected void bindLikeUser(c_2 holder, LikeUserResult.LikesUser likesUser) {
        ImageLoader2.showAvatar(likesUser.getAvatar(), (ImageView) holder.d(R.id.iv_user_icon));
        holder.a(R.id.tv_user_name, likesUser.getNickname());
        FollowButton followButton = (FollowButton) holder.d(R.id.btn_follow_layout);
        followButton.setUid(likesUser.getUid());
        // Every liked user's button is shown as followed, whatever the user's fields hold.
        followButton.setFollow(true);
    }
}
