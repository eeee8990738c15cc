/*
 * Holds the server endpoint URLs, the response and action codes, and one shared xUtils HttpUtils
 * client that other classes use for requests. instance() creates that client lazily with caching
 * turned off and a persistent cookie store, then installs an Authorization-header interceptor
 * built from the saved access token. setHeaderToken() swaps that interceptor whenever the token
 * changes. Both statics are created once and shared by every caller. persistentCookieStore()
 * copies the live client's cookies into the persistent store, so instance() must have run before
 * it is called.
 */
package tv.quateza.helper;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import tv.quateza.AppContext;
import tv.quateza.net.PersistentCookieStore;

public class HttpHelper {
	/**
	 * A compile-time false, so the cookie dump in persistentCookieStore stays switched off unless
	 * this value is changed.
	 */
	public static final boolean isLogCookie = false;
	// 服务器地址
	public static final String SERVER_ADDRESS_110 = "http://www.streamhub.example/api/v2";
	public static final String SERVER_ADDRESS_120 = "http://www.streamhub.example/api/v2";
	public static final String SERVER_ADDRESS_200 = "http://www.streamhub.example/api/v2";
	/**
	 * Most endpoint URLs below are built from SERVER_ADDRESS. Some use SERVER_ADDRESS_200 or
	 * SERVER_ADDRESS_120 directly, so those URLs do not follow a change made only to this line.
	 */
	public static final String SERVER_ADDRESS = SERVER_ADDRESS_200;
	public static final String SERVER_HOST_110 = "http://ws.streamhub.example:80";
	public static final String SERVER_HOST_120 = "http://ws.streamhub.example:80";
	public static final String SERVER_HOST_200 = "http://ws.streamhub.example:80";
	/**
	 * Picks the host variant in the same way that SERVER_ADDRESS picks the API base.
	 */
	public static final String SERVER_HOST = SERVER_HOST_200;

	public static final String SHARE_H5 = "http://www.streamhub.example/h5/shipin/";

	/**
	 * In this file it is used only by REQ_URL_POST_SOCKET_TOKEN; every other Android path writes
	 * "/android" out literally.
	 */
	public static final String PLATFORM = "/android";
	// 登陆判断
	private static final String HEADER_AUTHORIZATION = "Authorization";
	/**
	 * The action codes run from 0x100 to 0x104 (256 to 260), above every return code (100 to 405),
	 * so both kinds can share Message.what in LoginHelper's login handler without colliding.
	 */
	public static final int ACTION_START = 0x100;
	public static final int ACTION_ERROR = 0x101;
	public static final int ACTION_CANCELLED = 0x102;
	public static final int ACTION_COMPLETE = 0x103;
	public static final int ACTION_LOADING = 0x104;
	/**
	 * 200成功, 100未登录(auth error), 101登陆过期, 102强制登出(远程登录), 104登录验证码错误
	 * 302服务器内部错误，301访问参数错误
	 */
	public static final int RETURNCODE_SUCCESS = 200;
	public static final int RETURNCODE_LOGIN_NOT = 100;
	public static final int RETURNCODE_LOGIN_TIMEOUT = 101;
	public static final int RETURNCODE_LOGIN_FORCED = 102;
	public static final int RETURNCODE_LOGIN_SECURITYCODE_ERROR = 104;
	public static final int RETURNCODE_PARAMS_ERROR = 301;
	public static final int RETURNCODE_SERVER_ERROR = 302;
	/**
	 * Further return codes for a missing user, a missing live room, following oneself and
	 * unfollowing, beyond those listed in the comment above.
	 */
	public static final int RETURNCODE_USER_NOT_EXIST = 303;
	public static final int RETURNCODE_LIVE_NOT_EXIST = 304;
	public static final int RETURNCODE_FOLLOWSELF_ERROR = 305;
	public static final int RETURNCODE_DEFOLLOW_ERROR = 306;

	/**
	 * Return codes for WeChat binding, payment and withdrawal failures.
	 */
	public static final int RETURNCODE_UNBINDWX = 401;
	public static final int RETURNCODE_PAY_FAIL = 402;
	public static final int RETURNCODE_WITHDRAW_FAIL = 403;
	public static final int RETURNCODE_WITHDRAW_FAIL_LIMIT = 405;

	/**
	 * Each REQ_URL constant joins a base address to a fixed path when the class loads, so a change
	 * to a base takes effect only after rebuilding.
	 */
	public static final String REQ_URL_GET_LOGOUT = SERVER_ADDRESS
			+ "/user/logout";
	/** 获取 版本更新信息 **/
	public static final String REQ_URL_GET_CHECKUPDATE = SERVER_ADDRESS
			+ "/android/version";
	/** 微信登陆 **/
	public static final String REQ_URL_POST_LOGIN_WECHAT = SERVER_ADDRESS
			+ "/user/wechatlogin";
	/** 新浪微博登陆 **/
	public static final String REQ_URL_POST_LOGIN_SINA = SERVER_ADDRESS
			+ "/user/weibologin";
	/** QQ登陆 **/
	public static final String REQ_URL_POST_LOGIN_QQ = SERVER_ADDRESS
			+ "/user/qzonelogin";
	/** 手机号登陆 **/
	public static final String REQ_URL_POST_LOGIN_MOBILE = SERVER_ADDRESS
			+ "/user/login";
	/** 更新accessToken **/
	public static final String REQ_URL_POST_LOGIN_RESRESH = SERVER_ADDRESS
			+ "/refreshAccessToken";
	/** 获取socketToken **/
	public static final String REQ_URL_POST_SOCKET_TOKEN = SERVER_ADDRESS_120
			+ PLATFORM + "/socket/accessToken";

	/** 获取推荐的在线信息 **/
	public static final String REQ_URL_GET_RECOMMEND = SERVER_ADDRESS
			+ "/android/user/recommend";
	/** 获取最新直播 **/
	public static final String REQ_URL_GET_LIVELIST = SERVER_ADDRESS
			+ "/android/livevideo/latest";
	/** 获取banner列表 **/
	public static final String REQ_URL_GET_BANNER = SERVER_ADDRESS
			+ "/android/livevideo/banners";
	/** 获取推荐直播 **/
	public static final String REQ_URL_GET_LIVELIST_FEATURED = SERVER_ADDRESS
			+ "/android/livevideo/featured";
	/** 获取关注直播 **/
	public static final String REQ_URL_GET_LIVELIST_FOLLOW = SERVER_ADDRESS
			+ "/android/livevideo/follow";
	/** 获取热门直播 **/
	public static final String REQ_URL_GET_LIVELIST_HOT = SERVER_ADDRESS
			+ "/android/livevideo/hot";
	/** 获取回放视频列表 **/
	public static final String REQ_URL_GET_VIDEOLIST = SERVER_ADDRESS
			+ "/android/livevideo/user";
	/** 获取七牛上传token头像 **/
	public static final String REQ_URL_GET_UPTOKEN_AVATAR = SERVER_ADDRESS_200
			+ "/qiniu/uptoken_avatar";
	/** 获取七牛上传token封面 **/
	public static final String REQ_URL_GET_UPTOKEN_COVER = SERVER_ADDRESS_200
			+ "/qiniu/uptoken_snapshot";
	/** 获取用户中心的回放视频列表 **/
	public static final String REQ_URL_GET_LIVELIST_PLAYBACK = SERVER_ADDRESS
			+ "/android/livevideo/user";
	/** 获取关注列表数据 **/
	public static final String REQ_URL_GET_FOLLOWLIST = SERVER_ADDRESS
			+ "/android/user/followings";
	/** 获取粉丝列表数据 **/
	public static final String REQ_URL_GET_FUNSLIST = SERVER_ADDRESS
			+ "/android/user/followers";
	/** 获取我的钻石列表数据 **/
	public static final String REQ_URL_GET_BILLLIST = SERVER_ADDRESS
			+ "/android/cashdeal/history";
	/** 获取无屏蔽的直播 **/
	public static final String REQ_URL_GET_LIVELIST_NOINBLACK = SERVER_ADDRESS_200
			+ "/android/livevideo/latestNoHates";

	/** 房间号获取直播间的信息 **/
	public static final String REQ_URL_GET_LIVEINFO = SERVER_ADDRESS
			+ "/android/livevideo/detail";
	/** 发送弹幕 **/
	public static final String REQ_URL_GET_DANMAKU = SERVER_ADDRESS
			+ "/android/livevideo/bcs";
	/** 开启直播间 **/
	public static final String REQ_URL_POST_OPENLIVE = SERVER_ADDRESS
			+ "/android/livevideo/save";
	/** 获取个人信息数据 **/
	public static final String REQ_URL_GET_PINFO = SERVER_ADDRESS_200
			+ "/android/user/show";
	/** 编辑个人信息数据 **/
	public static final String REQ_URL_POST_PINFO_EDIT = SERVER_ADDRESS_200
			+ "/android/user/edit";
	/** 搜索用户 **/
	public static final String REQ_URL_POST_SEARCH = SERVER_ADDRESS_200
			+ "/android/user/search";
	/**
	 * The variant of the user search that needs no login.
	 */
	public static final String REQ_URL_POST_SEARCH_NOLOGIN = SERVER_ADDRESS_200
			+ "/android/user/searchNoLogin";

	/** 关注用户数据 **/
	public static final String REQ_URL_POST_ATTEN = SERVER_ADDRESS_200
			+ "/android/user/follow";
	/** 取消关注用户数据 **/
	public static final String REQ_URL_POST_ATTEN_CANCEL = SERVER_ADDRESS_200
			+ "/android/user/de_follow";

	/** 微信绑定 **/
	public static final String REQ_URL_POST_BINDWECHAT = SERVER_ADDRESS_200
			+ "/android/user/bindwx";

	/** 加入黑名单 **/
	public static final String REQ_URL_POST_INBLACK = SERVER_ADDRESS_200
			+ "/android/user/hate";
	/** 举报用户 **/
	public static final String REQ_URL_POST_REPORT = SERVER_ADDRESS_200
			+ "/android/user/report";
	/** 意见反馈 **/
	public static final String REQ_URL_POST_FEEDBACK = SERVER_ADDRESS_200
			+ "/android/user/idea";
	/** 提取现金 **/
	public static final String REQ_URL_POST_WITHDRAW = SERVER_ADDRESS_200
			+ "/cash/withdraw";
	/** 打赏 **/
	public static final String REQ_URL_POST_REWARD = SERVER_ADDRESS_200
			+ "/cash/reward";
	/** 戳一戳 **/
	public static final String REQ_URL_POST_POKE = SERVER_ADDRESS_200
			+ "/android/push/invite";
	/** 提交开播信息 **/
	public static final String REQ_URL_POST_HOOK = SERVER_ADDRESS_200
			+ "/android/user/hook";

	/**
	 * Created on the first instance() call and shared by every caller from then on. It stays null
	 * until then, and setHeaderToken and persistentCookieStore depend on that.
	 */
	private static HttpUtils httpUtils;
	/**
	 * Filled lazily by instanceCookieStore and handed to the client in instance().
	 */
	private static PersistentCookieStore cookieStore;

	/**
	 * Returns the one shared client, building it on first use.
	 */
	public static HttpUtils instance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			// An expiry of 0 stops xUtils from serving cached responses, so each request goes to
			// the server.
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configCookieStore(instanceCookieStore());
			// This has to come after the assignment above, because setHeaderToken does nothing
			// while httpUtils is null.
			setHeaderToken(LoginHelper.instance().getAccessToken());
		}
		return httpUtils;
	}

	/**
	 * Installs an interceptor that captures this token and rewrites the Authorization header on
	 * every later request sent through the shared client.
	 */
	public static void setHeaderToken(final String token) {
		if (httpUtils != null) {
			DefaultHttpClient client = (DefaultHttpClient) httpUtils
					.getHttpClient();
			HttpRequestInterceptor interceptor = new HttpRequestInterceptor() {
				@Override
				public void process(HttpRequest request, HttpContext context)
						throws HttpException, IOException {
					// Any Authorization header already on the request is dropped first, so a
					// request never carries two values.
					if (request.containsHeader(HEADER_AUTHORIZATION)) {
						request.removeHeaders(HEADER_AUTHORIZATION);
					}
					// A null or empty token, as written by a logout, leaves requests with no
					// Authorization header at all.
					if (!TextUtils.isEmpty(token)) {
						request.addHeader(HEADER_AUTHORIZATION, token);
					}
				}
			};
			// Every call creates an instance of the same anonymous class, so removing by class
			// takes out the interceptor from the previous call and only one stays installed.
			client.removeRequestInterceptorByClass(interceptor.getClass());
			client.addRequestInterceptor(interceptor);
		}
	}

	/**
	 * Builds the persistent store once, using the application context from AppContext.
	 */
	public static PersistentCookieStore instanceCookieStore() {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(AppContext.instance());
		}
		return cookieStore;
	}

	/**
	 * Copies the cookies currently held by the live Apache client into the persistent store. It
	 * dereferences httpUtils directly, so it needs instance() to have run first.
	 */
	public static void persistentCookieStore() {
		instanceCookieStore().addCookieStore(
				((DefaultHttpClient) httpUtils.getHttpClient()).getCookieStore());
		if (isLogCookie) {
			CookieStore store = ((DefaultHttpClient) httpUtils.getHttpClient())
					.getCookieStore();
			logCookieStore(store);
		}
	}

	/**
	 * Logs the cookie count, then one name:value line for each cookie.
	 */
	private static void logCookieStore(CookieStore store) {
		List<Cookie> cookies = store.getCookies();
		LogUtils.e("cookie size:" + cookies.size());
		for (int i = 0; i < cookies.size(); i++) {
			LogUtils.e(cookies.get(i).getName() + ":" + cookies.get(i).getValue());
		}
	}
}
