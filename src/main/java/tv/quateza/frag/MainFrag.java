/*
 * Lazily loaded fragment showing a pull-to-refresh list of live items, paged by the creation time
 * of the last loaded item. Its argument index becomes the request type, and index 3 also fetches a
 * banner list before the live list so the banners can become a list header. Requests go through
 * VideoHelper and answer on Handlers. The banner handler follows each code it handles with a
 * live-list request, and the live handler updates the adapter. Tapping an item chains live info,
 * then socket token, then the player. Loading state shared by these paths (mMode, mLoadingLock,
 * swipe refreshing) is cleared in hideLoading.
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
import java.util.List;

import tv.quateza.R;
import tv.quateza.activity.PcenterActivity;
import tv.quateza.activity.player.VideoPlayerActivity;
import tv.quateza.adapter.LiveAdapter;
import tv.quateza.data.entity.LiveListItem;
import tv.quateza.data.result.BannerRes;
import tv.quateza.data.result.LiveInfoRes;
import tv.quateza.event.OnVideoItemClickListener;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.VideoHelper;
import tv.quateza.utils.CommUtils;

public class MainFrag extends LazyBaseFrag implements YfLoadMoreListener {
    private static final String FRAGMENT_INDEX = "fragment_index";
    private View mFragmentView;
    SwipeRefreshLayout mSwipeLayout;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Stays -1 when no arguments were given, and is passed as the list type on every getLiveList
     * call.
     */
    private int mReqType = -1;
    private YfListRecyclerView mRecycler;
    private LiveAdapter mAdapter;
    private ArrayList<LiveListItem> mData = new ArrayList();
    /**
     * Set to 1 by firstLoad and returned to 0 only by the first hideLoading after it, so the
     * adapter's mode is switched back once.
     */
    private int mMode = 0;
    private String mTip = "点击加载";
    /**
     * True only when the argument index is 3, which routes first load and refresh through the
     * banner request.
     */
    private boolean hasBanner = false;

    LiveInfoRes liveInfoRes;

    /**
     * Filled by the banner handler before the live list is requested, so hideLoading can build the
     * header from it.
     */
    private List<BannerRes> mBannerData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached, so a recreated view reuses it and the one-time setup runs
        // once per fragment instance.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.activity_main_page, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mReqType = bundle.getInt(FRAGMENT_INDEX);
                if (mReqType == 3) {
                    hasBanner = true;
                }
            }
            // isPrepared must be set before lazyLoad, because lazyLoad returns early until both
            // isPrepared and isVisible hold.
            isPrepared = true;
            lazyLoad();
        }
        // A cached view can still be attached to its previous container, and returning a view that
        // already has a parent would make the new container throw IllegalStateException when
        // adding it.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    public static MainFrag instance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        MainFrag fragment = new MainFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Builds the list once per instance; mHasLoadedOnce is cleared again only by code 100 in
        // mHandler_live, so a later call can rebuild.
        if (!isPrepared || !isVisible || mHasLoadedOnce)
            return;
        mHasLoadedOnce = true;
        mRecycler = (YfListRecyclerView) mFragmentView.findViewById(R.id.main_page_recycler);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = initAdapter();
        mRecycler.setAdapter(mAdapter);
        // Lets the recycler call loadMore on this fragment when it reaches the end.
        mRecycler.enableAutoLoadMore(this);
        mSwipeLayout = initSwipeLayout();
        // Runs last because the handlers it triggers use both mAdapter and mSwipeLayout.
        firstLoad();
    }


    private LiveAdapter initAdapter(){
        LiveAdapter adapter = new LiveAdapter(mData);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
               // Starts the chain live info, then socket token, then player; the cast assumes
               // every row item is a LiveListItem.
               VideoHelper.getInstance().getLiveInfo(mHandler_liveInfo, ((LiveListItem)item).getLiveid());

            }
        });
        adapter.setOnItemLongClickListener(new YfListInterface.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Object item) {

            }
        });
        adapter.setOnHeaderViewClickListener(new YfListInterface.OnHeaderViewClickListener() {
            @Override
            public void onHeaderViewClick(View view, Object item) {

            }
        });
        adapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
            @Override
            public void onFooterViewClick(View view, Object item) {
                manualLoadMore(item);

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
                // Profiles open only for logged-in users; others get the login notice.
                if(LoginHelper.getInstance().isLogined()){
                    mContext.startActivity(new Intent(mContext, PcenterActivity.class).putExtra("loginid", loginid));
                }else{
                    loginNotice();
                }
            }

            @Override
            public void onBannerClick(String url) {
                CommUtils.openBrowser(mContext, url);
            }
        });
        return adapter;
    }

    private SwipeRefreshLayout initSwipeLayout(){
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)mFragmentView.findViewById(R.id.main_page_swipe_container) ;
        swipeLayout.setColorSchemeResources(R.color.main_red);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mirrors firstLoad: a null cursor asks for the first page, and with banners the
                // live list follows from mHandler_banner.
                if(hasBanner){
                    VideoHelper.getInstance().getBannerList(mHandler_banner);
                }else{
                    VideoHelper.getInstance().getLiveList(mHandler_live, null, mReqType);
                }
            }
        });
        return swipeLayout;
    }

    private void manualLoadMore(Object item) {
        // Only a footer showing mTip_normal starts a load; isLoadMore then stops hideLoading from
        // rebuilding the banner header.
        if(item.equals(mTip_normal)) {
            isLoadMore = true;
            VideoHelper.getInstance().getLiveList(mHandler_live, getLastDatetime(), mReqType);
        }
    }

    private void firstLoad() {
        mMode = 1;
        // The adapter stays in mode 1 until hideLoading returns it to 0.
        mAdapter.changeMode(1);
        if(hasBanner){
            VideoHelper.getInstance().getBannerList(mHandler_banner);
        }else {
            VideoHelper.getInstance().getLiveList(mHandler_live, null, mReqType);
        }
    }

    /**
     * Returns the create_at of the last item as the paging cursor, e.g. index 9 for ten items; on
     * an empty list get(-1) throws, is caught, and null comes back, the same cursor used for a
     * first page.
     */
    private String getLastDatetime() {
        String create_at = null;
        try {
            create_at = ((LiveListItem) mAdapter.getData().get(mAdapter.getData().size() - 1)).getCreate_at();
        }catch (Exception e ) {

        }
        return  create_at;

    }

    /**
     * Created without a Looper, so messages are handled on the thread that built the fragment,
     * where views can be touched.
     */
    private Handler mHandler_live = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://登录失效
                    // Clearing the flag lets lazyLoad run the whole setup again after login.
                    mHasLoadedOnce = false;
                    hideLoading();
                    loginNotice();
                    break;
                case 101://登录失效
                    hideLoading();
                    toast("登录失效101");
                    break;
                // These codes end the loading state and hide the footer without changing the data.
                case 257:
                case 302:
                    hideLoading();
                    hideLoadMoreTip(mAdapter);
                    break;
                case 259:
                    hideLoading();
                    loadDataSuccess((Bundle)msg.obj);
                    break;
            }
        }
    };

    private Handler mHandler_banner = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                case 301:
                case 302:
                    // The live list is requested for these codes as well, so a failed banner call
                    // still loads the list with mBannerData left as it was.
                    VideoHelper.getInstance().getLiveList(mHandler_live, null, mReqType);
                    break;
                case 259:
                    mBannerData = (List<BannerRes>) msg.obj;
                    LogUtils.e(mBannerData.size() + "");
                    VideoHelper.getInstance().getLiveList(mHandler_live, null, mReqType);
                    break;
            }
        }
    };

    /**
     * Called on every code mHandler_live handles, so it is the one place loading UI and
     * mLoadingLock are reset.
     */
    private void hideLoading() {
        if (mMode == 1) {
            mAdapter.changeMode(0);
            mMode = 0;
            LogUtils.e("change mode");
        }
        // With more than two banners on a non-load-more pass, a header is added if none exists,
        // otherwise header 0 is replaced with fresh data; e.g. 4 banners and header count 1 gives
        // remove then add.
        if (!isLoadMore && hasBanner && mBannerData != null && mBannerData.size()>2 && mAdapter.getHeaderCount() == 0 ){
            mAdapter.addHeader( mBannerData);
        }else if(!isLoadMore && hasBanner && mBannerData != null && mBannerData.size()>2) {
            mAdapter.removeHeader(0);
            mAdapter.addHeader( mBannerData);
        }
        // A shrink to fewer than three banners drops the existing header; e.g. 2 banners with
        // header count 1 removes it, while null banner data leaves it alone.
        if(hasBanner && mBannerData != null && mBannerData.size()<3 && mAdapter.getHeaderCount() == 1){
            mAdapter.removeHeader(0);
        }
        if(mSwipeLayout != null && mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        }
        // Releases the lock taken in loadMore so the next page can be requested.
        mLoadingLock = false;
    }



    private void loadDataSuccess(Bundle bundle){
        int type = VideoHelper.getInstance().getTypeFromBundle(bundle);
        ArrayList<LiveListItem> data = (ArrayList)VideoHelper.getInstance().getListFromBundle(bundle);
        // Type 0 (logged as refresh) replaces the data and re-enables paging; type 1 appends; any
        // other type is ignored.
        if(type == 0){
            LogUtils.e("refresh");
            mHasMore = true;
            mAdapter.setData(data);
        }else if(type == 1) {
            LogUtils.e("loadmore");
            // An empty page stops loadMore from paging until a type-0 result sets mHasMore back to
            // true.
            if(data.size() == 0){//*********************already load all,no more********************
                mHasMore = false;
                toast("已经到底了~dai");
                hideLoadMoreTip(mAdapter);
            }else{
                mAdapter.addData(data);
                hideLoadMoreTip(mAdapter);
            }
        }
    }

    private Handler mHandler_liveInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                case 257:
                    hidePopLoading();
                    toast("获取直播信息出错" + msg.what);
                    break;
                // Code 256 arrives before the result and shows the popup loader, which the other
                // codes hide.
                case 256:
                    showPopLoading();
                    break;
                case 259:
                    // Kept in a field because mHandler_socket_token reads it when the token
                    // arrives; the role sent is audience when logged in, otherwise visitor.
                    liveInfoRes = (LiveInfoRes) msg.obj;
                    VideoHelper.getInstance().getSocketToken(mHandler_socket_token,
                            liveInfoRes.getLiveid(),
                            mAppContext.getLoginid(),
                            LoginHelper.getInstance().isLogined()?"audience":"visitor");
                    break;
            }
        }
    };

    private Handler mHandler_socket_token = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 257:
                case 301:
                    hidePopLoading();
                    toast("获取直播信息出错" + msg.what);
                    break;
                case 259:
                    hidePopLoading();
                    // Writes the token into the object stored by mHandler_liveInfo, so it depends
                    // on that request having finished first.
                    liveInfoRes.setSocket_token((String) msg.obj);
                    openPlayer(liveInfoRes);
                    break;
            }
        }
    };

    private void openPlayer(LiveInfoRes obj){
        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
        // The player receives the Android pull-stream URL as videoPath plus the whole object as
        // obj.
        intent.putExtra("videoPath", obj.getAndr_pull_stream());
        intent.putExtra("obj", obj);
        startActivity(intent);
    }

    @Override
    public void loadMore() {
        // mLoadingLock blocks overlapping page requests until hideLoading clears it.
        if(!mLoadingLock) {
            // Paging needs more than 9 loaded items, so a first page of 9 never pages, while 10
            // items request the page after the 10th item's create_at.
            if (mHasMore && mAdapter.getData().size() > 9) {
                mLoadingLock = true;
                showLoadMoreTip(mAdapter);
                VideoHelper.getInstance().getLiveList(mHandler_live, getLastDatetime(), mReqType);
            } else {
                hideLoadMoreTip(mAdapter);
            }
        }
    }
}
