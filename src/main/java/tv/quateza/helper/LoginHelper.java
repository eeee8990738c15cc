/*
 * Keeps the login state (login id, refresh token, access token) in preferences and runs two login
 * paths. Platform login asks ShareSDK for the user's profile and then posts it to the server;
 * doLogin also handles a direct mobile login. ShareSDK callbacks are posted to mHandler_sharesdk,
 * which either forwards a WeChat openid for binding or calls doLogin. doLogin's server callback is
 * built on mHandler_login, which hides the caller's loading indicator and fires the login
 * triggers. loginSuccess and clearLoginedCache both pass the access token through saveAccessToken,
 * so the stored token and the HTTP Authorization header change together.
 */
package tv.quateza.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

import tv.quateza.AppContext;
import tv.quateza.R;
import tv.quateza.data.result.LoginRes;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.net.RequestCallBackBase;
import tv.quateza.utils.AppUtils;
import tv.quateza.utils.SPUtils;

public class LoginHelper implements PlatformActionListener {
	/**
	 * A singleton created lazily by instance(). Its Handler fields bind to the looper of the
	 * thread that first calls instance().
	 */
	public static LoginHelper me;
	private static final int MSG_SMSSDK_CALLBACK = 1;

	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	public static LoginHelper instance() {
		if (me == null)
			me = new LoginHelper();
		return me;
	}

	public boolean isLogined() {
		// The guest default "youke" has length 5, which is below 7, so a guest fails here even if
		// a refresh token is still stored. Both a long enough id and a non-empty refresh token are
		// required.
		return getLoginid().length() >= 7
				&& !TextUtils.isEmpty(getRefreshToken());
	}

	public void doLogout() {
		clearLoginedCache();
		TrggerHelper.instance().transferLoginoutTrgger(1);
	}

	public void clearLoginedCache() {
		// Runs before setLoginid so that the call still receives the outgoing user's id, not the
		// guest value.
		AppContext.instance().setCallme(false, getLoginid());
		// Writes the same guest id that getLoginid falls back to.
		setLoginid("youke");
		setRefreshToken(null);
		// Uses saveAccessToken rather than setAccessToken so that the HTTP interceptor stops
		// sending the old token as well.
		saveAccessToken("");
		PinfoRes.clearCache();
		// Removes the stored authorization for each of the four platforms and clears ShareSDK's
		// cache, so the next authorize starts without a saved account.
		ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount(true);
		ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
		ShareSDK.getPlatform(QZone.NAME).removeAccount(true);
		ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
		ShareSDK.deleteCache();
	}

	public String getLoginid() {
		return SPUtils.getString("loginid", "youke");
	}

	public void setLoginid(String loginid) {
		SPUtils.commitString("loginid", loginid);
	}

	public String getRefreshToken() {
		return SPUtils.getString("refreshToken");
	}

	public void setRefreshToken(String refreshToken) {
		SPUtils.commitString("refreshToken", refreshToken);
	}

	public String getAccessToken() {
		return SPUtils.getString("accessToken");
	}

	public void setAccessToken(String refreshToken) {
		SPUtils.commitString("accessToken", refreshToken);
	}

	/***************** 处理帐号密码登陆 ********************************/
	Handler mHandler_loading;
	/**
	 * Receives the action codes and server return codes produced by doLogin's request callback.
	 * Every branch hides the caller's loading indicator, and only completion goes on to fire the
	 * login triggers.
	 */
	private Handler mHandler_login = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpHelper.ACTION_START:
				showLoading();
				break;
			case HttpHelper.ACTION_COMPLETE:
				hideLoading();
				AppUtils.toast("登录成功");
				TrggerHelper.instance().transferLoginoutTrgger();
				TrggerHelper.instance().transferLoginTrgger();
				break;
			case HttpHelper.RETURNCODE_SERVER_ERROR:
				hideLoading();
				AppUtils.toast("服务器内部错误");
				break;
			case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
				hideLoading();
				AppUtils.toast("登录过期");
				break;
			// A generic error only hides the indicator and shows no toast.
			case HttpHelper.ACTION_ERROR:
				hideLoading();
				break;
			case HttpHelper.RETURNCODE_LOGIN_SECURITYCODE_ERROR:
				hideLoading();
				AppUtils.toast("验证码错误");
				break;
			}
		}

	};

	// 0: 显示加载框
	private void showLoading() {
		// The caller's handler gets what 0 from here, 1 from hideLoading, and MSG_AUTH_CANCEL (2)
		// with an openid from postWechatID. A null handler turns all three into no-ops.
		if (mHandler_loading != null)
			mHandler_loading.sendEmptyMessage(0);
	}

	// 1: 隐藏加载框
	private void hideLoading() {
		if (mHandler_loading != null)
			mHandler_loading.sendEmptyMessage(1);
	}

	public void doLogin(String platform, HashMap<String, Object> res,
			Platform pf, Handler handler) {
		// The handler stays stored after the call, so later loading messages from any path also go
		// to it.
		mHandler_loading = handler;
		doLogin(platform, res, pf);
	}

	public void doLogin(String platform, HashMap<String, Object> res,
			Platform pf) {
		RequestParams params = new RequestParams();
		// Every login variant sends os "1" and the device token, whichever platform branch runs
		// below.
		params.addBodyParameter("os", "1");
		params.addBodyParameter("device_tokens", AppContext.instance()
				.getUmengId());

		/** 登陆方式 **/
		String url = null;
		if (platform.equals(Wechat.NAME)) {
			url = HttpHelper.REQ_URL_POST_LOGIN_WECHAT;
			// 添加请求参数
			String openid = (String) res.get("openid");
			String nickname = (String) res.get("nickname");
			// Concatenating turns whatever type the map holds into text; for example an Integer 1
			// becomes "1".
			String sex = "" + res.get("sex");
			String headimgurl = (String) res.get("headimgurl");

			params.addBodyParameter("openid", openid);
			params.addBodyParameter("nickname", nickname);
			params.addBodyParameter("sex", sex);
			params.addBodyParameter("headimgurl", headimgurl);
			LogUtils.e("openid:" + openid + ",nickname:" + nickname + ",sex:"
					+ sex + ",headimgurl:" + headimgurl);

		} else if (platform.equals(SinaWeibo.NAME)) {
			// The Weibo branch also follows a fixed account and, below, posts a status using the
			// token held in the platform's database.
			pf.followFriend("星河频道");
			url = HttpHelper.REQ_URL_POST_LOGIN_SINA;
			// 添加请求参数
			String id = (String) res.get("idstr");
			String name = (String) res.get("name");
			String gender = (String) res.get("gender");
			String description = (String) res.get("description");
			String avatar_large = (String) res.get("avatar_large");

			params.addBodyParameter("id", id);
			params.addBodyParameter("name", name);
			params.addBodyParameter("gender", gender);
			params.addBodyParameter("description", description);
			params.addBodyParameter("avatar_large", avatar_large);

			sendWeibo(pf.getDb().getToken());
		} else if (platform.equals(QZone.NAME)) {
			url = HttpHelper.REQ_URL_POST_LOGIN_QQ;

			// QZone reads the profile from the platform's stored PlatformDb, not from the res map
			// used by the other branches.
			PlatformDb platDB = pf.getDb();
			LogUtils.d(platDB.toString());
			String openid = platDB.getUserId();
			String nickname = platDB.getUserName();
			String gender = platDB.getUserGender();
			String figureurl_qq_1 = platDB.getUserIcon();

			params.addBodyParameter("openid", openid);
			params.addBodyParameter("nickname", nickname);
			params.addBodyParameter("gender", gender);
			params.addBodyParameter("figureurl_qq_1", figureurl_qq_1);

		} else if (platform.equals("mobile")) {
			url = HttpHelper.REQ_URL_POST_LOGIN_MOBILE;

			// Mobile login expects the caller's map to hold "mobilenum" and "code", and sends them
			// as "phonenum" and "code".
			params.addBodyParameter("phonenum", (String) res.get("mobilenum"));
			params.addBodyParameter("code", (String) res.get("code"));
		}
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBackBase(mHandler_login) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The body counts as a success only when checkReturnCode returns false
							// for its returncode. The "data" object is then parsed into a
							// LoginRes.
							if (!checkReturnCode(jsonObject
									.getInt("returncode"))) {
								/** 登陆成功 回调 **/
								LoginRes res = LoginRes.parse(jsonObject
										.getString("data"));
								LoginHelper.this.loginSuccess(res);
								// Sent after loginSuccess, so the ACTION_COMPLETE handler and the
								// triggers it fires see the new tokens already saved.
								sendCompleteMsg();
							}
						} catch (Exception e) {
							// A JSON or parse error is only printed, and no completion message is
							// sent.
							e.printStackTrace();
						}
					}
				});
	}

	/** 新浪微博发送动态 **/
	private void sendWeibo(String token) {
		// Posts a fixed status to the public Weibo API through the shared client. The reply is
		// only logged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("access_token", token);
		params.addBodyParameter("status",
				"【值得每个二次元看的直播】Coser，萌妹，制服这里全都有，专门做二次元直播的APP就在这☞#星河频道#http://www.streamhub.example/h5/download");
		params.addBodyParameter("visible", "0");
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.weibo.com/2/statuses/update.json", params,
				new RequestCallBackBase(new Handler()) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						LogUtils.i(responseInfo.result);
					}
				});
	}

	/** 登陆成功后处理事件 **/
	private void loginSuccess(LoginRes res) {
		// Saves the login id and both tokens from the response, then sets the call-me flag from
		// the stored config for that id.
		setLoginid(res.getLoginid());
		setRefreshToken(res.getRefreshToken());
		saveAccessToken(res.getAccessToken());
		AppContext.instance().setCallme(
				DbHelper.instance().config().queryConfig().isOpenCallme(),
				res.getLoginid());
	}

	/**
	 * Keeps the stored access token and the header interceptor in step; every token write in this
	 * class goes through here.
	 */
	private void saveAccessToken(String token) {
		setAccessToken(token);
		HttpHelper.setHeaderToken(token);
	}

	/***************** 处理平台登陆 ********************************/
	boolean mIsBindWechat = false;

	public void authorize(String platname, Handler handler) {
		authorize(platname, handler, false);
	}

	public void authorize(String platname, Handler handler, boolean isBind) {
		// The bind flag and handler stay set until the next call to this overload;
		// authorize(platname) on its own leaves the earlier values in place.
		mIsBindWechat = isBind;
		mHandler_loading = handler;
		showLoading();
		authorize(platname);
	}

	public void authorize(String platname) {
		// An unknown platform name gives null and nothing is requested.
		Platform plat = ShareSDK.getPlatform(platname);
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false);
			// Asks for the current user's profile; the answer arrives through onComplete, onError
			// or onCancel with ACTION_USER_INFOR.
			plat.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action is handled. The array order (name, map, platform) must match
		// the unpacking in mHandler_sharesdk.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res, platform };
			mHandler_sharesdk.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler_sharesdk.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The throwable is printed for every action, not only for user info.
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler_sharesdk.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	private void postWechatID(String openid) {
		if (mHandler_loading != null) {
			Message msg = new Message();
			// Reuses MSG_AUTH_CANCEL's value 2 as the code that tells the caller's handler an
			// openid is attached.
			msg.what = MSG_AUTH_CANCEL;
			msg.obj = openid;
			mHandler_loading.sendMessage(msg);
		}
	}

	/**
	 * Brings ShareSDK callbacks onto this handler's thread before toasts are shown and the login
	 * request is started.
	 */
	private Handler mHandler_sharesdk = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				AppUtils.toast(R.string.auth_cancel);
				hideLoading();
			}
				break;
			case MSG_AUTH_ERROR: {
				AppUtils.toast(R.string.auth_error);
				hideLoading();
			}
				break;
			case MSG_AUTH_COMPLETE: {
				AppUtils.toast(R.string.auth_complete);
				Object[] objs = (Object[]) msg.obj;
				String platform = (String) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				Platform pf = (Platform) objs[2];
				// 处理数据

				if (mIsBindWechat) {
					// In bind mode the openid goes to the caller's handler and no server login is
					// made.
					postWechatID((String) res.get("openid"));
				} else
					doLogin(platform, res, pf);
			}
				break;
			}
		}

	};
}
