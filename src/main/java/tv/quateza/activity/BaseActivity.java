/*
 * Base class for the app's activities. Constructor flags decide whether the action bar is hidden
 * and whether the screen is kept bright while the activity is in the foreground. onCreate hides
 * the bar if asked, caches the AppContext, forces the overflow menu and registers with AppManager.
 * The class also provides loading popups, toasts, status bar toggles and footer-tip helpers for
 * paged YfListAdapter lists. The wake lock is taken in onResume and released in onPause, and
 * onDestroy unbinds ButterKnife.
 */
package tv.quateza.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

import tv.quateza.AppContext;
import tv.quateza.AppManager;
import tv.quateza.data.model.EventModel;
import tv.quateza.helper.DbHelper;
import tv.quateza.helper.DialogHelper;
import tv.quateza.utils.ViewsUtils;
import tv.quateza.weiget.AndroidBug5497Workaround;

public class BaseActivity extends AppCompatActivity {

	private boolean isFullscreen = false;
	private boolean isHoldlight = false;
	protected ActionBar mActionBar;
	protected AppContext mAppContext;
	/**
	 * Only the latest popup is kept, so a second showPopLoading replaces the reference and
	 * hidePopLoading dismisses only the newest one.
	 */
	PopupWindow mPopLoading;
	/**
	 * Non-null only between onResume and onPause, and only when isHoldlight is set.
	 */
	private PowerManager.WakeLock mWakeLock;

	public BaseActivity() {
		this.isFullscreen = false;
	}

	// 是否全屏
	public BaseActivity(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;
	}

	// 是否全屏 + 是否常亮
	public BaseActivity(boolean isHoldlight, boolean isFullscreen) {
		// Note the parameter order: the keep-bright flag comes first and the full-screen flag
		// second.
		this.isHoldlight = isHoldlight;
		this.isFullscreen = isFullscreen;
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must provide a support action bar, because hide() is called on it without a
		// null check.
		initActionBar();
		// This cast assumes the application class is AppContext.
		mAppContext = (AppContext) this.getApplicationContext();
		setOverflowShowingAlways();
		// Registration lets AppManager finish this activity later, for example on logout.
		AppManager.getInstance().addActivity(this);
	}

	private void initActionBar() {
		mActionBar = this.getSupportActionBar();
		if (isFullscreen) {
			mActionBar.hide();
		}
	}

	public void showPopLoading(String tip) {
		mPopLoading = DialogHelper.initLoadingPop(this, tip);
	}

	public void showPopLoading() {
		showPopLoading("使劲加载中..");
	}

	public void hidePopLoading() {
		DialogHelper.dismissPop(mPopLoading);
	}

	public void loginNotice() {
		DialogHelper.initLoginPop(this);
	}

	public void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Strings are resolved and toasts shown through the application context, so the toast does not
	 * hold a reference to this activity.
	 */
	public void toast(int msgId) {
		toast(AppContext.instance().getString(msgId), Toast.LENGTH_SHORT);
	}

	public void toast(String msg, int duration) {
		Toast.makeText(AppContext.instance(), msg, duration).show();
	}

	public void toast(int msgId, int duration) {
		toast(AppContext.instance().getString(msgId), duration);
	}

	@Override
	public boolean onSupportNavigateUp() {
		LogUtils.e("onSupportNavigateUp finish");
		// The activity is removed through AppManager before the default up navigation runs.
		AppManager.getInstance().finishActivity(this);
		return super.onSupportNavigateUp();
	}

	// 强制显示menu
	protected void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Setting this private field to false makes the action bar show its overflow button
			// even on devices with a hardware menu key. If reflection fails, the error is only
			// printed.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideStatusBar() {
		// The two flags oppose each other, so each toggle adds one and clears the other.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	public void showStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setFullScreenState(View holder) {
		// Applies only on KitKat and newer. On older versions the method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AndroidBug5497Workaround.assistActivity(this);
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
			ViewsUtils.setStatusHolder(this, holder);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The lock is released whenever the activity leaves the foreground. Resetting the field to
		// null lets onResume acquire a new lock.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The null check prevents a second acquire when onResume runs without a matching onPause.
		if (isHoldlight && mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "holdlight");
			mWakeLock.acquire();
		}
	}

	protected long waitTime = 2000;
	protected long touchTime = 0;

	/**
	 * The field is per instance, not static, so each activity counts only its own starts and
	 * stops.
	 */
	private int startedActivityCount = 0;

	@Override
	protected void onStart() {
		super.onStart();
		startedActivityCount += 1;
		if (1 == startedActivityCount) {
			/* 调用所有Activity的onStart()之前，进入前台 */
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		startedActivityCount -= 1;
		if (startedActivityCount == 0) {
			/* 调用所有Activity的onStop()之后，进入后台 */
		}
	}

	private Handler mHandler_launchapp = new Handler();
	private Runnable mRun_launchapp = new Runnable() {
		@Override
		public void run() {
			EventModel event = DbHelper.instance().event().queryEventSmart();
			// While the count is below 10, the event is saved after launchappIncre. From 10 on,
			// only the limit toast appears.
			if (event.getLaunchapp() < 10) {
				DbHelper.instance().event().updateEvent(event.launchappIncre());
				toast("launch app ++");
			} else {
				toast("launch app limit");
			}
		}
	};

	/** 加载更多｜提示 */
	public String mTip_normal = "点击加载";
	public String mTip_loading = "加载中..";
	public String mTip_nomore = "已经到底了";
	/**
	 * Within this class only isLoadMore changes, and only in switchLoadMoreTip.
	 */
	public boolean isLoadMore = false;
	public int PAGESIZE = 9;
	public boolean mLoadingLock = false;
	public boolean mHasMore = true;

	/**
	 * Acts only when isLoadMore is true and there is exactly one footer. A "点击加载" footer becomes
	 * "加载中..". A "加载中.." footer turns back to "点击加载" and clears isLoadMore. Any other single
	 * footer is left alone.
	 */
	public void switchLoadMoreTip(YfListAdapter mAdapter) {
		if (isLoadMore && (mAdapter.getFooterCount() == 1)) {
			if (mAdapter.getFooters().contains(mTip_normal)) {
				mAdapter.removeFooter(0);
				mAdapter.addFooter(mTip_loading);
			} else if (mAdapter.getFooters().contains(mTip_loading)) {
				mAdapter.removeFooter(0);
				mAdapter.addFooter(mTip_normal);
				isLoadMore = false;
			}
		}
	}

	public void showLoadMoreTip(YfListAdapter mAdapter) {
		// The contains checks in these helpers keep at most one copy of each tip in the footer
		// list.
		if (!mAdapter.getFooters().contains(mTip_loading)) {
			mAdapter.addFooter(mTip_loading);
		}
	}

	public void hideLoadMoreTip(YfListAdapter mAdapter) {
		if (mAdapter.getFooters().contains(mTip_loading)) {
			mAdapter.removeFooter(mTip_loading);
		}
	}

	public void showNoMoreTip(YfListAdapter mAdapter) {
		if (!mAdapter.getFooters().contains(mTip_nomore)) {
			mAdapter.addFooter(mTip_nomore);
		}
	}

	public void hideNoMoreTip(YfListAdapter mAdapter) {
		if (mAdapter.getFooters().contains(mTip_nomore)) {
			mAdapter.removeFooter(mTip_nomore);
		}
	}

	/**
	 * The mode is passed straight to the adapter.
	 */
	public void setAdapterMode(YfListAdapter mAdapter, int mode) {
		mAdapter.changeMode(mode);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unbinding is ignored, so onDestroy completes for activities that
		// never bound views.
		try {
			ButterKnife.unbind(this);
		} catch (Exception e) {

		}
	}
}
