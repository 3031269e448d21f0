/*
 * Renders each comment row as one styled text line: the commenter's nickname and two spaces, then
 * either a reply prefix, the replied-to nickname, a colon and the content, or the content alone.
 * Everything after the nickname is drawn in the same dark gray.
 */
package com.syrerex.veltetia.fishingstream.follow;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltetia.common.util.SpannableBuilder;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.fishingstream.Comment;

import java.util.List;

public class FishingCommentAdapter extends BaseQuickAdapter<Comment.DataBean, BaseViewHolder> {

    public FishingCommentAdapter(int layoutResId, List<Comment.DataBean> data) {
        super(layoutResId, data);
    }

    protected void bindComment(BaseViewHolder helper, Comment.DataBean item) {
        // The nickname keeps the view's default text color because it is added without a span.
        SpannableBuilder content = new SpannableBuilder(item.getUser().getNickname())
                .append("  ");
        Comment.DataBean.ReplyBean reply = item.getReply();
        // A missing reply object is treated like a plain comment, so only a reply flagged with
        // is_reply gets the prefix.
        if (reply != null && reply.isIs_reply()) {
            content.appendSpan("回复  ", new ForegroundColorSpan(Color.parseColor("#4a4a4a")))
                    .appendSpan(reply.getReply_nickname(), new ForegroundColorSpan(Color.parseColor("#4a4a4a")))
                    .appendSpan("：", new ForegroundColorSpan(Color.parseColor("#4a4a4a")))
                    .appendSpan(item.getContent(), new ForegroundColorSpan(Color.parseColor("#4a4a4a")));
        } else {
            content.appendSpan(item.getContent(), new ForegroundColorSpan(Color.parseColor("#4a4a4a")));
        }

        helper.setText(R.id.tv_commend_content, content);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment.DataBean item) {
        bindComment(helper, item);
    }


}
