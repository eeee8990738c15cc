/*
 * Shows a paged user list with follow buttons. instance packs the user id, list type and whether
 * pull-to-refresh is allowed into the arguments. onCreateView inflates the page once and then
 * reuses it. lazyLoad wires the recycler, adapter and swipe layout and fires the first request.
 * Requests go through UserHelper.getFollowList; replies arrive on mHandler_list, which replaces or
 * appends rows, and follow replies on mHandler_follow, which switches the tapped button.
 * mLoadingLock and mHasMore keep load-more to one request at a time.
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
import android.widget.TextView;

import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import java.util.ArrayList;

import tv.quateza.R;
import tv.quateza.activity.PcenterActivity;
import tv.quateza.adapter.AttenAdapter;
import tv.quateza.data.entity.FollowItemEntity;
import tv.quateza.event.OnAttenItemClickListener;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.net.NetHelper;

/**
 * 用户列表: the recommended users (1), or one user's follows (2) or fans (3), paged by the time of
 * the last row, with their follow buttons.
 */
public class FollowFrag extends LazyBaseFrag implements YfLoadMoreListener {
    private static final String FRAGMENT_LOGINID = "fragment_loginid";
    private static final String FRAGMENT_TYPE = "fragment_type";
    private static final String FRAGMENT_ISREFRESH = "fragment_isrefresh";
    private String mLoginid;
    private int mType;
    private boolean mIsRefresh = true;
    private View mFragmentView;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private SwipeRefreshLayout mSwipeLayout;
    private AttenAdapter mAdapter;

    /**
     * The values travel in the arguments Bundle, which is why onCreateView reads them back from
     * getArguments rather than from fields set here.
     */
    public static FollowFrag instance(String loginid, int type, boolean isRefresh) {
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_LOGINID, loginid);
        bundle.putInt(FRAGMENT_TYPE, type);
        bundle.putBoolean(FRAGMENT_ISREFRESH, isRefresh);
        FollowFrag fragment = new FollowFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across onCreateView calls, so loaded rows are not rebuilt. The
        // arguments are read and lazyLoad is tried only on the first call.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_pcenter_page, container, false);
            mLoginid = getArguments().getString(FRAGMENT_LOGINID);
            mType = getArguments().getInt(FRAGMENT_TYPE);
            mIsRefresh = getArguments().getBoolean(FRAGMENT_ISREFRESH);
            isPrepared = true;
            lazyLoad();
        }
        // A view kept from an earlier call may still sit in its old container, and a view cannot
        // have two parents, so it is detached first.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    protected void lazyLoad() {
        // Runs only once, and only when the view is ready (isPrepared) and the fragment is visible
        // (isVisible). A call while the fragment is hidden does nothing, so loading waits until it
        // becomes visible.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Set before any wiring, so a second call during setup cannot build the list twice.
        mHasLoadedOnce = true;
        YfListRecyclerView recycler = (YfListRecyclerView) mFragmentView.findViewById(R.id.fragment_page_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AttenAdapter(new ArrayList<FollowItemEntity>());
        mAdapter.setOnAttenItemClickListener(new OnAttenItemClickListener() {
            @Override
            public void onAvatarClick(String loginid) {
                // Tapping your own avatar opens nothing.
                if (!mAppContext.isSelf(loginid)) {
                    startActivity(new Intent(mContext, PcenterActivity.class).putExtra("loginid", loginid));
                }
            }

            @Override
            public void onAttenClick(String loginid, View v) {
                if (LoginHelper.instance().isLogined()) {
                    // The button's current follow state is read from its tag. The view is passed
                    // along because mHandler_follow casts msg.obj back to the TextView it
                    // switches.
                    UserHelper.instance().doFollow(mHandler_follow, loginid, (Boolean) v.getTag(R.id.atten_isatten), v);
                } else {
                    loginNotice();
                }
            }
        });
        recycler.setAdapter(mAdapter);
        recycler.enableAutoLoadMore(this);
        mSwipeLayout = (SwipeRefreshLayout) mFragmentView.findViewById(R.id.fragment_page_swipe_container);
        // Pull-to-refresh works only when the creator allowed it. A refresh asks for the first
        // page again by sending no timestamp.
        mSwipeLayout.setEnabled(mIsRefresh);
        mSwipeLayout.setColorSchemeResources(R.color.main_red);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doHttp(null);
            }
        });
        // Mode 1 is set before the first request. A reply moves it to 0, or to 2 when a failed
        // request finds the device offline.
        setAdapterMode(mAdapter, 1);
        doHttp(null);
    }

    /**
     * null asks for the first page. Otherwise the create time of the last row shown is sent, so
     * the reply continues after that row.
     */
    private void doHttp(String lastDatetime) {
        UserHelper.instance().getFollowList(mHandler_list, mType, mLoginid, lastDatetime);
    }

    @Override
    public void loadMore() {
        // Ignored while a load-more request is in flight; the lock is released in hideLoading once
        // a reply is handled.
        if (!mLoadingLock) {
            // Paging starts only once there are more than PAGESIZE rows. A list of exactly
            // PAGESIZE rows, a single full first page, goes straight to the no-more tip.
            if (mHasMore && mAdapter.getData().size() > PAGESIZE) {
                mLoadingLock = true;
                showLoadMoreTip(mAdapter);
                doHttp(mAdapter.getData().get(mAdapter.getData().size() - 1).getCreate_at());
            } else {
                hideLoadMoreTip(mAdapter);
                showNoMoreTip(mAdapter);
            }
        }
    }

    private void hideLoading() {
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        // Every handled reply releases the load-more lock, whether it succeeded or failed.
        mLoadingLock = false;
    }

    private Handler mHandler_list = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_COMPLETE:
                    hideLoading();
                    setAdapterMode(mAdapter, 0);
                    Bundle bundle = (Bundle) msg.obj;
                    ArrayList<FollowItemEntity> list = (ArrayList<FollowItemEntity>) UserHelper.instance().getListFromBundle(bundle);
                    // A refresh reply replaces all rows and re-arms paging. An empty load-more
                    // reply ends paging, and a non-empty one is appended.
                    if (UserHelper.instance().getTypeFromBundle(bundle) == UserHelper.LIST_TYPE_REFRESH) {
                        mHasMore = true;
                        hideNoMoreTip(mAdapter);
                        mAdapter.setData(list);
                    } else if (list.isEmpty()) {
                        mHasMore = false;
                        hideLoadMoreTip(mAdapter);
                        showNoMoreTip(mAdapter);
                    } else {
                        hideLoadMoreTip(mAdapter);
                        mAdapter.addData(list);
                    }
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    hideLoading();
                    hideLoadMoreTip(mAdapter);
                    // The adapter moves to mode 2 only when the device is offline. A server error
                    // with a working network leaves the mode unchanged.
                    if (!NetHelper.isNetworkConnected()) {
                        setAdapterMode(mAdapter, 2);
                    }
                    break;
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                    hideLoading();
                    // The spinner and lock are released, the mode is left as it was, and the host
                    // is asked to show its login prompt.
                    loginNotice();
                    break;
            }
        }
    };

    private Handler mHandler_follow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpHelper.ACTION_COMPLETE) {
                // The new follow state arrives in the message's data Bundle and the button arrives
                // as msg.obj. Replies other than ACTION_COMPLETE are ignored, so the button keeps
                // its old state.
                boolean isAtten = UserHelper.instance().getIsAttenFromBundle(msg.getData());
                mAdapter.switchAtten(false, isAtten, (TextView) msg.obj);
            }
        }
    };
}
