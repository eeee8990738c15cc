/*
 * Shows the user's bill list with pull-to-refresh and automatic paging. onCreateView inflates the
 * layout once and keeps it in mFragmentView, and lazyLoad then builds the recycler, adapter and
 * swipe layout and calls firstLoad. Every request goes through doHttp to UserHelper.getBillList,
 * and mHandler_bill receives the outcome; ACTION_COMPLETE passes the bundle to loadDataSuccess,
 * which replaces or extends the adapter data by list type. mLoadingLock and mHasMore, shared with
 * loadMore, stop it from opening a second page request while one is open, and stop paging after an
 * empty page.
 */
package tv.quateza.frag;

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
import tv.quateza.adapter.WalletBillAdapter;
import tv.quateza.data.entity.BillEntity;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.helper.VideoHelper;
import tv.quateza.net.NetHelper;

/**
 * 账单
 */
public class WalletBillFrag extends LazyBaseFrag implements YfLoadMoreListener {

    /**
     * Kept across view re-creation, so the list and its data survive.
     */
    private View mFragmentView;
    YfListRecyclerView mRecycler;
    SwipeRefreshLayout mSwipeLayout;
    private WalletBillAdapter mAdapter;
    private ArrayList<BillEntity> mData = new ArrayList<>();

    /**
     * Set when the list is built; reset on code RETURNCODE_LOGIN_NOT so the next visible lazyLoad
     * loads again.
     */
    private boolean mHasLoadedOnce; // 是否已被加载过一次，第二次就不再去请求数据了
    /**
     * Set once the view exists; lazyLoad needs it together with visibility unless isJump is set.
     */
    private boolean isPrepared;
    /**
     * While true, lazyLoad skips the visibility and load-once checks and rebuilds the list on each
     * call.
     */
    private boolean isJump = true;

    private boolean mIsRefresh = true;

    /**
     * Each case below calls hideLoading, which also releases mLoadingLock, so any of these replies
     * lets loadMore request again.
     */
    private Handler mHandler_bill = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                    // Code RETURNCODE_LOGIN_NOT is the not-logged-in reply: the list is emptied and
                    // a later lazyLoad may fetch again.
                    mHasLoadedOnce = false;
                    clearList();
                    hideLoading();
                    loginNotice();
                    break;
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                    hideLoading();
                    toast("登录失效101");
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    hideLoading();
                    hideLoadMoreTip(mAdapter);
                    // Only a lost connection switches the adapter to mode 2; a server error with a
                    // working network leaves the current mode.
                    if (!NetHelper.isNetworkConnected()) {
                        setAdapterMode(mAdapter, 2);
                    }
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hideLoading();
                    setAdapterMode(mAdapter, 0);
                    loadDataSuccess((Bundle) msg.obj);
                    break;
            }
        }
    };

    /**
     * @return fragment
     */
    public static WalletBillFrag instance() {
        return new WalletBillFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.i("onCreateView1");
        // Only the first call inflates and triggers lazyLoad; later calls return the same cached
        // view.
        if (mFragmentView == null) {
            LogUtils.i("onCreateView2");
            mFragmentView = inflater.inflate(R.layout.fragment_wallet_bill, container, false);
            getArguments();
            isPrepared = true;
            lazyLoad();
        }

        // A cached view may still be attached to the previous container, and Android refuses to
        // add a child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            LogUtils.i("onCreateView3");
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    protected void lazyLoad() {
        LogUtils.i("onCreateView4");
        // mHasLoadedOnce is set before building, so a later visible call does not build and fetch
        // again unless isJump is set.
        if (isJump || (isPrepared && isVisible && !mHasLoadedOnce)) {
            LogUtils.i("onCreateView5");
            mHasLoadedOnce = true;
            mRecycler = (YfListRecyclerView) mFragmentView.findViewById(R.id.fragment_page_recycler);
            mRecycler.setHasFixedSize(true);
            mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter = initAdapter();
            mRecycler.setAdapter(mAdapter);
            // Registers this fragment's loadMore as the recycler's auto load-more callback.
            mRecycler.enableAutoLoadMore(this);
            mSwipeLayout = (SwipeRefreshLayout) mFragmentView.findViewById(R.id.fragment_page_swipe_container);
            mSwipeLayout.setEnabled(mIsRefresh);
            mSwipeLayout.setColorSchemeResources(R.color.main_red);
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull refresh sends a null datetime, the same request firstLoad makes.
                    doHttp(null);
                }
            });
            firstLoad();
        }
    }

    private WalletBillAdapter initAdapter() {
        WalletBillAdapter adapter = new WalletBillAdapter(this.mData);
        // Each listener below is empty, so taps on items, headers, footers and empty or error
        // views do nothing.
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
            }
        });

        adapter.setOnItemLongClickListener(new YfListInterface.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Object data) {
            }
        });

        adapter.setOnHeaderViewClickListener(new YfListInterface.OnHeaderViewClickListener() {
            @Override
            public void onHeaderViewClick(View view, Object data) {
            }
        });

        adapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
            @Override
            public void onFooterViewClick(View view, Object data) {
            }
        });

        adapter.setOnEmptyViewClickListener(new YfListInterface.OnEmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(View view) {
            }
        });

        adapter.setOnErrorViewClickListener(new YfListInterface.OnErrorViewClickListener() {
            @Override
            public void onErrorViewClick(View view) {
            }
        });
        return adapter;
    }


    private String getLastDatetime() {
        String datetime = null;
        try {
            // The paging cursor is the create_at of the last loaded bill; any exception, such as
            // an empty list giving index -1, yields null.
            datetime = ((BillEntity) mAdapter.getData().get(mAdapter.getData().size() - 1)).getCreate_at();
        } catch (Exception e) {

        }
        return datetime;
    }

    private void hideLoading() {
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        mLoadingLock = false;
    }

    /**
     * 加载成功的时候
     */
    private void loadDataSuccess(Bundle data) {
        int type = VideoHelper.instance().getTypeFromBundle(data);
        // The type comes from the bundle, so one handler serves both refresh and load-more
        // replies.
        ArrayList<BillEntity> list = (ArrayList<BillEntity>) VideoHelper.instance().getListFromBundle(data);
        /*刷新*/
        if (type == VideoHelper.LIST_TYPE_REFRESH) {
            LogUtils.e("refresh");
            mHasMore = true;
            mAdapter.setData(list);
            // The no-more tip is hidden only when the refreshed page holds more than PAGESIZE
            // items; with exactly PAGESIZE items it stays as it was.
            if (list.size() > PAGESIZE) {
                hideNoMoreTip(mAdapter);
            }
        }
        /*加载更多*/
        else if (type == VideoHelper.LIST_TYPE_LOADMORE) {
            LogUtils.e("loadmore");
            //没有更多
            if (list.size() == 0) {
                this.mHasMore = false;
                hideLoadMoreTip(mAdapter);
                showNoMoreTip(mAdapter);
            }
            //更新更多
            else {
                mAdapter.addData(list);
            }
        }
    }

    private void clearList() {
        mAdapter.setData(new ArrayList<BillEntity>());
    }

    public void firstLoad() {
        // Mode 1 is shown until a reply arrives; success sets mode 0, and a failure while offline
        // sets mode 2.
        setAdapterMode(mAdapter, 1);
        doHttp(null);
    }

    //读取数据
    public void doHttp(String datetime) {
        UserHelper.instance().getBillList(mHandler_bill, datetime);
    }

    @Override
    public void loadMore() {
        // A page request is already open; hideLoading releases the lock when a reply arrives.
        if (mLoadingLock) {
            return;
        }
        // Paging needs more than PAGESIZE loaded items. For example, with exactly PAGESIZE items
        // the else branch shows the no-more tip without sending any request.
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
