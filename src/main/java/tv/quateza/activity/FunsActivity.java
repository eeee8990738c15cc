/*
 * Shows in a pull-to-refresh recycler the fans of the signed-in user, or of a different user
 * passed as "loginid". The first load, refresh and manual load-more all call getFunsList on
 * mHandler_funs with getLastDatetime(), which returns null, so each one sends the same request.
 * Each handled response ends the loading state, adds a text footer after the first response and
 * lets loadDataSuccess replace or append rows according to the type that UserHelper reports.
 * Follow toggles on a row go through doFollow and come back on mHandler_doatten, which updates
 * that row's view.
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

public class FunsActivity extends BaseActivity {

	@ViewInject(R.id.comm_recycler)
	private YfListRecyclerView mRecycler;
	@ViewInject(R.id.comm_swipe_container)
	SwipeRefreshLayout mSwipeLayout;
	@ViewInject(R.id.titlebar_title)
	private TextView mTitle;
	private ArrayList<FollowItemEntity> mData = new ArrayList<>();
	private AttenAdapter mAdapter;
	private int mMode = 0;
	private String mLoginid;
	/**
	 * Footer added by hideLoading when the first response ends the loading mode; the contains
	 * check keeps it from being added twice.
	 */
	private String mTip = "点击加载";// 临时提示

	public FunsActivity() {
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

		mLoginid = mAppContext.getLoginid();
		mTitle.setText("我的粉丝");
		// All of the remaining setup sits inside this try. An exception is only logged, and the
		// steps after it, including the first load, are skipped.
		try {
			String loginid = this.getIntent().getStringExtra("loginid");
			if (!TextUtils.isEmpty(loginid) && !loginid.equals(mLoginid)) {
				mLoginid = loginid;
				mTitle.setText("Ta的粉丝");
			}

			mRecycler.setHasFixedSize(true);
			mRecycler.setLayoutManager(new LinearLayoutManager(this));

			mAdapter = initAdapter();
			mRecycler.setAdapter(mAdapter);

			this.initSwipeLayout();

			// Runs last because changeMode needs mAdapter and the responses use mSwipeLayout.
			this.firstLoad();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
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
				// The toast shows the row object's string form.
				toast(object + " long click");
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
				startActivity(new Intent(FunsActivity.this, PcenterActivity.class).putExtra("loginid", loginid));
			}

			@Override
			public void onAttenClick(String loginid, View v) {
				// The row view's atten_isatten tag must hold a Boolean or the cast throws.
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
				// Sends the same arguments as firstLoad, since getLastDatetime yields null.
				UserHelper.instance().getFunsList(mHandler_funs, mLoginid, getLastDatetime());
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
		// Only the footer object equal to mTip_normal sets isLoadMore and sends a request.
		if (object.equals(mTip_normal)) {
			isLoadMore = true;
			UserHelper.instance().getFunsList(mHandler_funs, mLoginid, getLastDatetime());
		}
	}

	// 首次进入，加载
	private void firstLoad() {
		mMode = 1;
		mAdapter.changeMode(mMode);
		UserHelper.instance().getFunsList(mHandler_funs, mLoginid, getLastDatetime());
	}

	// 读取列表中最后一条的时间戳，但始终返回null
	private String getLastDatetime() {
		try {
			((FollowItemEntity) mAdapter.getData().get(mAdapter.getData().size() - 1)).getCreate_at();
		} catch (Throwable e) {
		}

		return null;
	}

	// 隐藏相关loading状态
	private void hideLoading() {
		if (mMode == 1) {// 视图为开始加载状态
			mAdapter.changeMode(0);
			mMode = 0;
			LogUtils.e("change mode");
			// This footer check runs only on the first response, while mMode is still 1.
			if (!mAdapter.getFooters().contains(mTip))
				mAdapter.addFooter(mTip);
		}
		if (mSwipeLayout != null && mSwipeLayout.isRefreshing())// 下拉刷新状态
			mSwipeLayout.setRefreshing(false);
		// Unlike the mode switch above, this runs after every handled response.
		this.switchLoadMoreTip(mAdapter);
	}

	// 加载列表成功
	private void loadDataSuccess(Bundle bundle) {
		// No more-data flag is kept here. An empty load-more page only shows a toast, so later
		// loads can still be requested.
		int type = UserHelper.instance().getTypeFromBundle(bundle);
		// 0 刷新 1上拉加载
		ArrayList<FollowItemEntity> list = (ArrayList) UserHelper.instance().getListFromBundle(bundle);
		if (type == UserHelper.LIST_TYPE_REFRESH) {
			LogUtils.e("refresh");
			mAdapter.setData(list);
		} else if (type == UserHelper.LIST_TYPE_LOADMORE) {
			LogUtils.e("loadmore");
			if (list.size() == 0) {
				toast("没有更多了");
			} else {
				mAdapter.addData(list);
			}
		}
	}

	/**
	 * On ACTION_COMPLETE, msg.obj must be the result Bundle. On ACTION_ERROR, loading ends without
	 * changing rows or showing a message.
	 */
	private Handler mHandler_funs = new Handler() {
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
			// ACTION_START is sent when a request starts and only switches the footer tip, leaving
			// the loading state unchanged.
			case HttpHelper.ACTION_START:
				switchLoadMoreTip(mAdapter);
				break;
			case HttpHelper.ACTION_ERROR:
				hideLoading();
				break;
			case HttpHelper.ACTION_COMPLETE:
				hideLoading();
				loadDataSuccess((Bundle) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * ACTION_START shows the popup loader, and the error and completion cases hide it. On
	 * completion, msg.obj holds the row's TextView and the message's data Bundle holds the new
	 * follow state.
	 */
	private Handler mHandler_doatten = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case HttpHelper.ACTION_START:
				showPopLoading();
				break;
			case HttpHelper.ACTION_ERROR:
			case HttpHelper.RETURNCODE_FOLLOWSELF_ERROR:
				hidePopLoading();
				toast("操作失败");
				break;
			case HttpHelper.ACTION_COMPLETE:
				hidePopLoading();
				toast("操作成功");
				boolean isAtten = UserHelper.instance().getIsAttenFromBundle(msg.getData());
				mAdapter.switchAtten(false, isAtten, (TextView) msg.obj);
				break;
			default:
				break;
			}
		}
	};

}
