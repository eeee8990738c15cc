package tv.quateza.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 页面刷新触发辅助类
 */
public class TrggerHelper {

	/** 立即刷新首页 */
	public static final int HOME_TYPE_REFRESH_ATONCE = 0;

	/** 延迟刷新首页 */
	public static final int HOME_TYPE_REFRESH_DELAY = 1;

	/** back menu page */
	public static List<MenuTrgger> mMenuTrgger = new ArrayList<MenuTrgger>();

	/** back home page */
	public static List<HomeTrgger> mHomeTrggers = new ArrayList<HomeTrgger>();

	/** back pcenter page */
	public static List<PcenterTrgger> mPcenterTrggers = new ArrayList<PcenterTrgger>();

	/** back setting page */
	public static List<SettingTrgger> mSettingTrggers = new ArrayList<SettingTrgger>();

	/** back add friend page */
	public static List<AddFriendTrgger> mAddFriendTrggers = new ArrayList<AddFriendTrgger>();

	/** back imlogin page */
	public static List<LoginTrgger> mLoginTrggers = new ArrayList<LoginTrgger>();

	/** back menu trgger */
	public interface MenuTrgger {
		void refreshPage();
	}

	/** back home trgger */
	public interface HomeTrgger {
		/**
		 * type is passed through unchecked. The callers here use HOME_TYPE_REFRESH_ATONCE or
		 * HOME_TYPE_REFRESH_DELAY.
		 */
		void refreshPage(int type);
	}

	/** back pcenter trgger */
	public interface PcenterTrgger {
		void refreshPage();
	}

	/** back setting trgger */
	public interface SettingTrgger {
		void refreshPage();
	}

	/** back add friend trgger */
	public interface AddFriendTrgger {
		void refreshPage();
	}

	/** back imlogin page */
	public interface LoginTrgger {
		void refreshPage();
	}

	/** trgger menu page */
	public void transferMenuTrgger() {
		if (mMenuTrgger.size() > 0) {
			// Null entries are pruned through the iterator, which is allowed mid-loop. A
			// refreshPage that adds to or removes from this same list during the loop makes the
			// ArrayList iterator throw ConcurrentModificationException.
			for (Iterator<MenuTrgger> it = mMenuTrgger.iterator(); it.hasNext();) {
				MenuTrgger e = it.next();
				if (e == null) {
					it.remove();
				} else {
					e.refreshPage();
				}
			}
		}
	}

	/** trgger home page */
	public void transferHomeTrgger(int type) {
		if (mHomeTrggers.size() > 0) {
			for (Iterator<HomeTrgger> it = mHomeTrggers.iterator(); it.hasNext();) {
				HomeTrgger e = it.next();
				if (e == null) {
					it.remove();
				} else {
					e.refreshPage(type);
				}
			}
		}
	}

	/** trgger home page */
	public void transferHomeTrgger() {
		// Without an argument, the home page refreshes immediately.
		this.transferHomeTrgger(HOME_TYPE_REFRESH_ATONCE);
	}

	/** trgger pcenter page */
	public void transferPcenterTrgger() {
		if (mPcenterTrggers.size() > 0) {
			for (Iterator<PcenterTrgger> it = mPcenterTrggers.iterator(); it.hasNext();) {
				PcenterTrgger e = it.next();
				if (e == null) {
					it.remove();
				} else {
					e.refreshPage();
				}
			}
		}
	}

	/** trgger setting page */
	public void transferSettingTrgger() {
		if (mSettingTrggers.size() > 0) {
			for (Iterator<SettingTrgger> it = mSettingTrggers.iterator(); it.hasNext();) {
				SettingTrgger e = it.next();
				if (e == null) {
					it.remove();
				} else {
					e.refreshPage();
				}
			}
		}
	}

	/** trgger add friend page */
	public void transferAddFriendTrgger() {
		if (mAddFriendTrggers.size() > 0) {
			for (Iterator<AddFriendTrgger> it = mAddFriendTrggers.iterator(); it.hasNext();) {
				AddFriendTrgger e = it.next();
				if (e == null) {
					it.remove();
				} else {
					e.refreshPage();
				}
			}
		}
	}

	/** trgger login page */
	public void transferLoginTrgger() {
		if (mLoginTrggers.size() > 0) {
			for (Iterator<LoginTrgger> it = mLoginTrggers.iterator(); it.hasNext();) {
				LoginTrgger e = it.next();
				if (e == null) {
					it.remove();
				} else {
					e.refreshPage();
				}
			}
		}
	}

	/** trgger logout pages */
	public void transferLoginoutTrgger(int type) {
		// 轮询菜单页登出
		transferMenuTrgger();
		// 轮询首页登出
		transferHomeTrgger(type);
		// 轮询设置页
		transferSettingTrgger();
	}

	/** trgger logout pages */
	public void transferLoginoutTrgger() {
		// Logout notifies only the menu, home and setting lists, in that order. Pcenter, add
		// friend and login listeners are not called.
		transferLoginoutTrgger(HOME_TYPE_REFRESH_ATONCE);
	}

	/** 单例 */
	public static TrggerHelper me;

	/** 获取实例 */
	public static TrggerHelper instance() {
		// The listener lists are static, so every instance shares them. Created lazily with no
		// synchronization.
		if (me == null) {
			me = new TrggerHelper();
		}
		return me;
	}

}
