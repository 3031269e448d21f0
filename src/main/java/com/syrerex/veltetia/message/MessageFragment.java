/*
 * Shows the user's messages in a paged list, or a login prompt in its place when no session is
 * logged in. A pull to refresh or a login reloads the first page. An idle scroll that ends on the
 * last row fetches more, using the last message's create_at as the cursor. After each load the
 * messages field and the adapter hold one list, so an append through either one shows in both. The
 * loading flag drops any load that starts while another is still running, and tapping a row posts
 * a StartFragment event.
 */
package com.syrerex.veltetia.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltetia.common.base.LazyFragment;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.login.helper.LoginHelper;
import com.syrerex.veltetia.message.adapter.MessageAdapter;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.MyHomeFragment;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.message.MeesageModel;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.Subscriber;

public class MessageFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Null until the first load succeeds; a refresh replaces it with the fetched list and a
     * load-more appends to it.
     */
    private List<MeesageModel> messages;
    private MeesageModel selectedMessage;
    private MessageAdapter messageAdapter;
    private View emptyLayout;
    private View noLoginLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listMessages;
    /**
     * Boxed flag that stays null until onViewCreateLazy sets it false; loadMessages unboxes it, so
     * that assignment must run before any load.
     */
    private Boolean loading;

    //初始化视图及各类事件
    @SuppressWarnings("ConstantConditions")
    private void initViews(View view) {
        // Stays hidden until a load completes with no rows to show.
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        noLoginLayout = view.findViewById(R.id.no_login_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        listMessages = (ListView) view.findViewById(R.id.list_messages);
        // A pull always reloads from the first page rather than appending.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadMessages(false);
            }
        });
        // messages is still null here; the adapter reports 0 rows until setMessages gives it a
        // list.
        messageAdapter = new MessageAdapter(context, messages);
        listMessages.setAdapter(messageAdapter);
        listMessages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否是滑到底部
                        // An empty list has no last message to page from, so it is never at the bottom.
                        if (absListView.getCount() > 0 && absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            loadMessages(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        messageAdapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter's own row, so it indexes the same list the
                // adapter is showing.
                selectedMessage = messages.get(position);
                // Type 1 messages open the sender's home page. All other types open the fishing
                // stream detail, when the message still carries its stream.
                if (selectedMessage.getType() == 1) {
                    //类型为1进入用户主页
                    String uid = selectedMessage.getUser().get("uid").toString();
                    // The uid is parsed as a double and then truncated, so a value printing as
                    // 42.0 opens user 42.
                    EventBus.getDefault().post(new StartFragment(MyHomeFragment.newInstance((int) Double.parseDouble(uid))));
                } else if (selectedMessage.getFishing_stream() != null) {
                    //其他则进入钓场详情
                    String streamId = selectedMessage.getFishing_stream().get("fishing_stream_id").toString();
                    // Same double-then-int parse as the uid: a stream id printing as 7.0 becomes
                    // 7.
                    EventBus.getDefault().post(new StartFragment(FishingStreamDetailFragment.newInstanceById((int) Double.parseDouble(streamId))));
                }
            }
        });
    }

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MessageFragment() {
    }

    /**
     * Only switches which of the two layouts is visible; it neither loads nor clears messages.
     */
    private void refreshLoginState() {
        if (ModuleRegistry.getUserSession().isLoggedIn()) {
            this.showMessageList();
        } else {
            this.showLoginPrompt();
        }
    }


    private void showMessageList() {

        noLoginLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void showLoginPrompt() {

        noLoginLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_message_main, container, false);
    }


    public void loadMessages(final Boolean loadMore) {
        // A load is already running, so this stops the spinner a pull just started and drops the
        // request instead of queueing it.
        if (loading) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // Set before the request so a scroll or pull during it takes the branch above;
            // onCompleted and onError both reset it.
            loading = true;
            // Stays null for a refresh; only a load-more supplies a cursor.
            String updateTime = null;

            if (loadMore) {
                // The cursor comes from the last row, e.g. with 20 rows shown it is
                // messages.get(19).getCreate_at().
                updateTime = messages.get(messages.size() - 1).getCreate_at();
            }

            ApiClient.getInstance().fetchMessages(20, updateTime, new Subscriber<List<MeesageModel>>() {
                public void onCompleted() {
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    // Decided from the adapter's count after the whole response, so a refresh that
                    // returns no rows shows the empty layout.
                    emptyLayout.setVisibility(messageAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                }

                // Errors only clear the flag and the spinner; the list and the empty layout keep
                // their previous state.
                public void onError(Throwable e) {
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }

                public void onNext(List<MeesageModel> newMessages) {
                    // A null page leaves the current list untouched.
                    if (newMessages == null) {
                        return;
                    }

                    if (loadMore) {
                        for (MeesageModel message : newMessages) {
                            messages.add(message);
                        }
                    } else {
                        // Replaces the reference instead of clearing it, so the adapter has to be
                        // pointed at the new list below.
                        messages = newMessages;
                    }

                    messageAdapter.setMessages(messages);
                    // setMessages does not notify, so this redraw is required.
                    messageAdapter.notifyDataSetChanged();
                    Log.d("Test", "onNext: " + newMessages.toString());
                }
            });
        }
    }

    //登录状态
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        refreshLoginState();
        // Loads the first page on every lazy start, after the layouts have been switched for the
        // current session.
        loadMessages(false);
    }

    @Override
    protected void onViewCreateLazy(View contentView, Bundle savedInstanceState) {
        super.onViewCreateLazy(contentView, savedInstanceState);
        this.loading = false;

        //初始化消息列表布局
        this.initViews(contentView);
        // initViews has to run first, because refreshLoginState works on the views it finds.
        this.refreshLoginState();
        if (ModuleRegistry.getUserSession().isLoggedIn()) {
            this.loadMessages(false);
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        refreshLoginState();
        //清空列表
        if (messageAdapter.getMessages() != null) {
            // Clears the list in place; after any load that is also the fragment's messages list,
            // so both empty until the next load.
            messageAdapter.clearMessages();
        }
    }

    // a login restored after this page was made shows the list as well
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        refreshLoginState();
        loadMessages(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The login button is the only view that initViews registers with this listener.
                LoginHelper.startLogin(context);
                break;
            default:
                break;
        }
    }
}
