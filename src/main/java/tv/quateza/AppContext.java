/*
 * Application subclass that sets up shared state at startup. It keeps a static reference to itself
 * for instance(), initializes SPUtils, registers a connectivity receiver, turns off logging and
 * enables push, then applies the push setting stored in the database. The other methods are thin
 * wrappers: login values go to LoginHelper, and small values are stored in SPUtils under fixed
 * keys. Push tag and alias changes each run on a new background thread that reads the static
 * instance.
 */
package tv.quateza;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.pingplusplus.android.PingppLog;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.quateza.activity.LoginActivity;
import tv.quateza.helper.DbHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.receiver.NetStateReceiver;
import tv.quateza.utils.SPUtils;

public class AppContext extends Application {
	private static AppContext me;
	public static final String DM_PUSH = "DM_PUSH";
	public static final String T_AUTO = "T_AUTO";

	public void onCreate() {
		super.onCreate();
		// Must be set first, since instance() and the push threads read this field and would see
		// null before it is set.
		me = this;
		// Preferences must be ready before the registration callback or any getter reads or writes
		// them.
		SPUtils.init(this);
		registerReceiver(new NetStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Passing false turns off every LogUtils level and Ping++ debug output.
		switchLogUtils(false);
		// The device token from push registration is saved under the "umengid" key, where
		// getUmengId reads it.
		PushAgent.getInstance(this).enable(new IUmengRegisterCallback() {
			public void onRegistered(String deviceToken) {
				LogUtils.i(deviceToken);
				setUmengId(deviceToken);
			}
		});
		// A stored true adds the T_AUTO tag and false removes it, so the tag follows the saved
		// setting on every launch.
		boolean isOpen = DbHelper.instance().config().queryConfig().isOpenPush();
		setPush(isOpen);
	}

	public static AppContext instance() {
		return me;
	}

	private void switchLogUtils(boolean enable) {
		LogUtils.customTagPrefix = "+++";
		LogUtils.allowE = enable;
		LogUtils.allowD = enable;
		LogUtils.allowI = enable;
		LogUtils.allowV = enable;
		LogUtils.allowW = enable;
		PingppLog.DEBUG = enable;
	}

	public String getLoginid() {
		return LoginHelper.instance().getLoginid();
	}

	public void setLoginid(String loginid) {
		LoginHelper.instance().setLoginid(loginid);
	}

	public String getRefreshToken() {
		return LoginHelper.instance().getRefreshToken();
	}

	public void setRefreshToken(String refreshToken) {
		LoginHelper.instance().setRefreshToken(refreshToken);
	}

	/**
	 * The login screen is started before login state is cleared and the tracked activities are
	 * finished, and LoginActivity.class is passed to that finish call.
	 */
	public void logout() {
		LoginActivity.startActivity(this);
		LoginHelper.instance().doLogout();
		AppManager.getInstance().finishAllActivity(LoginActivity.class);
	}

	public String getUmengId() {
		return SPUtils.getString("umengid");
	}

	public void setUmengId(String umengid) {
		SPUtils.commitString("umengid", umengid);
	}
	
	public void setCurrVersion(int currversion) {
		SPUtils.commitInt("currversion", currversion);
	}
	
	public int getCurrVersion() {
		return SPUtils.getInt("currversion", 0);
	}

	/**
	 * A null stored login id makes this call throw, because equals is called on it.
	 */
	public boolean isSelf(String loginid) {
		return getLoginid().equals(loginid);
	}

	public boolean isBindWx() {
		return SPUtils.getBoolean("isBindWx", false);
	}

	public void setBindWx(boolean isBindWx) {
		SPUtils.commitBoolean("isBindWx", isBindWx);
	}
	
	/**
	 * For example, 100 and "x" are stored as {"pay_amount":100,"body":"x"} under "redinfo". A
	 * JSONException is only printed, and in that case nothing is stored.
	 */
	public void saveRedInfo(int pay_amount, String body) {
		try {
			JSONObject redinfo = new JSONObject();
			redinfo.put("pay_amount", pay_amount);
			redinfo.put("body", body);
			SPUtils.commitString("redinfo", redinfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The overload with no arguments clears the entry by writing null under the same key.
	 */
	public void saveRedInfo() {
		SPUtils.commitString("redinfo", null);
	}
	
	/**
	 * Returns null when nothing has been saved or the entry was cleared.
	 */
	public String getRedInfo() {
		return SPUtils.getString("redinfo", null);
	}
	
	/**
	 * Push on or off is expressed only by whether the T_AUTO tag is present.
	 */
	public void setPush(boolean isOpen) {
		if(isOpen) {
			addUmengTag(T_AUTO);
		} else {
			removeUmengTag(T_AUTO);
		}
	}
	
	public void setCallme(boolean priv, String loginid) {
		// A null or empty login id is ignored. Otherwise priv adds or removes that id as an alias.
		if(!TextUtils.isEmpty(loginid)) {
			if(priv) {
				addUmengAlias(loginid);
			} else {
				removeUmengAlias(loginid);
			}
		}
	}

	/**
	 * Each call starts its own thread, so calls can finish out of order. Failures are printed and
	 * never reach the caller.
	 */
	public void addUmengTag(final String tag) {
		try {
			new Thread() {
				@Override
				public void run() {
					try {
						LogUtils.i("addUmengTag:" + tag);
						PushAgent.getInstance(me).getTagManager().add(tag);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			
		}
	}

	public void removeUmengTag(final String tag) {
		try {
			new Thread() {
				@Override
				public void run() {
					try {
						PushAgent.getInstance(me).getTagManager().delete(tag);
						LogUtils.i("removeUmengTag:" + tag);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Aliases are always registered with DM_PUSH as the alias type, and removeUmengAlias must use
	 * the same type.
	 */
	public void addUmengAlias(final String alias) {
		try {
			new Thread() {
				@Override
				public void run() {
					try {
						PushAgent.getInstance(me).addAlias(alias, DM_PUSH);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			
		}
	}

	public void removeUmengAlias(final String alias) {
		try {
			new Thread() {
				@Override
				public void run() {
					try {
						PushAgent.getInstance(me).removeAlias(alias, DM_PUSH);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			
		}
	}

}
