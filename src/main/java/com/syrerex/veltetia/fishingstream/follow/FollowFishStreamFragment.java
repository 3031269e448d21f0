/*
 * Shows the follow feed of fishing-stream posts in a lazily created tab, gated on login.
 * onViewCreateLazy builds the presenter, views and listeners, then either shows a login prompt or
 * starts a load. Before that point presenter is null, and onLoginSuccess and onLogout use this to
 * do nothing. Swipe-to-refresh asks the presenter for the first page, and reaching the end of the
 * list asks for the next page using the last post's create_at as the cursor. The presenter reports
 * back through the FollowStreamView methods. Tapping a post or one of its nested comments opens
 * the detail fragment by posting StartFragment on EventBus.
 */
package com.syrerex.veltetia.fishingstream.follow;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.litesuits.common.assist.Check;
import com.veltetia.common.base.LazyFragment;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.ToastUtil;
import com.veltetia.common.view.MultipleStatusView;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.event.fishstream.StartDetailEvent;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.login.helper.LoginHelper;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowFishStreamFragment extends LazyFragment implements FollowStreamView {

    private FollowStreamPresenter presenter;
    private MultipleStatusView statusView;
    private FishingStreamAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View loginLayout;

    /**
     * Hides the login prompt and re-enables swipe refresh; the status view's state is left to the
     * caller.
     */
    private void showListView() {
        loginLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
    }

    /**
     * Swipe refresh is disabled, so pulling on the prompt starts no request.
     */
    private void showLoginPrompt() {
        statusView.hideAll();
        loginLayout.setVisibility(View.VISIBLE);
        refreshLayout.setEnabled(false);
    }

    private void openDetail(FishingStream stream) {
        EventBus.getDefault().post(new StartFragment(FishingStreamDetailFragment.newInstance(stream)));
    }

    private void initViews(View view) {
        statusView = (MultipleStatusView) view.findViewById(R.id.multiple_status_view);
        statusView.showContent();

        loginLayout = view.findViewById(R.id.login_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.content_view);


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext()).build());

        // The adapter starts with no data; rows arrive through showList and appendList.
        adapter = new FishingStreamAdapter(R.layout.fishing_stream_follow_item, null);
        adapter.openLoadAnimation();
        // The load-more page size matches the 25 items per request that the presenter asks for.
        adapter.openLoadMore(25);
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_load_more, null));
        recyclerView.setAdapter(adapter);
    }

    private void initListeners(View view) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // The cursor is the create_at of the last loaded post. For example, after a first
                // page of 25, the 25th post's timestamp is sent with the next request.
                presenter.loadMore(adapter.getItem(adapter.getData().size() - 1).getCreate_at());
            }
        });

        RecyclerItemClickSupport.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                FishingStream item = adapter.getItem(position);
                // The load-more footer holds no stream.
                if (item != null) openDetail(item);
            }
        });

        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startLogin(activity);
            }
        });
    }

    public static FollowFishStreamFragment newInstance() {
        Bundle args = new Bundle();

        FollowFishStreamFragment fragment = new FollowFishStreamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logged-in users get the list and an immediate load through onLoginSuccess; everyone else
     * sees the prompt.
     */
    private void loadIfLoggedIn() {
        if (ModuleRegistry.getUserSession().isLoggedIn()) {
            showListView();
            onLoginSuccess();
        } else {
            showLoginPrompt();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_fish_stream, container, false);
    }

    @Override
    public void showError(int code, String msg) {
        showToast(msg);
    }

    @Override
    public void showList(FishingStreamList list) {
        // A null response or an empty list shows the empty state and leaves the adapter's previous
        // rows in place.
        if (list == null || Check.isEmpty(list.getFishing_streams())) {
            statusView.showEmpty();
        } else {
            statusView.showContent();
            adapter.setNewData(list.getFishing_streams());
        }
    }

    @Override
    public void onLoginSuccess() {
        // Until the tab is first shown its views and presenter do not exist; loadIfLoggedIn runs
        // then.
        if (presenter == null) return;
        // The rows are cleared first so the old feed is not shown while the refresh runs.
        adapter.setNewData(null);
        statusView.showContent();
        showListView();
        // The spinner appears at once, but the request goes out 200 ms later on the root view's
        // queue. The presenter's callbacks hide the spinner.
        showRefreshing();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refresh();
            }
        }, 200);
    }

    @Override
    protected void onViewCreateLazy(View rootView, Bundle savedInstanceState) {
        super.onViewCreateLazy(rootView, savedInstanceState);
        presenter = new FollowStreamPresenter(this);
        initViews(rootView);
        initListeners(rootView);

        // This must run after the views and presenter exist, because onLoginSuccess returns early
        // while presenter is null.
        loadIfLoggedIn();
    }

    @Override
    public void appendList(FishingStreamList list) {
        // The only caller is loadMore's non-empty branch, so the list here is never null.
        adapter.addData(list.getFishing_streams());
    }

    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Before the lazy view is created, there is no prompt to show.
        if (presenter == null) return;
        showLoginPrompt();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Removes the item click support attached in initListeners.
        RecyclerItemClickSupport.detach(recyclerView);
    }

    @Override
    public void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showNoMore() {
        // Called when the presenter finds no further page.
        adapter.loadComplete();
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }


    @Subscribe
    public void onCommentListClick(StartDetailEvent event) {
        openDetail(event.getFishingStream());
    }
}
