/*
 * Binds each row of the comment list: avatar, nickname, time and text. A reply gets the nickname
 * of the user it answers put in front of its text. The avatar is registered as a child click
 * target, so the screen that hosts the list handles taps on it.
 */
package com.syrerex.veltetia.fishingstream.detail;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.fishingstream.Comment;
import com.syrerex.veltetia.utils.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comment.DataBean,BaseViewHolder> {
    public CommentAdapter(int layoutResId, List<Comment.DataBean> data) {
        super(layoutResId, data);
    }

    protected void bindComment(BaseViewHolder holder, Comment.DataBean comment) {
        ImageLoader.showAvatar(comment.getUser().getAvatar(),(ImageView) holder.getView(R.id.iv_user_icon));
        String content;
        Comment.DataBean.ReplyBean replyBean = comment.getReply();
        // The prefix is added only when a reply object exists and is flagged as a reply; a null
        // reply or a false flag shows the plain content.
        if (replyBean != null && replyBean.isIs_reply()){
            content = "回复 " + replyBean.getReply_nickname()+"："+ comment.getContent();
        } else {
            content = comment.getContent();
        }
        // addOnClickListener routes avatar taps to the list's child-click listener, so no tap
        // handling lives in this adapter.
        holder.setText(R.id.tv_user_name, comment.getUser().getNickname())
                .setText(R.id.tv_commend_content,content)
                .setText(R.id.tv_commend_time,comment.getComment_time())
                .addOnClickListener(R.id.iv_user_icon);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment.DataBean item) {
        bindComment(helper,item);
    }


}
