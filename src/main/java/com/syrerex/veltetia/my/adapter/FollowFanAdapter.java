/*
 * Binds follow and fan users into list rows, showing avatar and nickname and pointing a follow
 * button at the user's uid. The followType given to the constructor decides how the button's
 * followed state is chosen.
 */
package com.syrerex.veltetia.my.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.user.FollowFanUser;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.view.FollowButton;

import java.util.List;

public class FollowFanAdapter extends BaseQuickAdapter {
    /**
     * Starts at 1, but the constructor always overwrites it with the caller's value.
     */
    private int followType = 1;
    public FollowFanAdapter(  int layoutResId,  List<FollowFanUser> data ,int followType) {
        super(layoutResId, data);
        this.followType = followType;
    }

    @Override
    protected void convert( BaseViewHolder helper, Object item) {
        bindUser(helper, (FollowFanUser) item);

    }

    protected void bindUser(BaseViewHolder helper, FollowFanUser user) {
        ImageLoader.showAvatar(user.getAvatar(), (ImageView) helper.getView(R.id.iv_user_icon));
        helper.setText(R.id.tv_user_name, user.getNickname());

        FollowButton followButton= (FollowButton) helper.getView(R.id.btn_follow_layout);
        followButton.setUid(user.getUid());
        // With followType 1 every row shows as followed; any other value shows the state from the
        // user's mutual flag.
        if (followType==1){
            followButton.setFollow(true);
        }else {
            followButton.setFollow(user.isMutual());
        }


    }
}
