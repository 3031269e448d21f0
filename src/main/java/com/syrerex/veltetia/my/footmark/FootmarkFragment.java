/*
 * Shows one user's streams in a two-column staggered grid with pull-to-refresh and paged
 * load-more, and acts as the FishingStreamView that a FishingStreamPresenter reports back to.
 * onViewCreated reads the uid argument, builds the presenter, wires the views and listeners, then
 * starts the first load with the refresh spinner on. The presenter's callbacks then fill, extend
 * or end the list. Each request passes the uid and the same leading argument 3, and load-more
 * pages by the create_at of the last item in the adapter. The listeners share the adapter,
 * presenter and uid, so all three must be set before any listener fires.
 */
package com.syrerex.veltetia.my.footmark;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.litesuits.common.assist.Check;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.util.DensityUtil;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.ToastUtil;
import com.veltetia.common.view.MultipleStatusView;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.fishingstream.all.FishingStreamAdapter;
import com.syrerex.veltetia.fishingstream.all.FishingStreamPresenter;
import com.syrerex.veltetia.fishingstream.all.FishingStreamView;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;


public class FootmarkFragment extends BaseFragment implements FishingStreamView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MultipleStatusView statusView;

    /**
     * Passed to openLoadMore as the adapter's page size; nothing else in this class reads it.
     */
    private int pageSize = 25;
    private FishingStreamAdapter adapter;
    private FishingStreamPresenter presenter;
    private int uid;

    /**
     * Both values go into the fragment's argument Bundle, which Android keeps when it re-creates
     * the fragment; onViewCreated reads uid and initView reads name for the title.
     */
    public static FootmarkFragment newInstance(String name, int uid) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        args.putString("name", name);

        FootmarkFragment fragment = new FootmarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {

        // The title is the name argument followed by a fixed suffix.
        initToolbarWithTitle(getArguments().getString("name") + "的足迹", R.id.toolbar);
        setBackEnabled(true);

        refreshLayout =   (SwipeRefreshLayout) view.findViewById(R.id.content_view);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // 8dp converted to pixels pads all four sides of the grid.
        int padding = DensityUtil.dpToPxByXdpi(getContext(), 8);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter starts with no data; showList later supplies the first page through
        // setNewData.
        adapter = new FishingStreamAdapter(null);
        adapter.openLoadAnimation();
        adapter.openLoadMore(pageSize);
        // Footer view the adapter shows while a load-more request is running.
        View loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_load_more, null);
        adapter.setLoadingView(loadMoreView);
        recyclerView.setAdapter(adapter);

        statusView = (MultipleStatusView) view.findViewById(R.id.multiple_status_view);

    }


    private void initListener(View view) {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page one with the same arguments as the first load in
                // onViewCreated; hideRefreshing stops the spinner afterwards.
                presenter.loadFirstPage(3, uid);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The cursor is the create_at of the adapter's last item, so with 25 items shown
                // the next page is asked for after the item at index 24.
                presenter.loadMore(3, ((FishingStream) adapter.getItem(adapter.getData().size() - 1)).getCreate_at(), uid);
            }

        });

        RecyclerItemClickSupport.attach(recyclerView).setOnItemClickListener(
                new RecyclerItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        // The detail screen is opened by posting a StartFragment object, not by
                        // calling startFragment as LikeFragment does. The load-more footer holds
                        // no stream.
                        if (adapter.getItem(position) == null) return;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StartFragment(FishingStreamDetailFragment.newInstance((FishingStream) adapter.getItem(position))));
                    }
                }
        );

    }

    @Override
    public void showError(int tag, String message) {
        // Errors are only toasted; the list and the status view keep their current state.
        ToastUtil.showToast(message);
    }

    @Override
    public void showList(FishingStreamList streamList) {
        // A null or empty first page switches the status view to empty and leaves the adapter's
        // current items untouched; a later page with items shows the content again.
        if (streamList == null || Check.isEmpty(streamList.getFishing_streams())) {
            statusView.showEmpty();
            return;
        }
        statusView.showContent();
        adapter.setNewData(streamList.getFishing_streams());
    }

    @Override
    public void appendList(FishingStreamList streamList) {
        // Appends after the items already shown, so the last-item cursor used by load-more moves
        // forward with each page.
        adapter.addData(streamList.getFishing_streams());
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);

    }

    @Override
    public void showNoMore() {
        // Ends load-more so the adapter stops asking for further pages.
        adapter.loadComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_footmark, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the item-click support attached in initListener, since the RecyclerView goes
        // away with the view.
        RecyclerItemClickSupport.detach(recyclerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before initListener so the listeners never see a null presenter.
        presenter = new FishingStreamPresenter(this);

        uid = getArguments().getInt("uid");

        initView(view);
        initListener(view);

        // Shows the content layer before the first load; showList switches to the empty layer if
        // nothing comes back.
        statusView.showContent();
        // setRefreshing does not fire onRefresh, so the spinner is turned on by hand and the first
        // load is started explicitly on the next line.
        refreshLayout.setRefreshing(true);
        presenter.loadFirstPage(3, uid);

    }
}
