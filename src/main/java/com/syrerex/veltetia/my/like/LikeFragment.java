/*
 * Lists streams that a user liked, or streams given as an explicit id list, in the same two-column
 * grid with pull-to-refresh, and acts as the LikeView that LikePresenter calls back. The factory
 * used decides the mode: newInstance stores a uid, while newInstanceWithIds stores ids and leaves
 * uid at its default of 0. loadData picks loadByUid when uid is positive and loadByIds otherwise,
 * for both the first load and each refresh. Load-more sends the uid and the last item's create_at
 * as the cursor. A non-empty id list has load-more closed before the adapter is attached.
 */
package com.syrerex.veltetia.my.like;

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
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.all.FishingStreamAdapter;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

import java.util.ArrayList;


public class LikeFragment extends BaseFragment implements LikeView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private FishingStreamAdapter adapter;
    private LikePresenter presenter;
    private int uid;
    /**
     * Explicit stream ids from newInstanceWithIds; null when the fragment was built with a uid.
     */
    private ArrayList<Integer> ids;

    public static LikeFragment newInstance(String name, int uid) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        args.putString("name", name);
        LikeFragment fragment = new LikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No uid is stored, so onViewCreated reads 0 and loadData takes the id path.
     */
    public static LikeFragment newInstanceWithIds(String name, ArrayList<Integer> ids) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("ids", ids);
        args.putString("name", name);
        LikeFragment fragment = new LikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        int padding = DensityUtil.dpToPxByXdpi(getContext(), 8);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new FishingStreamAdapter(null);
        adapter.openLoadAnimation();
        // Page size 25 matches the count LikePresenter asks for per page.
        adapter.openLoadMore(25);
        View loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_load_more, null);
        adapter.setLoadingView(loadMoreView);
        // A fixed id list is fetched in a single query, so load-more is ended before the adapter
        // is attached.
        if (!Check.isEmpty(ids)) {
            adapter.loadComplete();
        }
        recyclerView.setAdapter(adapter);

    }

    private void initListener(View view) {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Cursor paging by the last item's create_at, together with the current uid.
                presenter.loadMore(uid, ((FishingStream) adapter.getItem(adapter.getData().size()-1)).getCreate_at());
            }
        });


        RecyclerItemClickSupport.attach(recyclerView).setOnItemClickListener(

                new RecyclerItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        // The load-more footer below the last stream holds no stream.
                        if (adapter.getItem(position) == null) return;
                        start(FishingStreamDetailFragment.newInstance((FishingStream) adapter.getItem(position)));
                    }
                }
        );

    }

    private void loadData() {
        // uid is 0 for a fragment made by newInstanceWithIds, because onViewCreated reads it with
        // a default of 0.
        if (uid > 0) {
            presenter.loadByUid(uid);
        } else {
            presenter.loadByIds(ids);
        }
    }

    @Override
    public void showError(int tag, String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showStreams(FishingStreamList streamList) {
        // Replaces every item, so a refresh drops any pages that load-more added.
        adapter.setNewData(streamList.getFishing_streams());
    }

    @Override
    public void appendStreams(FishingStreamList streamList) {
        // LikePresenter only calls this with a non-empty page, which goes after the existing
        // items.
        adapter.addData(streamList.getFishing_streams());
    }

    @Override
    public void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadMoreEnd() {
        // Stops further load-more requests; it is called on an empty page or when total_count is
        // 25 or less.
        adapter.loadComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_fish_stream, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the item-click support attached in initListener before the view goes away.
        RecyclerItemClickSupport.detach(recyclerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // set toolbar title
        String name = getArguments().getString("name");
        // When Check.isEmpty(name) holds, the toolbar is set up without a custom title.
        if (Check.isEmpty(name)) {
            initToolbar(R.id.toolbar);
        } else {
            initToolbarWithTitle(name + "喜欢的渔讯", R.id.toolbar);
        }
        setBackEnabled(true);

        presenter = new LikePresenter(this);

        // The default of 0 marks id mode for loadData.
        uid = getArguments().getInt("uid", 0);
        ids = getArguments().getIntegerArrayList("ids");

        // Runs after uid and ids are read, because initView checks ids to decide whether to close
        // load-more.
        initView(view);
        initListener(view);

        // Set by hand because setRefreshing does not fire onRefresh; hideRefresh clears it when
        // the request ends.
        refreshLayout.setRefreshing(true);
        loadData();

    }
}
