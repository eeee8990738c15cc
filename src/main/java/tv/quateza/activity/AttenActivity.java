/*
 * Shows one of three user lists in a pull-to-refresh recycler, chosen by the "type" extra:
 * recommended users, a follow list or a fan list. The follow and fan lists belong to the signed-in
 * user, or to the different user passed as "loginid". initActivity reads the extras and wires the
 * adapter and the swipe layout. firstLoad then puts the adapter into its loading mode and calls
 * doHttp with a null cursor; doHttp sends the UserHelper request that matches mType. Results
 * arrive on mHandler_atten, where a refresh replaces rows and a load-more appends them, using the
 * last row's create_at as the cursor.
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

import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import tv.quateza.R;
import tv.quateza.adapter.AttenAdapter;
import tv.quateza.data.entity.FollowItemEntity;
import tv.quateza.event.OnAttenItemClickListener;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.UserHelper;

public class AttenActivity extends BaseActivity implements YfLoadMoreListener {
	/**
	 * Values of the "type" extra, with TYPE_RECOMMEND as the default when it is absent. Any other
	 * value sets no title and makes doHttp send no request.
	 */
	public static int TYPE_RECOMMEND = 0;// 推荐
	public static int TYPE_ATTEN = 1;// 关注列表
	public static int TYPE_FUNS = 2;// 粉丝列表

	@ViewInject(R.id.comm_recycler)
	private YfListRecyclerView mRecycler;
	@ViewInject(R.id.comm_swipe_container)
	SwipeRefreshLayout mSwipeLayout;
	@ViewInject(R.id.titlebar_title)
	private TextView mTitle;
	/**
	 * Read once in initActivity; doHttp uses it on every first load, refresh and load-more to pick
	 * the request.
	 */
	private int mType;
	private ArrayList<FollowItemEntity> mData = new ArrayList<>();
	private AttenAdapter mAdapter;
	/**
	 * Set to 1 by firstLoad while the adapter shows its initial-loading mode. The first response
	 * that hideLoading handles, success or error, switches the adapter back to mode 0.
	 */
	private int mMode = 0;
	/**
	 * Stays null for the recommend type, whose request does not take it.
	 */
	private String mLoginid;

	public AttenActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActivity();
	}

	private void initActivity() {
		this.setContentView(R.layout.activity_atten);
		ViewUtils.inject(this);

		mType = this.getIntent().getIntExtra("type", TYPE_RECOMMEND);
		if (mType == TYPE_RECOMMEND) {
			mTitle.setText("推荐关注");
		} else if (mType == TYPE_ATTEN) {
			mLoginid = mAppContext.getLoginid();
			mTitle.setText("我的关注");
			try {
				String loginid = this.getIntent().getStringExtra("loginid");
				// An extra equal to the signed-in id keeps the "my" title, so such a call looks
				// the same as passing no extra.
				if (!TextUtils.isEmpty(loginid) && !loginid.equals(mLoginid)) {
					mLoginid = loginid;
					mTitle.setText("Ta的关注");
				}
			} catch (Exception e) {
				LogUtils.e("global quateza error");
			}
		} else if (mType == TYPE_FUNS) {
			mLoginid = mAppContext.getLoginid();
			mTitle.setText("我的粉丝");
			try {
				String loginid = this.getIntent().getStringExtra("loginid");
				if (!TextUtils.isEmpty(loginid) && !loginid.equals(mLoginid)) {
					mLoginid = loginid;
					mTitle.setText("Ta的粉丝");
				}
			} catch (Exception e) {
				LogUtils.e("global quateza error");
			}
		}

		mRecycler.setHasFixedSize(true);
		mRecycler.setLayoutManager(new LinearLayoutManager(this));

		mAdapter = initAdapter();
		mRecycler.setAdapter(mAdapter);
		// Reaching the end of the list calls loadMore on this activity.
		mRecycler.enableAutoLoadMore(this);

		this.initSwipeLayout();

		// Runs last because it calls mAdapter.changeMode, and the responses it triggers use
		// mSwipeLayout, so both must already be set up.
		this.firstLoad();
	}

	private AttenAdapter initAdapter() {
		AttenAdapter adapter = new AttenAdapter(mData);

		adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
			@Override
			public void onItemClick(View view, Object object) {
			}
		});
		adapter.setOnItemLongClickListener(new YfListInterface.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, Object object) {
			}
		});
		adapter.setOnHeaderViewClickListener(new YfListInterface.OnHeaderViewClickListener() {
			@Override
			public void onHeaderViewClick(View view, Object object) {
			}
		});
		adapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
			@Override
			public void onFooterViewClick(View view, Object object) {
				manualLoadMore(object);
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
		adapter.setOnAttenItemClickListener(new OnAttenItemClickListener() {
			@Override
			public void onAvatarClick(String loginid) {
				startActivity(new Intent(AttenActivity.this, PcenterActivity.class).putExtra("loginid", loginid));
			}

			@Override
			public void onAttenClick(String loginid, View v) {
				// The current follow state is read from the row view's atten_isatten tag, so that
				// tag must hold a Boolean or the cast throws.
				UserHelper.instance().doFollow(mHandler_doatten, loginid, (Boolean) v.getTag(R.id.atten_isatten), v);
			}
		});

		return adapter;
	}

	private void initSwipeLayout() {
		mSwipeLayout.setColorSchemeResources(R.color.main_red);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh sends a null cursor, the same request that firstLoad sends.
				doHttp(null);
			}
		});
	}

	@OnClick({ R.id.titlebar_close })
	public void itemClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_close:
			this.finish();
			break;
		default:
			break;
		}
	}

	// 手动加载更多
	private void manualLoadMore(Object object) {
		// Only the footer object equal to mTip_normal starts a load. It requests the page after
		// the last row's timestamp.
		if (object.equals(mTip_normal)) {
			isLoadMore = true;
			this.doHttp(getLastDatetime());
		}
	}

	// 首次进入，加载
	private void firstLoad() {
		mMode = 1;
		mAdapter.changeMode(mMode);
		this.doHttp(null);
	}

	// 执行http请求
	private void doHttp(String datatime) {
		if (mType == TYPE_RECOMMEND) {
			UserHelper.instance().getRecommendList(mHandler_atten, datatime);
		} else if (mType == TYPE_ATTEN) {
			UserHelper.instance().getFollowList(mHandler_atten, UserHelper.LIST_ERQTYPE_FOLLOWS, mLoginid, datatime);
		} else if (mType == TYPE_FUNS) {
			UserHelper.instance().getFunsList(mHandler_atten, mLoginid, datatime);
		}
	}

	// 获取列表中最后一条的时间戳
	private String getLastDatetime() {
		// Stays null when the list is empty, because get(-1) throws and the catch swallows it; the
		// request then carries no cursor. With 20 rows it reads index 19.
		String lastDatetime = null;
		try {
			lastDatetime = ((FollowItemEntity) mAdapter.getData().get(mAdapter.getData().size() - 1)).getCreate_at();
		} catch (Exception e) {
		}

		return lastDatetime;
	}

	// 隐藏相关loading状态
	private void hideLoading() {
		if (mMode == 1) {// 视图为开始加载状态
			mAdapter.changeMode(0);
			mMode = 0;
			LogUtils.e("change mode");
		}
		if (mSwipeLayout != null && mSwipeLayout.isRefreshing())// 下拉刷新状态
			mSwipeLayout.setRefreshing(false);
		// Clearing the lock after every handled response, error or success, lets scrolling start
		// the next load-more.
		mLoadingLock = false;
	}

	// 加载列表成功
	private void loadDataSuccess(Bundle bundle) {
		// A refresh resets mHasMore to true. An empty load-more page sets it false, which stops
		// loadMore from requesting again until the next refresh. Any other type value changes
		// nothing.
		int type = UserHelper.instance().getTypeFromBundle(bundle);
		// 0 刷新 1上拉加载
		ArrayList<FollowItemEntity> list = (ArrayList) UserHelper.instance().getListFromBundle(bundle);
		if (type == UserHelper.LIST_TYPE_REFRESH) {
			LogUtils.e("refresh");
			mHasMore = true;
			mAdapter.setData(list);
		} else if (type == UserHelper.LIST_TYPE_LOADMORE) {
			LogUtils.e("loadmore");
			if (list.size() == 0) {
				mHasMore = false;
				toast("已经到底了~dai");
				this.hideLoadMoreTip(mAdapter);
			} else {
				mAdapter.addData(list);
			}
		}
	}

	/**
	 * Created on the thread that builds the activity, so its callbacks run there and may touch
	 * views. On ACTION_COMPLETE, msg.obj must be the result Bundle.
	 */
	private Handler mHandler_atten = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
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
			// ACTION_ERROR and RETURNCODE_SERVER_ERROR both end loading and drop the load-more tip
			// without touching the data.
			case HttpHelper.RETURNCODE_SERVER_ERROR:
				hideLoading();
				hideLoadMoreTip(mAdapter);
				break;
			case HttpHelper.ACTION_COMPLETE:
				// Loading is ended before the data is applied, so the adapter has already left
				// mode 1 when setData or addData runs.
				hideLoading();
				loadDataSuccess((Bundle) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private Handler mHandler_doatten = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// ACTION_START shows a popup loader, which the error and completion cases below hide.
			case HttpHelper.ACTION_START:
				showPopLoading();
				break;
			case HttpHelper.ACTION_ERROR:
			case HttpHelper.RETURNCODE_FOLLOWSELF_ERROR:
			case HttpHelper.RETURNCODE_DEFOLLOW_ERROR:
				hidePopLoading();
				toast("操作失败");
				break;
			case HttpHelper.ACTION_COMPLETE:
				hidePopLoading();
				toast("操作成功");
				// The new state comes from the message's data Bundle, while msg.obj carries the
				// view.
				boolean isAtten = UserHelper.instance().getIsAttenFromBundle(msg.getData());
				// The first argument is always false here. The TextView is the view that was
				// handed to doFollow.
				mAdapter.switchAtten(false, isAtten, (TextView) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	// 滚动加载更多
	@Override
	public void loadMore() {
		if (mLoadingLock)
			return;
		// Loads only when nothing is in flight, mHasMore is set and at least 20 rows are present.
		// For example, with 15 rows the list counts as complete and the tip is hidden.
		if (mHasMore && mAdapter.getData().size() > 19) {
			mLoadingLock = true;
			showLoadMoreTip(mAdapter);
			this.doHttp(getLastDatetime());
		} else {
			this.hideLoadMoreTip(mAdapter);
		}
	}

}
