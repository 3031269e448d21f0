/*
 * Shows the full stream list in a two-column staggered grid with pull-to-refresh and paged
 * loading, acting as the FishingStreamView for a FishingStreamPresenter. When the lazy view is
 * created it builds the grid and adapter, wires the listeners, shows the refresh spinner and
 * requests the first page; the presenter answers through showList, appendList, hideRefreshing,
 * showNoMore or showError. Load-more passes the create_at of the last loaded item as its cursor,
 * and item clicks post a StartFragment event for the detail page.
 */
package com.syrerex.veltetia.fishingstream.all;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltetia.common.base.LazyFragment;
import com.veltetia.common.util.DensityUtil;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

public class FishingStreamListFragment extends LazyFragment implements FishingStreamView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FishingStreamAdapter adapter;
    private FishingStreamPresenter presenter;

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Undoes the RecyclerItemClickSupport.attach done in initListeners, once the view goes
        // away.
        RecyclerItemClickSupport.detach(recyclerView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refresh_recycler_view, container, false);
    }

    @Override
    protected void onViewCreateLazy(View contentView, Bundle savedInstanceState) {
        super.onViewCreateLazy(contentView, savedInstanceState);

        // The presenter must exist before initListeners, whose callbacks call it.
        presenter = new FishingStreamPresenter(this);

        // initListeners uses the refreshLayout and adapter set here, so this call must come first.
        initRecyclerView(contentView);

        initListeners(contentView);

        // setRefreshing(true) does not fire onRefresh, so the spinner is shown by hand here and
        // cleared by hideRefreshing when the request completes or fails.
        refreshLayout.setRefreshing(true);

        // Option 0 and uid 0 are the same arguments used by pull-to-refresh and load-more.
        presenter.loadFirstPage(0, 0);

    }

    private void initRecyclerView(View contentView) {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        // 8dp converted to pixels pads all four sides of the grid.
        int padding = DensityUtil.dpToPxByXdpi(getContext(), 8);
        recyclerView.setPadding(padding, padding, padding, padding);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // The adapter starts without data; showList fills it through setNewData.
        adapter = new FishingStreamAdapter(null);
        adapter.openLoadAnimation();
        // 25 matches the page size the presenter sends with each request.
        adapter.openLoadMore(25);
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_load_more, null));

        recyclerView.setAdapter(adapter);
    }

    private void initListeners(View contentView) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadFirstPage(0, 0);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The last loaded item supplies the paging cursor, so load-more assumes the list
                // already holds at least one stream.
                FishingStream item = (FishingStream) adapter.getItem(adapter.getData().size() - 1);

                // The last item's create_at is passed as createTime, the cursor for the next page.
                presenter.loadMore(0, item.getCreate_at(), 0);
            }
        });

        RecyclerItemClickSupport.attach(recyclerView)
                .setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, int position, View v) {
                        // Posts a StartFragment event instead of starting the detail fragment
                        // here. The load-more footer holds no stream.
                        if (adapter.getItem(position) == null) return;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StartFragment(
                                FishingStreamDetailFragment.newInstance((FishingStream) adapter.getItem(position))));
                    }
                });
    }

    /**
     * No arguments are stored; the bundle is set so getArguments is not null.
     */
    public static FishingStreamListFragment newInstance() {
        Bundle args = new Bundle();
        FishingStreamListFragment fragment = new FishingStreamListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void showError(int code, String msg) {
        // The code argument is ignored; the presenter always passes 0.
        ToastUtil.showToast(msg);
    }

    @Override
    public void showList(FishingStreamList fishingStreamList) {
        // Replaces the whole list, so a refresh drops pages loaded before it.
        adapter.setNewData(fishingStreamList.getFishing_streams());
    }

    @Override
    public void appendList(FishingStreamList fishingStreamList) {
        // Appends a page after the current items, keeping earlier pages.
        adapter.addData(fishingStreamList.getFishing_streams());
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }


    @Override
    public void showNoMore() {
        // The presenter calls this when a page is empty or total_count is at most 25, ending the
        // adapter's load-more state.
        adapter.loadComplete();
    }
}
