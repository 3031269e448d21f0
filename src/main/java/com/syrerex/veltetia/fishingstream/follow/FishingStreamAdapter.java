/*
 * Binds each followed fishing-stream post to a reused row: author avatar, name and time, an
 * optional description and fishing type, a picture, like and comment counts, up to three liker
 * avatars, and a nested list of recommended comments. convert calls bindItem, which runs the four
 * bind steps in order. Tapping the like button sends a request, and the response writes the
 * returned liked state into the bound FishingStream before redrawing the button, so later binds of
 * the same post show it. Tapping a nested comment posts a StartDetailEvent on the default EventBus
 * rather than navigating directly.
 */
package com.syrerex.veltetia.fishingstream.follow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.assist.Check;
import com.jalriro.widget.AspectRatioImageView;
import com.veltetia.common.util.DeviceUtil;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.fishstream.StartDetailEvent;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.Pic;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.LikeResult;
import com.syrerex.veltetia.request.bean.fishingstream.Likes;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.view.IconFountTextView;
import com.syrerex.veltetia.view.UserNameView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FishingStreamAdapter extends BaseQuickAdapter<FishingStream, BaseViewHolder> {

    public FishingStreamAdapter(int layoutResId, List<FishingStream> data) {
        super(layoutResId, data);
    }

    /**
     * The liked state picks both the icon glyph and the color (accent when liked, black
     * otherwise). It is used by both the initial bind and the like-request response.
     */
    private void bindLikeButton(final BaseViewHolder holder, boolean isLike) {
        ((IconFountTextView) holder.getView(R.id.btn_like)).setIconText(isLike ? "e918" : "e919");
        ((IconFountTextView) holder.getView(R.id.btn_like)).setTextColor(mContext.getResources().getColor(isLike ? R.color.colorAccent : R.color.black));
    }


    private void bindAuthor(BaseViewHolder helper, FishingStream item) {
        ImageLoader.showAvatar(item.getAuthor().getAvatar(), (ImageView) helper.getView(R.id.iv_user_icon));
        ((UserNameView) helper.getView(R.id.tv_user_name)).setUserName(item.getAuthor().getNickname(), item.getAuthor().isCertSuccess());
        helper.setText(R.id.tv_time, item.getCreateAtFormat());
    }

    private void bindContent(BaseViewHolder helper, FishingStream item) {
        String content = item.getInfo().getDesc();
        // The description is hidden with GONE when it is empty, so it takes no space in the row.
        helper.getView(R.id.tv_desc).setVisibility(Check.isEmpty(content) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_desc, content);

        String fishingType = ModuleRegistry.getFishingConfig().getFishingTypeNames(item.getInfo().getFishing_type());
        helper.setText(R.id.tv_fishing_type, fishingType);
        // The type label is shown only when the configured name lookup returns non-empty text.
        helper.setVisible(R.id.tv_fishing_type, !Check.isEmpty(fishingType));

        Pic pic = item.getInfo().getPic();
        AspectRatioImageView imageView = (AspectRatioImageView) helper.getView(R.id.iv_pic);
        // The picture's pixel width and height are passed as the view's ratio values, and the
        // image URL is requested for the device's screen width.
        imageView.setWidthRatio(pic.getWidth());
        imageView.setHeightRatio(pic.getHeight());
        ImageLoader.showImage(pic.getUrl(DeviceUtil.getScreenWidth(mContext)), imageView);
    }

    private void bindLikesAndComments(final BaseViewHolder holder, final FishingStream stream) {
        // likes and comments
        holder.setText(R.id.tv_commend_count, mContext.getString(R.string.follow_item_commend_count, stream.getComments().getTotal()))
                .setText(R.id.tv_like_count, String.valueOf(stream.getLikes().getTotal()));
        bindLikeButton(holder, stream.getLikes().isLiked());
        List<Likes.DataBean> likes = stream.getLikes().getData();
        List<ImageView> icons = new ArrayList<>();
        ImageView imageView1 = holder.getView(R.id.iv_user_icon_1);
        ImageView imageView2 = holder.getView(R.id.iv_user_icon_2);
        ImageView imageView3 = holder.getView(R.id.iv_user_icon_3);

        // All three slots are hidden first because the row view is reused. Without this, avatars
        // from an earlier post with more likes would stay visible.
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);

        icons.add(imageView1);
        icons.add(imageView2);
        icons.add(imageView3);

        if (!Check.isEmpty(likes)) {
            // At most three liker avatars are shown. For example, 5 likes fill slots 1 to 3, while
            // 2 likes fill slots 1 and 2 and leave slot 3 hidden.
            int N = Math.min(likes.size(), 3);
            for (int i = 0; i < N; i++) {
                Likes.DataBean item = likes.get(i);
                icons.get(i).setVisibility(View.VISIBLE);
                ImageLoader.showAvatar(item.getAvatar(), icons.get(i));
            }
        }

        // click listeners
        holder.setOnClickListener(R.id.btn_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance().likeFishingStream(stream.getFishing_stream_id(), new Subscriber<LikeResult>() {
                    @Override
                    public void onCompleted() {
                        // This runs after onNext, so isLiked already holds the state returned by
                        // the request and picks the matching success toast.
                        if (stream.getLikes().isLiked()) {
                            ToastUtil.showToast("标记喜欢成功");
                        } else {
                            ToastUtil.showToast("取消喜欢");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No new state arrived, so the stored state tells which action failed: if
                        // the post was liked, the request was removing the like.
                        if (stream.getLikes().isLiked()) {
                            ToastUtil.showToast("取消喜欢失败");
                        } else {
                            ToastUtil.showToast("标记喜欢失败");
                        }
                    }

                    @Override
                    public void onNext(LikeResult likeResult) {
                        // The result is written into the model as well as the button, so rebinding
                        // this post later keeps the new state.
                        stream.getLikes().setLiked(likeResult.isLiked());
                        bindLikeButton(holder, likeResult.isLiked());
                    }
                });
            }
        });
    }

    private void bindCommentList(BaseViewHolder helper, final FishingStream item) {
        // 推荐的评论列表
        RecyclerView recyclerView = ((RecyclerView) helper.getView(R.id.rv_commend_ist));
        // The row view is reused, so click support from its previous bind is detached before a new
        // one is attached.
        RecyclerItemClickSupport.detach(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A fresh comment adapter is created on every bind, backed by this post's recommended
        // comment list.
        recyclerView.setAdapter(new FishingCommentAdapter(R.layout.fishing_stream_recommend_commend_item, item.getComments().getData()));
        RecyclerItemClickSupport.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                // Any tap on a nested comment opens the whole post. The fragment's
                // onCommentListClick subscribes to this event.
                EventBus.getDefault().post(new StartDetailEvent(item));
            }
        });
    }

    protected void bindItem(BaseViewHolder helper, FishingStream item) {
        bindAuthor(helper, item);
        bindContent(helper, item);
        bindLikesAndComments(helper, item);
        bindCommentList(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, FishingStream item) {
        bindItem(helper, item);
    }


}
