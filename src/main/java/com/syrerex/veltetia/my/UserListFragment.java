/*
 * Shows a paged user list: the follows or fans of a user, or the users who liked a fishing stream,
 * chosen by listType from the arguments. Both adapters are built up front, but only the one
 * matching listType gets the load-more listener. A first page (empty cursor) replaces that
 * adapter's data and attaches it to the RecyclerView. Later pages pass the create_at of the last
 * loaded item as the cursor and are appended. Pull-to-refresh starts again from the empty cursor,
 * and tapping a user opens that user's MyHomeFragment.
 */
package com.syrerex.veltetia.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.litesuits.common.assist.Check;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.my.adapter.FollowFanAdapter;
import com.syrerex.veltetia.my.adapter.LikeUserAdapter;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.LikeUserResult;
import com.syrerex.veltetia.request.bean.user.FanListResult;
import com.syrerex.veltetia.request.bean.user.FollowFanUser;
import com.syrerex.veltetia.request.bean.user.FollowListResult;

import rx.Subscriber;

public class UserListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FollowFanAdapter userAdapter;
    private LikeUserAdapter likeAdapter;
    /**
     * Used only when listType is 3; when the argument is missing it reads as 0.
     */
    private long fishingStreamId;
    // 1 = follows, 2 = fans, 3 = likes of a fishing stream
    private int listType = 1;
    /**
     * Used only for listType 1 and 2; when the argument is missing it reads as 0.
     */
    private int userId;


    private void setRefreshing(boolean refresh) {
        refreshLayout.setRefreshing(refresh);
    }

    /**
     * Stores no stream id, so fishingStreamId reads 0 for this instance.
     */
    public static UserListFragment newFollowFanInstance(int listType, int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("argsKeyListType", listType);
        bundle.putInt("argsKeyUid", userId);

        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores no uid, so userId reads 0 for this instance.
     */
    public static UserListFragment newLikeInstance(int listType, long fishingStreamId) {
        Bundle bundle = new Bundle();
        bundle.putInt("argsKeyListType", listType);
        bundle.putLong("argsKeyFishingStreamId", fishingStreamId);

        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both adapters start with null data and a load-more page size of 25, matching the page size
     * in the requests. Neither is attached here, so the list stays empty until the first page
     * arrives.
     */
    private void initViews(View view) {
        initToolbar(R.id.toolbar);
        setBackEnabled(true);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Takes listType at construction, so listType must already hold the argument value.
        userAdapter = new FollowFanAdapter(R.layout.follow_fan_list_user_item, null, listType);
        userAdapter.openLoadAnimation();
        userAdapter.openLoadMore(25);
        View loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_load_more, null);
        userAdapter.setLoadingView(loadMoreView);

        likeAdapter = new LikeUserAdapter(null);
        likeAdapter.openLoadAnimation();
        likeAdapter.openLoadMore(25);

        View likeLoadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_load_more, null);
        likeAdapter.setLoadingView(likeLoadMoreView);

    }

    /**
     * Sets the starting title. For follows and fans it is replaced by a title with the count once
     * the first page arrives.
     */
    private void updateTitle() {
        if (listType == 1) {
            toolbar.setTitle("关注");
        } else if (listType == 2) {
            toolbar.setTitle("粉丝");
        } else if (listType == 3) {
            toolbar.setTitle("喜欢");
        }
    }

    private void bindListeners(View view) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        (listType == 3 ? likeAdapter : userAdapter).setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (listType == 1) {
                    // The cursor is the create_at of the last item loaded so far. Example: after a
                    // 25-item first page, it is taken from item 24.
                    FollowFanUser follow = (FollowFanUser) userAdapter.getItem(userAdapter.getData().size() - 1);
                    loadFollows(follow.getCreate_at());
                } else if (listType == 2) {
                    FollowFanUser follow = (FollowFanUser) userAdapter.getItem(userAdapter.getData().size() - 1);
                    loadFans(follow.getCreate_at());
                } else {
                    LikeUserResult.LikesUser like = (LikeUserResult.LikesUser) likeAdapter.getItem(likeAdapter.getData().size() - 1);
                    loadLikes(like.getCreate_at());
                }
            }
        });

        RecyclerItemClickSupport.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {

                // Opens the tapped user's profile by uid, taking the item from the adapter that
                // matches listType. The load-more footer holds no user.
                if(listType == 3) {
                    LikeUserResult.LikesUser likesUser = (LikeUserResult.LikesUser) likeAdapter.getItem(position);
                    if (likesUser != null) start(MyHomeFragment.newInstance(likesUser.getUid()));
                } else {
                    FollowFanUser user = (FollowFanUser) userAdapter.getItem(position);
                    if (user != null) start(MyHomeFragment.newInstance(user.getUid()));
                }
            }
        });
    }

    /**
     * An empty cursor asks for the first page; the on-loaded handlers use it to tell a refresh
     * from an append.
     */
    private void refreshList() {
        if (listType == 1) {
            loadFollows("");
        } else if(listType == 2) {
            loadFans("");
        } else {
            loadLikes("");
        }
    }

    /**
     * onCompleted does nothing. The spinner is cleared by onFollowsLoaded on a first page, or by
     * onError.
     */
    public void loadFollows(final String lastId) {
        ApiClient.getInstance().fetchFollowList(userId, lastId, 25, new Subscriber<FollowListResult>() {
            @Override
            public void onNext(FollowListResult result) {
                onFollowsLoaded(lastId, result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                setRefreshing(false);
                ToastUtil.showToast(e.getMessage());
            }
        });
    }

    private void onFollowsLoaded(final String lastId, final FollowListResult result) {
        // First page: the data is replaced and the adapter attached. Example: a total of 40 gives
        // a title of 40 followed by the suffix.
        if (Check.isEmpty(lastId)) {
            setRefreshing(false);
            userAdapter.setNewData(result.getFollows());
            recyclerView.setAdapter(userAdapter);

            toolbar.setTitle(result.getTotal_count() + "个关注");
        } else {
            // A later page is appended to what is already loaded.
            userAdapter.addData(result.getFollows());
            // total_count counts the items from the cursor on, so 25 or fewer fit in this page.
            if (result.getTotal_count() <= 25) {
                userAdapter.loadComplete();
            }
        }
    }

    public void loadFans(final String lastId) {
        ApiClient.getInstance().fetchFanList(userId, lastId, 25, new Subscriber<FanListResult>() {
            @Override
            public void onNext(FanListResult result) {
                onFansLoaded(lastId, result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                setRefreshing(false);
                ToastUtil.showToast(e.getMessage());
            }
        });
    }

    /**
     * Works like onFollowsLoaded, but with the fan list and the fan title suffix.
     */
    private void onFansLoaded(final String lastId, final FanListResult result) {
        if (Check.isEmpty(lastId)) {
            setRefreshing(false);
            userAdapter.setNewData(result.getFans());
            recyclerView.setAdapter(userAdapter);

            toolbar.setTitle(result.getTotal_count() + "个粉丝");
        } else {
            userAdapter.addData(result.getFans());
            if (result.getTotal_count() <= 25) {
                userAdapter.loadComplete();
            }
        }
    }

    public void loadLikes(final String lastId) {
        ApiClient.getInstance().fetchFishingStreamLikes(fishingStreamId, lastId, 25, new Subscriber<LikeUserResult>() {
            @Override
            public void onNext(LikeUserResult result) {
                onLikesLoaded(lastId, result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                setRefreshing(false);
                ToastUtil.showToast(e.getMessage());
            }
        });
    }


    /**
     * Works like the other handlers, but sets no count title, so the title stays as updateTitle
     * set it.
     */
    private void onLikesLoaded(final String lastId, final LikeUserResult result) {
        if (Check.isEmpty(lastId)) {
            setRefreshing(false);
            likeAdapter.setNewData(result.getLikes());
            recyclerView.setAdapter(likeAdapter);

        } else {
            likeAdapter.addData(result.getLikes());
            if (result.getTotal_count() <= 25) {
                likeAdapter.loadComplete();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_user, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the item click listener that bindListeners attached.
        RecyclerItemClickSupport.detach(recyclerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before initViews and bindListeners, which use listType to build FollowFanAdapter
        // and to pick the adapter that gets the load-more listener.
        listType = getArguments().getInt("argsKeyListType");
        userId = getArguments().getInt("argsKeyUid");
        fishingStreamId = getArguments().getLong("argsKeyFishingStreamId");

        initViews(view);
        bindListeners(view);
        updateTitle();
        // Shows the spinner until the first page or an error clears it.
        setRefreshing(true);
        refreshList();


    }
}
