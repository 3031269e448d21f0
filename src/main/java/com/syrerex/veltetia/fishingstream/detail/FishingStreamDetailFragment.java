/*
 * Shows one fishing post with its author, pictures, gear details, likes and a paged comment list,
 * and lets the user comment, reply, like, edit, delete or report it. The post comes either as a
 * parcel in the arguments or as an id that is fetched first. Either way initViews and
 * bindListeners run before bindContent fills the header that sits above the comments. Each server
 * call goes through ApiClient with an rx Subscriber whose onNext casts the result and hands it to
 * a typed handler. The shared stream field holds the bound post, and an update event replaces it
 * and rebinds everything.
 */
package com.syrerex.veltetia.fishingstream.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.util.DeviceUtil;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.SpannableBuilder;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.fishstream.DeleteFishingStreamEvent;
import com.syrerex.veltetia.event.fishstream.UpdateEvent;
import com.syrerex.veltetia.fishingstream.detail.view.FishInfoRowView;
import com.syrerex.veltetia.login.helper.LoginHelper;
import com.syrerex.veltetia.main.WebViewActivity;
import com.syrerex.veltetia.map.MapDetailActivity;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.MyHomeFragment;
import com.syrerex.veltetia.my.UserListFragment;
import com.syrerex.veltetia.photo.publish.FishingStreamEditFragment;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.AddCommentResult;
import com.syrerex.veltetia.request.bean.fishingstream.Comment;
import com.syrerex.veltetia.request.bean.fishingstream.CommentResult;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamDetail;
import com.syrerex.veltetia.request.bean.fishingstream.LikeResult;
import com.syrerex.veltetia.request.bean.fishingstream.Likes;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.view.FollowButton;
import com.syrerex.veltetia.view.IconFountTextView;
import com.syrerex.veltetia.view.LinearLayoutRecyclerView;
import com.syrerex.veltetia.view.UserNameView;

import java.util.ArrayList;
import java.util.List;

import net.qiujuer.genius.ui.widget.Button;

import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class FishingStreamDetailFragment extends BaseFragment {

    /**
     * The bound post. It is null until the arguments or the detail fetch supply it, and the click
     * handlers and requests all read it, so they rely on a bind having happened.
     */
    private FishingStream stream;
    private RecyclerView commentList;
    private EditText commentInput;
    private TextView commentCountView;
    private Button sendButton;
    private IconFountTextView likeIcon;
    private FollowButton followButton;
    private ImageView avatarView;
    private LinearLayoutRecyclerView picList;
    /**
     * 0 is the value used when no comment is being replied to. Item clicks set it to a comment id,
     * and backspace on the input or a completed post resets it.
     */
    private long replyCommentId = 0;
    private CommentAdapter commentAdapter;
    /**
     * Kept so that bindComments can remove the previous listener before it adds a new one on a
     * rebind.
     */
    private com.chad.library.adapter.base.listener.OnItemChildClickListener commentChildClickListener;
    /**
     * Inflated without a parent and added above the comments. The author, description, picture,
     * gear and stats views are all looked up here, not in the fragment layout.
     */
    private View headerView;
    /**
     * Carries the whole post, so the screen binds at once without a detail request.
     */
    public static FishingStreamDetailFragment newInstance(FishingStream stream) {
        Bundle args = new Bundle();
        args.putParcelable("fishingStream", stream);
        FishingStreamDetailFragment fragment = new FishingStreamDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries only the id, so onViewCreated fetches the detail before anything is bound.
     */
    public static FishingStreamDetailFragment newInstanceById(int id) {
        Bundle args = new Bundle();
        args.putInt("fishingStreamId", id);
        FishingStreamDetailFragment fragment = new FishingStreamDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View v) {
        headerView = LayoutInflater.from(activity).inflate(R.layout.fragment_fish_stream_detail_header, null);

        commentList = (RecyclerView) v.findViewById(R.id.rv_commend_ist);
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts with no data; bindComments later gives it the comments that came with
        // the post.
        commentAdapter = new CommentAdapter(R.layout.fishing_stream_detail_commend_item,null);
        commentAdapter.openLoadAnimation();
        commentAdapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_load_more, null));
        // Load-more pages are 25 items, the same count that loadComments asks the server for.
        commentAdapter.openLoadMore(25);
        commentList.setAdapter(commentAdapter);
        commentAdapter.addHeaderView(headerView);

        initToolbar(R.id.toolbar);
        setBackEnabled(true);

        commentInput = (EditText) v.findViewById(R.id.et_recommend);

        likeIcon = (IconFountTextView) v.findViewById(R.id.tv_like);

        sendButton = (Button) v.findViewById(R.id.btn_send);
        // Stays disabled until the text watcher sees input that is not empty.
        sendButton.setEnabled(false);

        followButton = (FollowButton) headerView.findViewById(R.id.btn_follow_layout);
    }

    private void setLikeColor(IconFountTextView icon, boolean liked) {
        // Uses the accent color when liked and a fixed color otherwise; toggleLike uses this too,
        // after each server reply.
        int likeColor = liked ? getResources().getColor(R.color.colorAccent) : Color.parseColor("#a4aab3");
        icon.setTextColor(likeColor);
    }

    private void bindListeners(View v) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A logged-out user is sent to login instead of posting. The text goes out with
                // the current replyCommentId, which is 0 for a top-level comment.
                if (ModuleRegistry.getUserSession().isLoggedIn()) {
                    addComment(commentInput.getText().toString(), replyCommentId);
                } else {
                    LoginHelper.startLogin(activity);
                }
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every edit, so clearing the text disables the button again.
                sendButton.setEnabled(!com.litesuits.common.assist.Check.isEmpty(s));
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Backspace on an empty input drops the comment being replied to
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && com.litesuits.common.assist.Check.isEmpty(commentInput.getText())) {
                    commentInput.setHint("写评论...");
                    replyCommentId = 0;
                }
                // Returning false leaves the key event unconsumed, so backspace still edits the
                // text as usual.
                return false;
            }
        });
        likeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ModuleRegistry.getUserSession().isLoggedIn()) {
                    toggleLike();
                } else {
                    LoginHelper.startLogin(activity);
                }
            }
        });
        headerView.findViewById(R.id.like_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of users who liked this post.
                start(UserListFragment.newLikeInstance(3, stream.getFishing_stream_id()));
            }
        });

    }

    private void bindContent(View v) {
        // The options menu is switched on only here, after stream is set, because
        // onCreateOptionsMenu reads the author from it.
        setHasOptionsMenu(true);
        bindAuthor(v);
        bindDescription(v);
        bindStats(v);
        bindComments(v);
    }

    private void bindAuthor(View v) {
        avatarView = (ImageView) headerView.findViewById(R.id.iv_user_icon);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(MyHomeFragment.newInstance(stream.getAuthor().getUid()));
            }
        });
        // The avatar click reads stream when it fires, so after an update it opens the new
        // author's page.
        ImageLoader.showAvatar(stream.getAuthor().getAvatar(), avatarView);

        UserNameView userNameView = (UserNameView) headerView.findViewById(R.id.tv_user_name);
        userNameView.setUserName(stream.getAuthor().getNickname(),stream.getAuthor().isCertSuccess());
        ((TextView) headerView.findViewById(R.id.tv_time)).setText(stream.getCreateAtFormat());

        followButton.setUid(stream.getAuthor().getUid());
        followButton.setFollow(stream.getAuthor().isFollowed());


    }

    private void bindDescription(View v) {
        String desc = stream.getInfo().getDesc();
        ((TextView) headerView.findViewById(R.id.tv_desc)).setText(desc);
        // An empty description hides its view, so no blank gap is left in the header.
        headerView.findViewById(R.id.tv_desc).setVisibility(com.litesuits.common.assist.Check.isEmpty(desc) ? View.GONE : View.VISIBLE);

        picList = (LinearLayoutRecyclerView) headerView.findViewById(R.id.recycler_view_pic);
        picList.setLayoutManager(new LinearLayoutManager(getContext()));
        // position in this list indexes the pictures directly, because this adapter has no header.
        final PicAdapter picAdapter = new PicAdapter(stream.getInfo().getPics());
        picList.setAdapter(picAdapter);
        RecyclerItemClickSupport.attach(picList).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                start(PhotoFragment.newInstance(picAdapter.getItem(position)));
            }
        });
        LinearLayout fishInfo = (LinearLayout) headerView.findViewById(R.id.fish_info);
        // Old rows are cleared first because an update event runs bindDescription again, and the
        // rows would otherwise be added a second time.
        fishInfo.removeAllViews();

        // A color span is put on the location text of the row that opens the map.
        SpannableBuilder positionInfo = new SpannableBuilder(stream.getInfo().getLocation(), new ForegroundColorSpan(Color.parseColor("#576b95")));
        View positionRow = FishInfoRowView.createRow(activity, "位置", positionInfo);
        positionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map screen gets the longitude, the latitude and the address text as extras.
                Intent intent = new Intent(activity, MapDetailActivity.class);
                intent.putExtra("lng",stream.getInfo().getLng());
                intent.putExtra("lat",stream.getInfo().getLat());
                intent.putExtra("address",stream.getInfo().getLocation());
                startActivity(intent);
                Log.d(".....", "onClick: "+ stream.getInfo().getLng());
            }
        });
        fishInfo.addView(FishInfoRowView.createRow(activity, "日期", stream.getInfo().getFishingTimeFormat()));
        fishInfo.addView(positionRow);
        // Coded fields become display names through the fishing config. Free-text fields such as
        // the bobber or the baits are shown as stored.
        fishInfo.addView(FishInfoRowView.createRow(activity, "钓法", ModuleRegistry.getFishingConfig().getFishingTypeNames(stream.getInfo().getFishing_type())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "鱼种", ModuleRegistry.getFishingConfig().getFishSpeciesNames(stream.getInfo().getFish_species())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "竿长", ModuleRegistry.getFishingConfig().joinValueNames("rod_length", stream.getInfo().getRod_length())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "调性", ModuleRegistry.getFishingConfig().joinValueNames("tonality", stream.getInfo().getTonality())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "大线线号", ModuleRegistry.getFishingConfig().joinValueNames("main_line_size", stream.getInfo().getMain_line_size())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "子线线号", ModuleRegistry.getFishingConfig().joinValueNames("sub_line_size", stream.getInfo().getSub_line_size())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "钩型", ModuleRegistry.getFishingConfig().joinValueNames("hook_type", stream.getInfo().getHook_type())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "钩号", ModuleRegistry.getFishingConfig().joinValueNames("hook_size", stream.getInfo().getHook_size())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "浮漂", stream.getInfo().getBobber()));
        fishInfo.addView(FishInfoRowView.createRow(activity, "调目", ModuleRegistry.getFishingConfig().joinValueNames("float_scale_without_bait", stream.getInfo().getFloat_scale_without_bait())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "钓目", ModuleRegistry.getFishingConfig().joinValueNames("float_scale_with_bait", stream.getInfo().getFloat_scale_with_bait())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "窝料", stream.getInfo().getBait_attractor()));
        fishInfo.addView(FishInfoRowView.createRow(activity, "手食", stream.getInfo().getBait_hand()));
        fishInfo.addView(FishInfoRowView.createRow(activity, "渔线轮", stream.getInfo().getFishing_reel()));
        fishInfo.addView(FishInfoRowView.createRow(activity, "线组搭配", stream.getInfo().getFishing_line_group()));
        fishInfo.addView(FishInfoRowView.createRow(activity, "渔线", stream.getInfo().getFishing_line()));
        fishInfo.addView(FishInfoRowView.createRow(activity, "饵料", stream.getInfo().getBait()));
        fishInfo.addView(FishInfoRowView.createRow(activity, "竿型", ModuleRegistry.getFishingConfig().joinValueNames("rod_type", stream.getInfo().getRod_type())));
        fishInfo.addView(FishInfoRowView.createRow(activity, "饵型", stream.getInfo().getBait_type()));
    }

    private void bindStats(View v) {
        commentCountView = (TextView) headerView.findViewById(R.id.tv_commend_count);
        // Shows the server total at bind time. Each comment posted here adds one to it in
        // addComment.
        commentCountView.setText(getString(R.string.commend_count, stream.getComments().getTotal()));
        ((TextView) headerView.findViewById(R.id.tv_like_count)).setText(String.valueOf(stream.getLikes().getTotal()));
        // The icon color comes from the liked flag sent with the post, until a like request
        // replaces it.
        setLikeColor(likeIcon, stream.getLikes().isLiked());

        List<Likes.DataBean> users = stream.getLikes().getData();
        List<ImageView> avatars = new ArrayList<>();
        avatars.add((ImageView) headerView.findViewById(R.id.iv_user_icon_1));
        avatars.add((ImageView) headerView.findViewById(R.id.iv_user_icon_2));
        avatars.add((ImageView) headerView.findViewById(R.id.iv_user_icon_3));
        if (!com.litesuits.common.assist.Check.isEmpty(users)) {
            // There are three avatar slots. With five likers only the first three are shown, and
            // with one liker only the first slot is made visible and loaded. This code never hides
            // a slot.
            int count = Math.min(users.size(), 3);
            for (int i = 0; i < count; ++i) {
                Likes.DataBean user = users.get(i);
                avatars.get(i).setVisibility(View.VISIBLE);
                ImageLoader.showAvatar(user.getAvatar(), avatars.get(i));
            }
        }
    }

    private void bindComments(View v) {
        // Shows the comments that came with the post; later pages come through loadComments.
        commentAdapter.setNewData(stream.getComments().getData());
        // bindComments runs again on UpdateEvent, so the listener of the last bind is removed first.
        commentList.removeOnItemTouchListener(commentChildClickListener);
        commentList.addOnItemTouchListener(commentChildClickListener = new com.chad.library.adapter.base.listener.OnItemChildClickListener()
        {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // In CommentAdapter only the avatar is registered for child clicks, so this check
                // is the only case that acts.
                if (view.getId() == R.id.iv_user_icon) {
                    Comment.DataBean comment = commentAdapter.getItem(position);
                    start(MyHomeFragment.newInstance(comment.getUser().getUid()));
                }
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The time of the last comment in the list, the oldest one loaded, is the cursor
                // for the next page.
                loadComments(commentAdapter.getData().get(commentAdapter.getData().size() - 1).getComment_time());
            }
        });
        RecyclerItemClickSupport.attach(commentList).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // The header takes the positions below getHeaderLayoutCount(); they are skipped and
                // the rest are shifted by it to index the comments.
                if (position - commentAdapter.getHeaderLayoutCount() < 0) return;
                Comment.DataBean comment = commentAdapter.getItem(position - commentAdapter.getHeaderLayoutCount());
                // The load-more footer after the comments holds none.
                if (comment == null) return;
                // Remembers which comment is being answered; the send button then posts it as
                // replyCommentId.
                replyCommentId = comment.getComment_id();
                // Clears any draft so the reply starts empty, while the hint names the user being
                // answered.
                commentInput.setText("");
                commentInput.setHint("回复  " + comment.getUser().getNickname());
                commentInput.findFocus();
                DeviceUtil.showKeyboard(activity, commentInput);
            }
        });
    }

    private void loadStream(int id) {
        ApiClient.getInstance().fetchFishingStreamDetail(id, new Subscriber() {
            public void onDetailLoaded(FishingStreamDetail data) {
                // The fetched post becomes stream; the header is bound, and then the first comment
                // page is asked for with an empty cursor.
                stream = data.getDetail();
                bindContent(rootView);
                loadComments("");
            }

            public void onError(Throwable throwable) {
                // On failure only a toast appears; stream stays null and nothing is bound.
                ToastUtil.showToast("获取渔讯失败");
            }

            public void onCompleted() {

            }

            public void onNext(Object data) {
                onDetailLoaded((FishingStreamDetail) data);
            }
        });
    }

    private void deleteStream(final long id) {
        ApiClient.getInstance().deleteFishingStream(id, new Subscriber() {
            public void onDeleteSuccess(String data) {
                ToastUtil.showToast("删除渔讯成功");
                // Posts the deleted id on the default EventBus, then closes this screen.
                org.greenrobot.eventbus.EventBus.getDefault().post(new DeleteFishingStreamEvent(id));
                pop();
            }

            public void onError(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }

            public void onCompleted() {

            }

            public void onNext(Object data) {
                onDeleteSuccess((String) data);
            }
        });
    }

    /**
     * The parameter has the same name as the field, so onCompleted has to reach the field through
     * FishingStreamDetailFragment.this.
     */
    private void addComment(String content, long replyCommentId) {
        ApiClient.getInstance().addComment(stream.getFishing_stream_id(), content, replyCommentId
                , new Subscriber() {
                    public void onCommentAdded(AddCommentResult data) {
                        // The new comment is inserted at index 0, on top of the comments already
                        // loaded.
                        commentAdapter.addData(0, data.getComment());
                        // The server total plus this comment, whether or not every comment is loaded.
                        // With 30 comments on the server and 25 loaded, one new comment shows 31.
                        stream.getComments().setTotal(stream.getComments().getTotal() + 1);
                        commentCountView.setText(getString(R.string.commend_count
                                , stream.getComments().getTotal()));
                    }

                    public void onError(Throwable throwable) {
                        ToastUtil.showToast(throwable.getMessage());
                    }

                    public void onCompleted() {
                        // Clears the input and the reply target and restores the hint only on
                        // completion. After an error the typed text and the target stay in place.
                        commentInput.setText("");
                        FishingStreamDetailFragment.this.replyCommentId = 0;
                        commentInput.setHint("写评论...");
                        DeviceUtil.hideKeyboard(activity, commentInput);
                        ToastUtil.showToast("评论成功");
                    }

                    public void onNext(Object data) {
                        onCommentAdded((AddCommentResult) data);
                    }
                });
    }

    /**
     * Asks for up to 25 comments after lastCommentTime. An empty cursor replaces the list, and any
     * other cursor appends. When fewer than three comments are loaded, including none, it returns
     * without a request, so a post that came with 0 to 2 comments never fetches more.
     */
    private void loadComments(final String lastCommentTime) {
        List<Comment.DataBean> comments = commentAdapter.getData();
        if (com.litesuits.common.assist.Check.isEmpty(comments) || comments.size() < 3) {
            return;
        }
        ApiClient.getInstance().fetchComments(stream.getFishing_stream_id(), lastCommentTime, 25
                , new Subscriber() {
                    public void onCommentsLoaded(CommentResult data) {
                        if (com.litesuits.common.assist.Check.isEmpty(lastCommentTime)) {
                            commentAdapter.setNewData(data.getComments());
                        } else {
                            commentAdapter.addData(data.getComments());
                        }
                        // With a total_count of 20 paging ends and the footer stops. With 40,
                        // load-more stays on and the next scroll to the end asks again.
                        if (data.getTotal_count() <= 25) {
                            commentAdapter.loadComplete();
                        }
                    }

                    public void onError(Throwable throwable) {
                        // Ends paging, so the footer leaves its loading state, and tells the user.
                        commentAdapter.loadComplete();
                        ToastUtil.showToast("获取评论失败");
                    }

                    public void onCompleted() {

                    }

                    public void onNext(Object data) {
                        onCommentsLoaded((CommentResult) data);
                    }
                });
    }

    /**
     * One request serves for both like and unlike. The server's reply sets the stored flag and the
     * icon color.
     */
    private void toggleLike() {
        ApiClient.getInstance().likeFishingStream(stream.getFishing_stream_id(), new Subscriber() {
            public void onLiked(LikeResult data) {
                stream.getLikes().setLiked(data.isLiked());
                setLikeColor(likeIcon, data.isLiked());
            }

            public void onError(Throwable throwable) {
                // No reply arrived, so the flag still holds the state before the tap; true means
                // an unlike failed.
                if (stream.getLikes().isLiked()) {
                    ToastUtil.showToast("取消喜欢失败");
                } else {
                    ToastUtil.showToast("标记喜欢失败");
                }
            }

            public void onCompleted() {
                // onLiked has already run, so the flag holds the new state, and that picks the
                // message.
                if (stream.getLikes().isLiked()) {
                    ToastUtil.showToast("标记喜欢成功");
                } else {
                    ToastUtil.showToast("取消喜欢");
                }
            }

            public void onNext(Object data) {
                onLiked((LikeResult) data);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode shrinks the window for the keyboard so the comment bar stays visible;
        // onDestroyView puts back a different mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_fish_stream_detail, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle args = getArguments();
        // Either key is enough. With neither, an error toast shows and the screen closes before
        // any view is set up.
        if (args == null || !args.containsKey("fishingStream") && !args
                .containsKey("fishingStreamId")) {
            ToastUtil.showToast("信息错误");
            pop();
            return;
        }
        initViews(v);
        bindListeners(v);
        // A post passed as a parcel binds at once; an id goes through loadStream, which binds when
        // the detail arrives.
        if (args.containsKey("fishingStream")) {
            stream = args.getParcelable("fishingStream");
            bindContent(v);
            loadComments("");
        } else {
            loadStream(args.getInt("fishingStreamId"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        RecyclerItemClickSupport.detach(commentList);
        // picList is set only once a stream is bound, which a failed detail load never does.
        if (picList != null) RecyclerItemClickSupport.detach(picList);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSuccess(UpdateEvent event) {
        // The edited post from the event replaces stream, and the header and comments are bound
        // again from it.
        stream = event.getFishingStream();
        bindContent(rootView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The author of the post gets one menu and every other user gets another.
        inflater.inflate(ModuleRegistry.getUserSession().isCurrentUser(stream.getAuthor().getUid()) ? R.menu
                .my_fishing_staeam_detail_menu : R.menu.fishing_staeam_detail_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // complaint opens a report page in a WebView with the author's uid and the post id, edit
        // opens the editor with the current post, and delete asks the server to remove the post.
        if (itemId != R.id.complaint) {
            if (itemId != R.id.edit) {
                if (itemId == R.id.delete) {
                    deleteStream(stream.getFishing_stream_id());
                }
            } else {
                start(FishingStreamEditFragment.newInstance(stream));
            }
        } else {
            WebViewActivity.start(activity, String.format("https://api.fishing-app.example/complaints/?accuse_uid=%1$d&fishing_stream_id=%2$d", stream.getAuthor().getUid(), stream.getFishing_stream_id()));
        }
        // Returns false for every item, including those handled above.
        return false;
    }

}
