/*
 * Lists one user's recorded videos in a recycler view with pull-to-refresh and automatic paging,
 * and sets up the list only when the fragment is first visible. onCreateView inflates the root
 * once and reuses it; lazyLoad then builds the adapter and swipe layout and requests the first
 * page through VideoHelper.getVideoList, whose replies in mHandler_video either replace or extend
 * the list. Later pages use the create time of the last item as the cursor, and mLoadingLock stops
 * a new page request while one is pending. Tapping an item starts a two-step chain, live info then
 * socket token, that ends in opening the player.
 */
package tv.quateza.frag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import tv.quateza.R;
import tv.quateza.activity.player.VideoPlayerActivity;
import tv.quateza.adapter.VideoAdapter;
import tv.quateza.data.entity.LiveItemEntity;
import tv.quateza.data.result.LiveInfoRes;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.VideoHelper;
import tv.quateza.net.NetHelper;

/**
 * isVisible, mLoadingLock, mHasMore and PAGESIZE are not declared here; they come from the
 * superclass chain.
 */
public class PlaybackFrag extends LazyBaseFrag implements
        YfLoadMoreListener {

    YfListRecyclerView mRecycler;

    SwipeRefreshLayout mSwipeLayout;

    /**
     * Shared between the two handlers: the live-info reply stores it, and the socket-token reply
     * adds the token and opens the player with it.
     */
    LiveInfoRes liveInfoRes;

    private static final String FRAGMENT_LOGINID = "fragment_loginid";
    private static final String FRAGMENT_ISREFRESH = "fragment_isrefresh";
    private String mLoginid;
    private ArrayList<LiveItemEntity> mData = new ArrayList<>();
    private VideoAdapter mAdapter;
    /**
     * Replaced by the argument in onCreateView whenever arguments are present.
     */
    private boolean mIsRefresh = true;

    /**
     * Pull-to-refresh is on by default.
     */
    public static PlaybackFrag instance(String loginid) {
        return instance(loginid, true);
    }

    /**
     * Values go into the arguments bundle, where they are read back in onCreateView.
     */
    public static PlaybackFrag instance(String loginid, boolean isRefresh) {
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_LOGINID, loginid);
        bundle.putBoolean(FRAGMENT_ISREFRESH, isRefresh);
        PlaybackFrag fragment = new PlaybackFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept across onCreateView calls so the list and its state survive the view being recreated.
     */
    private View mFragmentView;
    /**
     * lazyLoad checks this flag so a visibility change that arrives before the view exists does
     * nothing.
     */
    private boolean isPrepared;
    /**
     * Cleared again when the server reports the user is not logged in, which lets a later lazyLoad
     * repeat the setup and first load.
     */
    private boolean mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation and reading the arguments happen only on the first call.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_pcenter_page, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mLoginid = bundle.getString(FRAGMENT_LOGINID);
                mIsRefresh = bundle.getBoolean(FRAGMENT_ISREFRESH);
            }

            isPrepared = true;
            lazyLoad();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before being returned; adding it again while it is still attached would throw.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    protected void lazyLoad() {
        // Setup needs the view ready, the fragment visible and no earlier load; any one missing
        // makes this a no-op.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        mHasLoadedOnce = true;

        mRecycler = (YfListRecyclerView) mFragmentView.findViewById(R.id.fragment_page_recycler);
        mRecycler.setHasFixedSize(true); //配置文件中的控件的宽和高都是确定的时候为true，否则为false
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = initAdapter();
        mRecycler.setAdapter(mAdapter);
        mRecycler.enableAutoLoadMore(this);
        mSwipeLayout = (SwipeRefreshLayout) mFragmentView.findViewById(R.id.fragment_page_swipe_container);
        // The refresh flag from the arguments decides whether the swipe gesture works at all.
        mSwipeLayout.setEnabled(mIsRefresh);
        mSwipeLayout.setColorSchemeResources(R.color.main_red);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null cursor asks for the first page, which mHandler_video treats as a refresh.
                doHttp(null);
            }
        });
        firstLoad();
    }

    private VideoAdapter initAdapter() {
        VideoAdapter adapter = new VideoAdapter(mData);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object o) {
                // The tap only starts the live-info request; the player opens from
                // mHandler_socket_token once both replies have succeeded.
                VideoHelper.instance().getLiveInfo(mHandler_liveInfo, ((LiveItemEntity) o).getLiveid());
            }
        });
        adapter.setOnItemLongClickListener(new YfListInterface.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, Object o) {

            }
        });
        adapter.setOnHeaderViewClickListener(new YfListInterface.OnHeaderViewClickListener() {
            @Override
            public void onHeaderViewClick(View v, Object o) {

            }
        });
        adapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
            @Override
            public void onFooterViewClick(View v, Object o) {

            }
        });
        adapter.setOnEmptyViewClickListener(new YfListInterface.OnEmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(View v) {

            }
        });
        adapter.setOnErrorViewClickListener(new YfListInterface.OnErrorViewClickListener() {
            @Override
            public void onErrorViewClick(View v) {

            }
        });
        return adapter;
    }

    /**
     * Handles getVideoList replies; on ACTION_COMPLETE msg.obj is a Bundle holding the list type
     * and items.
     */
    private Handler mHandler_video = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // not logged in
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                    // Clearing the list and the loaded flag means a later visible lazyLoad sets
                    // everything up and loads again.
                    mHasLoadedOnce = false;
                    clearList();
                    hideLoading();
                    loginNotice();
                    break;
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                    hideLoading();
                    toast("登录失效101");
                    break;
                // request failed
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    hideLoading();
                    // A failed page request also removes the load-more tip, and hideLoading has
                    // already released the loading lock.
                    hideLoadMoreTip(mAdapter);
                    // The adapter is switched to mode 2 only when the device has no connection;
                    // otherwise its current mode stays.
                    if (!NetHelper.isNetworkConnected()) {
                        setAdapterMode(mAdapter, 2);
                    }
                    break;
                // request succeeded
                case HttpHelper.ACTION_COMPLETE:
                    hideLoading();
                    // Mode 0 is set before the data is applied, undoing the mode 1 set by
                    // firstLoad.
                    setAdapterMode(mAdapter, 0);
                    loadDataSuccess((Bundle) msg.obj);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Returns the create time of the last item shown, used as the paging cursor. If the list is
     * empty, get(-1) throws, the exception is swallowed and null is returned.
     */
    private String getLastDatetime() {
        String result = null;
        try {
            result = ((LiveItemEntity) mAdapter.getData().get(mAdapter.getData().size() - 1)).getCreate_at();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Every reply case that calls this also releases mLoadingLock, so the next loadMore can start.
     */
    private void hideLoading() {
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        mLoadingLock = false;
    }

    /**
     * The type in the bundle decides whether the list is replaced or extended.
     */
    private void loadDataSuccess(Bundle bundle) {
        int type = VideoHelper.instance().getTypeFromBundle(bundle);
        ArrayList<LiveItemEntity> list = (ArrayList<LiveItemEntity>) VideoHelper.instance().getListFromBundle(bundle);
        if (type == VideoHelper.LIST_TYPE_REFRESH) {
            LogUtils.e("refresh");
            // A refresh resets mHasMore so paging can start again after an earlier empty page.
            mHasMore = true;
            mAdapter.setData(list);
            // The no-more tip is hidden only when the refresh returned more than PAGESIZE items;
            // with exactly PAGESIZE items or fewer it stays as it was.
            if (list.size() > PAGESIZE) {
                hideNoMoreTip(mAdapter);
            }
        } else if (type == VideoHelper.LIST_TYPE_LOADMORE) {
            LogUtils.e("loadmore");
            // An empty page ends paging: mHasMore becomes false and the no-more tip replaces the
            // load-more tip.
            if (list.size() == 0) {
                mHasMore = false;
                hideLoadMoreTip(mAdapter);
                showNoMoreTip(mAdapter);
            } else {
                mAdapter.addData(list);
            }
        }
    }

    private void clearList() {
        mAdapter.setData(new ArrayList<LiveItemEntity>());
    }

    /**
     * First step of the item-tap chain. It keeps the pop-up loading shown on success, because the
     * socket-token step that follows hides it.
     */
    private Handler mHandler_liveInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // loading started
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    // The toast ends with the numeric msg.what.
                    toast("获取直播信息出错" + msg.what);
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    liveInfoRes = (LiveInfoRes) msg.obj;
                    // The role sent with the token request is "audience" when logged in and
                    // "visitor" otherwise.
                    VideoHelper.instance().getSocketToken(mHandler_socket_token, liveInfoRes.getLiveid(), mAppContext.getLoginid(), LoginHelper.instance().isLogined() ? "audience" : "visitor");
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Second step of the chain; msg.obj is the token string on ACTION_COMPLETE.
     */
    private Handler mHandler_socket_token = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.RETURNCODE_PARAMS_ERROR:
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    toast("获取直播信息出错");
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    // The token is stored on the shared liveInfoRes before it is handed to the
                    // player.
                    liveInfoRes.setSocket_token((String) msg.obj);
                    openPlayer(liveInfoRes);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * The player gets the Android pull stream URL as "videoPath" and the whole LiveInfoRes as
     * "obj".
     */
    private void openPlayer(LiveInfoRes res) {
        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
        intent.putExtra("videoPath", res.getAndr_pull_stream());
        intent.putExtra("obj", res);
        startActivity(intent);
    }

    /**
     * Mode 1 is set on the adapter while the first page is requested.
     */
    private void firstLoad() {
        setAdapterMode(mAdapter, 1);
        doHttp(null);
    }

    /**
     * lastDatetime null requests the first page; a create time requests the items after that
     * cursor.
     */
    public void doHttp(String lastDatetime) {
        VideoHelper.instance().getVideoList(mHandler_video, mLoginid, lastDatetime);
    }

    /**
     * Does nothing while a request holds the lock. A next page is requested only if mHasMore is
     * true and the list has more than PAGESIZE items; for example, a list of exactly PAGESIZE
     * items shows the no-more tip without any request.
     */
    @Override
    public void loadMore() {
        if (!mLoadingLock) {
            if (mHasMore && mAdapter.getData().size() > PAGESIZE) {
                mLoadingLock = true;
                showLoadMoreTip(mAdapter);
                doHttp(getLastDatetime());
            } else {
                hideLoadMoreTip(mAdapter);
                showNoMoreTip(mAdapter);
            }
        }
    }
}
