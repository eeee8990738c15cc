/*
 * Shows one home-page list of live entries, chosen by the index given to instance(), in a
 * pull-to-refresh recycler that builds and loads itself only once the view exists and the page is
 * visible. Each load runs firstLoad then doHttp. For the latest list it first fetches banners
 * through mHandler_banner, and that reply, success or error, then requests the live list into
 * mHandler_live. mHandler_live settles the header and spinner in hideLoading and hands the reply
 * bundle to loadDataSuccess. Reaching the end calls loadMore, guarded by the base class's
 * mLoadingLock. Tapping an item chains two requests, live info then socket token, before
 * openPlayer starts a screen.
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
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import tv.quateza.R;
import tv.quateza.activity.MediaActivity;
import tv.quateza.activity.PcenterActivity;
import tv.quateza.activity.cover.camera.CameraActivity;
import tv.quateza.activity.player.VideoPlayerActivity;
import tv.quateza.adapter.LiveAdapter;
import tv.quateza.data.entity.LiveItemEntity;
import tv.quateza.data.result.BannerRes;
import tv.quateza.data.result.LiveInfoRes;
import tv.quateza.event.OnVideoItemClickListener;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.TrggerHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.helper.VideoHelper;
import tv.quateza.net.NetHelper;
import tv.quateza.utils.AppUtils;

/**
 * 直播主页碎片
 */
public class HomeLiveFrag extends LazyBaseFrag implements YfLoadMoreListener, TrggerHelper.HomeTrgger {

    /**
     * These views are looked up in lazyLoad, not onCreateView, so they stay null until the page
     * has been shown once; hideLoading checks mSwipeLayout for null for that reason.
     */
    SwipeRefreshLayout mSwipeLayout;
    YfListRecyclerView mRecycler;
    FloatingActionButton mFab;
    private LiveAdapter mAdapter;
    /**
     * List the adapter is created with; later code reads and changes rows only through
     * mAdapter.getData(), setData and addData.
     */
    private ArrayList<LiveItemEntity> mData = new ArrayList<>();
    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Cached across onCreateView calls so a recreated view reuses the same inflated layout and
     * list instead of inflating again.
     */
    private View mFragmentView;
    /**
     * Set once the view is inflated; lazyLoad does nothing before that.
     */
    private boolean isPrepared;
    /**
     * Makes lazyLoad build and load only once; refreshPage on a hidden page and a not-logged-in
     * reply clear it, so the next visibility change builds and loads again.
     */
    private boolean mHasLoadedOnce;
    /**
     * Stays -1 until the arguments are read, and is passed as the list type on every getLiveList
     * call.
     */
    private int mReqType = -1;//请求类型
    /**
     * Decides which path doHttp takes, and whether hideLoading maintains the banner header.
     */
    private boolean hasBanner = false;//标志为加入banner

    /**
     * 创建碎片实例
     */
    public static HomeLiveFrag instance(final int index){
        // The index travels in the arguments bundle so it comes back as mReqType in onCreateView
        // even after the fragment is recreated.
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        HomeLiveFrag fragment = new HomeLiveFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.i("onCreateView1");
        // Only the first call inflates and starts loading; later calls return the cached view.
        if(mFragmentView==null){
            LogUtils.i("onCreateView2");
            mFragmentView = inflater.inflate(R.layout.fragment_home_page, container, false);

            //获取请求类型
            Bundle bundle = getArguments();
            if(bundle != null){
                mReqType = bundle.getInt(FRAGMENT_INDEX);
                // Only the latest list fetches banners first; every other type goes straight to the
                // live list.
                if(mReqType==VideoHelper.LIST_ERQTYPE_LATEST){
                    hasBanner=true;
                }
            }

            // Marking prepared before calling lazyLoad lets a page that setUserVisibleHint already
            // made visible load now; a hidden page waits for onVisible.
            isPrepared = true;
            lazyLoad();
        }
        // The cached view may still be attached to the old container; detaching it avoids the
        // error Android raises when a child that already has a parent is added again.
        ViewGroup parent = (ViewGroup)mFragmentView.getParent();
        if(parent!=null){
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    protected void lazyLoad() {
        LogUtils.i("lazyload 1");
        // All three must hold: view inflated, page visible, and not yet loaded.
        if(!isPrepared || !isVisible ||mHasLoadedOnce){
            return ;
        }
        LogUtils.i("lazyload 2");
        mHasLoadedOnce = true;
        //====初始化列表====
        mRecycler = (YfListRecyclerView) mFragmentView.findViewById(R.id.fragment_page_recycler);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));//创建、设置布局管理器
        mAdapter = initAdapter();
        mRecycler.setAdapter(mAdapter);

        //浮动按钮
        mFab = (FloatingActionButton) mFragmentView.findViewById(R.id.fragment_home_page_floatbtn);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraActivity.startActivity(getActivity());
            }
        });
        // Ties the button to the list so it hides and shows as the list scrolls.
        mFab.attachToRecyclerView(mRecycler);

        //监听器
        mRecycler.enableAutoLoadMore(this);
        mSwipeLayout = (SwipeRefreshLayout) mFragmentView.findViewById(R.id.fragment_page_swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.main_red);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the same request chain as the first load, banners first when
                // hasBanner is set; hideLoading stops the spinner when the reply arrives.
                doHttp();
            }
        });



        // Runs once the list, button and swipe layout are all wired, because firstLoad uses
        // mAdapter.
        firstLoad();
    }

    /**
     * 初始化adapter
     */
    private LiveAdapter initAdapter(){
        LiveAdapter adapter = new LiveAdapter(mData);
        //============各个监听器===========
        // Item
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                // The player opens only after mHandler_liveInfo and then mHandler_socket_token
                // both succeed.
                VideoHelper.instance().getLiveInfo(mHandler_liveInfo, ((LiveItemEntity)obj).getLiveid());
            }
        });

        adapter.setOnItemLongClickListener(new YfListInterface.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Object obj) {

            }
        });

        adapter.setOnHeaderViewClickListener(new YfListInterface.OnHeaderViewClickListener() {
            @Override
            public void onHeaderViewClick(View view, Object obj) {

            }
        });

        adapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
            @Override
            public void onFooterViewClick(View view, Object obj) {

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

        adapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onAvatarClick(String loginid) {
                // A logged-in viewer tapping someone else's avatar opens that user's page; their
                // own avatar does nothing, and a guest gets the login prompt.
                if(LoginHelper.instance().isLogined() ){
                    if(!mAppContext.isSelf(loginid)){
                        mContext.startActivity(new Intent(mContext, PcenterActivity.class).putExtra("loginid", loginid));
                    }
                } else {
                    loginNotice();
                }
            }

            @Override
            public void onFollowClick(String loginid, boolean isfollow) {
                if (LoginHelper.instance().isLogined()){
                    // The reply arrives in mHandler_dofollow, which updates every row by that
                    // user.
                    UserHelper.instance().doFollow(mHandler_dofollow, loginid, isfollow);
                } else {
                    loginNotice();
                }
            }

            @Override
            public void onBannerClick(String url) {
                AppUtils.openBrowser(mContext, url);
            }
        });



        return adapter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers in the shared static trigger list so refreshPage can be called from outside;
        // onDestroy removes it again.
        TrggerHelper.mHomeTrggers.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner turns every 4000 ms while resumed, only when the adapter has a header holder;
        // the isTurning check avoids starting it twice.
        if(mAdapter!=null && mAdapter.getmHeaderHolder() != null && !mAdapter.getmHeaderHolder().banner.isTurning()){
            mAdapter.getmHeaderHolder().banner.startTurning(4000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner while paused; onResume restarts it.
        if(mAdapter!=null && mAdapter.getmHeaderHolder() != null && mAdapter.getmHeaderHolder().banner.isTurning()){
            mAdapter.getmHeaderHolder().banner.stopTurning();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //注销触发委托
        TrggerHelper.mHomeTrggers.remove(this);
    }
    /**
     * 请求List
     */
    public void doHttp(){
        // On the banner path the live request is sent later by mHandler_banner; both paths pass no
        // date cursor, unlike loadMore.
        if(hasBanner){
            VideoHelper.instance().getBannerList(mHandler_banner);
        } else {
            VideoHelper.instance().getLiveList(mHandler_live, null, mReqType);
        }
    }

    /**
     * 获取加载时间
     */
    private String getLastDatetime(){
        String time = null;
        // If the adapter is unset or the list is empty, the exception (for example get(-1) on zero
        // rows) is caught and null is returned; with 10 rows the time of row 9 is used.
        try {
            time = mAdapter.getData().get(mAdapter.getData().size() - 1).getCreate_at();
        } catch (Exception e){}
        return time;
    }

    /**
     * 隐藏加载提示 refreshing...
     */
    private void hideLoading(){
        // A reply that is not a load more, with banner data present, adds the banner header when
        // there is none, or replaces the existing one.
        if(!isLoadMore && hasBanner && mBannerData!= null && mAdapter.getHeaderCount()==0){
            //不是加载更多时,且有广告,且头数等于0
            mAdapter.addHeader(mBannerData);
        } else if(!isLoadMore && hasBanner && mBannerData!= null) {
            // Removing index 0 and adding again swaps the old banner list for the new one.
            mAdapter.removeHeader(0);
            mAdapter.addHeader(mBannerData);
        }

        // An empty banner list removes the header that was just added; for example a zero-size
        // reply adds the header (count 1), then this removes it (count 0).
        if(hasBanner && mBannerData != null && mBannerData.size()<1 && mAdapter.getHeaderCount()==1){
            mAdapter.removeHeader(0);
        }

        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        // Every handled live-list reply calls hideLoading, so the next loadMore is let through
        // whatever the outcome.
        mLoadingLock = false;
    }

    /**
     * 切换关注显示状态
     */
    private void switchFollow(String loginid, boolean isfollow){
        for (LiveItemEntity entity : mAdapter.getData()){
            // Every row by this user is updated, not just the first; the position adds the header
            // count because header rows come before data rows.
            if(entity.getLoginid().equals(loginid)){
                entity.setFollow(isfollow);
                mAdapter.notifyItemChanged(mAdapter.getHeaderCount() + mAdapter.getData().indexOf(entity));
            }
        }
    }

    /**
     * 刷新页面
     * @param pageid 是0且可见时才会重新加载
     */
    @Override
    public void refreshPage(int pageid){
        // A visible page 0 reloads at once; otherwise only the once-flag is cleared, so lazyLoad
        // reloads on the next visibility change.
        if (isVisible && pageid == 0) {
            firstLoad();
        } else {
            mHasLoadedOnce = false;
        }
    }

    /**
     * Null until a banner reply succeeds; a later failed banner request keeps the previous list.
     */
    private List<BannerRes> mBannerData; //banner数据
    // 处理广告消息
    private Handler mHandler_banner = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // Each outcome, success or any of the three listed errors, goes on to request the live
            // list, so a banner failure never blocks the list.
            switch (msg.what){
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_PARAMS_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    VideoHelper.instance().getLiveList(mHandler_live, null, mReqType);//不管怎样也要继续
                    break;
                    case HttpHelper.ACTION_COMPLETE:
                        mBannerData = (List<BannerRes>)msg.obj;
                        LogUtils.e(mBannerData.size() + "");
                        VideoHelper.instance().getLiveList(mHandler_live, null, mReqType);
                        break;
            }
        }
    };

    /**
     * 首次加载逻辑
     */
    private void firstLoad(){
        // Switches the adapter to mode 1 before the request; mHandler_live later sets 0 on success
        // or 2 on some failures.
        setAdapterMode(mAdapter, 1);
        doHttp();
    }

    private void clearList(){
        mAdapter.setData(null);
    }

    private Handler mHandler_live = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case HttpHelper.ACTION_COMPLETE:
                    // On success the mode goes to 0, the header and spinner are settled, and then
                    // the new rows are applied.
                    setAdapterMode(mAdapter, 0);
                    hideLoading();
                    loadDataSuccess((Bundle)msg.obj);
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    hideLoading();
                    hideLoadMoreTip(mAdapter);
                    // Mode 2 is set only when offline or when there are no rows, so rows already
                    // shown stay visible after a failed request on a working network.
                    if(!NetHelper.isNetworkConnected() || mAdapter.getData().isEmpty()){
                        setAdapterMode(mAdapter, 2);
                    }
                    break;
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                    mHasLoadedOnce = false;//注销登录，需重新加载列表
                    // Drops the rows and shows the login prompt; the cleared flag makes the next
                    // visibility change rerun the whole load.
                    clearList();
                    hideLoading();
                    loginNotice();
                    break;
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                    // A login timeout only stops loading and shows a toast; the rows are kept.
                    hideLoading();
                    toast("登录失效101");
                    break;
            }
        }
    };

    @Override
    public void loadMore() {
        // The lock drops repeated end-of-list callbacks while a page is still loading.
        if(!mLoadingLock){
            // More pages are requested only when the list holds more than PAGESIZE rows: with
            // PAGESIZE 9, a first page of 9 rows shows the no-more footer at once, while 10 rows
            // sends a request.
            if(mHasMore && mAdapter.getData().size() > PAGESIZE){
                mLoadingLock = true;
                showLoadMoreTip(mAdapter);
                // The create time of the last item is the paging cursor; load-more replies are
                // appended.
                VideoHelper.instance().getLiveList(mHandler_live, getLastDatetime(), mReqType);
            } else {
                hideLoadMoreTip(mAdapter);
                showNoMoreTip(mAdapter);
            }

        }
    }

    /**
     * 获取LIVE列表成功
     */
    private void loadDataSuccess(Bundle bundle){
        // The reply bundle carries both the rows and whether the request was a refresh or a load
        // more.
        int type = VideoHelper.instance().getTypeFromBundle(bundle);
        ArrayList<LiveItemEntity> list = (ArrayList<LiveItemEntity>) VideoHelper.instance().getListFromBundle(bundle);
        // A refresh replaces the data, a load more appends; an empty load-more page ends paging
        // until the next refresh.
        if(type == VideoHelper.LIST_TYPE_REFRESH){
            LogUtils.e("refresh");
            // A refresh turns paging back on after an empty load-more page turned it off.
            mHasMore = true;
            mAdapter.setData(list);
            // The no-more footer is removed only when more than PAGESIZE rows came back; a shorter
            // refresh leaves any footer already shown.
            if(list.size()> PAGESIZE ){
                hideNoMoreTip(mAdapter);
            }
        } else if(type == VideoHelper.LIST_TYPE_LOADMORE){
            LogUtils.e("loadmore");
            if(list.size()==0){
                mHasMore = false;
                hideLoadMoreTip(mAdapter);
                showNoMoreTip(mAdapter);
            } else {
                mAdapter.addData(list);
            }
        }

    }

    // 处理follow返回消息
    private Handler mHandler_dofollow = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case HttpHelper.ACTION_START:
                    // The popup stays up until a completion or one of the two follow errors
                    // arrives.
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    // The new follow state comes from the message's data bundle, and the user id
                    // comes from msg.obj.
                    boolean isFollow = UserHelper.instance().getIsAttenFromBundle(msg.getData());
                    switchFollow((String)msg.obj, isFollow);
                    toast("操作成功");
                    break;
                case HttpHelper.RETURNCODE_FOLLOWSELF_ERROR:
                case HttpHelper.RETURNCODE_DEFOLLOW_ERROR:
                    // Following oneself or a failed unfollow only closes the popup; no row
                    // changes.
                    hidePopLoading();
            }
        }
    };

    // 处理liveInfo返回消息
    LiveInfoRes liveInfoRes;
    private Handler mHandler_liveInfo = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    // Kept in the field so mHandler_socket_token can attach the token to it.
                    liveInfoRes = (LiveInfoRes)msg.obj;
                    // The popup stays up through the token request; the role sent is audience when
                    // logged in and visitor otherwise.
                    VideoHelper.instance().getSocketToken(mHandler_socket_token, liveInfoRes.getLiveid(), mAppContext.getLoginid(), LoginHelper.instance().isLogined()?"audience":"visitor");
                    break;
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                // A login timeout or an error closes the popup and ends the chain before any token
                // is requested.
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    toast("获取直播信息出错");
            }
        }
    };

    // 处理获取token msg
    private Handler mHandler_socket_token = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    // The token is set on the info fetched earlier, so this reply depends on
                    // mHandler_liveInfo having completed first.
                    liveInfoRes.setSocket_token((String)msg.obj);
                    openPlayer(liveInfoRes);
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_PARAMS_ERROR:
                    hidePopLoading();
                    toast("获取直播信息出错");
                    break;
            }
        }
    };

    /**
     * 打开播放器
     */
    private void openPlayer(LiveInfoRes res){
        // A live opens MediaActivity; every other type goes to the stream player with the pull
        // URL.
        if (res.getVideoType() == VideoHelper.PLAYER_TYPE_LIVE) {
            // MediaActivity receives the whole info object; the other path also passes it under
            // the "obj" key.
            MediaActivity.startActivity(mContext, res);
        } else {
            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
            intent.putExtra("videoPath", res.getAndr_pull_stream());
            intent.putExtra("obj", res);
            startActivity(intent);
        }

    }
}
