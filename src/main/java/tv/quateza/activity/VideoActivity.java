/*
 * Shows a paged list of live-stream records for the logged-in user, or for another user when the
 * intent's "loginid" extra differs. Lists are requested through VideoHelper.getVideoList. The
 * first load and swipe refresh pass a null datetime, and later pages pass the create_at of the
 * last loaded item. Replies arrive on mHandler_video, which clears the loading state and hands the
 * Bundle to loadDataSuccess, where the bundle's type decides whether the page replaces or extends
 * the list. mLoadingLock and mHasMore are shared with loadMore and stop automatic paging from
 * overlapping a pending request or running past an empty page. Tapping an item fetches its live
 * info and opens VideoPlayerActivity.
 */
package tv.quateza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import tv.quateza.helper.VideoHelper;
import tv.quateza.net.NetHelper;

public class VideoActivity extends BaseActivity implements YfLoadMoreListener {
    /**
     * Filled by ButterKnife.bind in initActivity and null before that call.
     */
    @Bind(R.id.video_recycler) YfListRecyclerView mRecycler;
    @Bind(R.id.titlebar_title) TextView mTitle;
    SwipeRefreshLayout mSwipeLayout;
    private VideoAdapter mAdapter;
    /**
     * Handed to the VideoAdapter constructor in initAdapter.
     */
    private ArrayList<LiveItemEntity> mData = new ArrayList<LiveItemEntity>();
    private int mReqType = 3;
    /**
     * The user whose records are requested. It starts as the app's own login id and is replaced by
     * the intent extra only when that extra is non-empty and different.
     */
    private String mLoginid;


    /**
     * Results of the list request: RETURNCODE_LOGIN_NOT and RETURNCODE_LOGIN_TIMEOUT are login
     * failures, ACTION_ERROR is a failure, and ACTION_COMPLETE carries the Bundle of list data.
     */
    private Handler mHandler_video = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                    hideLoading();
                    loginNotice();
                    break;
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                    hideLoading();
                    toast("登录失效101");
                    break;
                case HttpHelper.ACTION_ERROR:
                    hideLoading();
                    // With no network the adapter shows mode 2. An ACTION_ERROR with the network up
                    // changes no mode.
                    if (!NetHelper.isNetworkConnected()) {
                        setAdapterMode(mAdapter, 2);
                        return;
                    }
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hideLoading();
                    // Replaces mode 1, which firstLoad set, with mode 0 before the rows are
                    // applied.
                    setAdapterMode(mAdapter, 0);
                    loadDataSuccess((Bundle) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Results of the single-item live info request, started by an item click: ACTION_START shows a
     * popup loader, and ACTION_COMPLETE opens the player.
     */
    private Handler mHandler_liveInfo = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    // The player is opened only after the popup loader is hidden, and it uses the
                    // LiveInfoRes carried in msg.obj.
                    openPlayer((LiveInfoRes) msg.obj);
                    break;
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    // The message code is appended to the toast, so a login timeout and a plain
                    // error can be told apart.
                    toast("获取直播信息出错"+msg.what);
                    break;
                default:
                    break;
            }
        }
    };

    public VideoActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    private void initActivity() {
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        mLoginid = mAppContext.getLoginid();
        mTitle.setText("我的直播记录");
        //判断是查看自己还是别人的直播记录,默认是自己
        try {
            String loginid = getIntent().getStringExtra("loginid");
            // An extra that is empty, or equal to the user's own id, keeps the default title and
            // id. A different id switches both.
            if (!TextUtils.isEmpty(loginid) && !loginid.equals(mLoginid)) {
                mLoginid = loginid;
                mTitle.setText("Ta的直播记录");
            }
            mRecycler.setHasFixedSize(true);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = initAdapter();
            mRecycler.setAdapter(mAdapter);
            mRecycler.enableAutoLoadMore(this); //启动自动到底监听
            mSwipeLayout = initSwipeLayout();
            // firstLoad runs last because its reply needs mAdapter and mSwipeLayout. An exception
            // anywhere in this block is only logged, and every step after it is skipped.
            firstLoad();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    private void openPlayer(LiveInfoRes obj) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("videoPath", obj.getAndr_pull_stream());
        // Putting the whole object in the Intent requires LiveInfoRes to be Serializable or
        // Parcelable.
        intent.putExtra("obj", obj);
        startActivity(intent);
    }

    private void loadDataSuccess(Bundle bundle) {
        int type = VideoHelper.instance().getTypeFromBundle(bundle);
        ArrayList<LiveItemEntity> list = (ArrayList<LiveItemEntity>) VideoHelper.instance().getListFromBundle(bundle);
        // A refresh page replaces the adapter data and re-enables paging. The no-more tip is
        // hidden only when the page holds more than PAGESIZE items.
        if (type == VideoHelper.LIST_TYPE_REFRESH) {
            LogUtils.e("refresh");
            mHasMore = true;
            mAdapter.setData(list);
            if (list.size() > PAGESIZE) hideNoMoreTip(mAdapter);
        } else if (type == VideoHelper.LIST_TYPE_LOADMORE) {
            LogUtils.e("loadmore");
            // An empty load-more page ends paging. mHasMore stays false until the next refresh
            // page sets it back to true.
            if (list.size() == 0) {
                mHasMore = false;
                hideLoadMoreTip(mAdapter);
                showNoMoreTip(mAdapter);
            } else {
                mAdapter.addData(list);
            }
        }

    }

    private VideoAdapter initAdapter() {
        VideoAdapter adapter = new VideoAdapter(mData);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                // o is cast to LiveItemEntity, and the reply to the request goes to
                // mHandler_liveInfo.
                VideoHelper.instance().getLiveInfo(mHandler_liveInfo, ((LiveItemEntity)o).getLiveid());

            }
        });

        adapter.setOnItemLongClickListener(new YfListInterface.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Object o) {
                toast(o + " long click");
            }
        });

        adapter.setOnHeaderViewClickListener(new YfListInterface.OnHeaderViewClickListener() {
            @Override
            public void onHeaderViewClick(View view, Object o) {

            }
        });

        adapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
            @Override
            public void onFooterViewClick(View view, Object o) {
                // Receives the footer's tip object, and manualLoadMore acts on it only when it
                // equals mTip_normal.
                manualLoadMore(o);
            }
        });

        adapter.setOnEmptyViewClickListener(new YfListInterface.OnEmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(View view) {
                toast("click empty view");
            }
        });

        adapter.setOnErrorViewClickListener(new YfListInterface.OnErrorViewClickListener() {
            @Override
            public void onErrorViewClick(View view) {
                toast("click error view");
            }
        });

        return adapter;
    }

    private SwipeRefreshLayout initSwipeLayout() {
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.video_swipe_container);
        swipeLayout.setColorSchemeResources(R.color.main_red);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes no datetime, the same request firstLoad makes.
                doHttp(null);
            }
        });
        return swipeLayout;
    }

    private void manualLoadMore(Object o) {
        if (o.equals(mTip_normal)) {
            // Unlike loadMore, this sets isLoadMore and leaves mLoadingLock unchanged.
            isLoadMore = true;
            doHttp(getLastDatetime());
        }
    }

    /**
     * 第一次进入简单处理
     */
    private void firstLoad() {
        setAdapterMode(mAdapter, 1);
        doHttp(null);
    }

    private void doHttp(String datetime) {
        VideoHelper.instance().getVideoList(mHandler_video, mLoginid, datetime);
    }

    private String  getLastDatetime() {
        String time = null;
        try {
            // Reads the last item's create_at. If the list is empty or the cast fails, the
            // exception is swallowed and null is returned, so doHttp then sends the same request
            // as a refresh.
            time = ((LiveItemEntity) mAdapter.getData().get(mAdapter.getData().size()-1)).getCreate_at();
        }catch (Exception e){
        }
        return time;
    }

    private void hideLoading() {
        // Runs for every list result except the default case. It stops the swipe spinner and
        // releases mLoadingLock, so the next load-more can start.
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) mSwipeLayout.setRefreshing(false);
        mLoadingLock = false;
    }

    @OnClick(R.id.titlebar_close)
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_close:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void loadMore() {
        if (!mLoadingLock) {
            // Paging runs only while mHasMore is set and more than PAGESIZE items are already
            // loaded. Otherwise the no-more tip is shown. The lock is taken before the request and
            // released by hideLoading when the reply arrives.
            if (mHasMore && (mAdapter.getData().size() > PAGESIZE)) {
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
