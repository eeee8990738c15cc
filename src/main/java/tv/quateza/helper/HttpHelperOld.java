/*
 * Holds the server endpoint URLs, the numeric action and result codes that callers compare
 * against, and one shared HTTP client whose cookies are kept on the device. getInstance builds the
 * client on first use and attaches the cookie store from instanceCookieStore, so both share a
 * single PersistentCookieStore. persistentCookieStore reads the httpUtils field directly, so
 * getInstance must have run before it.
 */
package tv.quateza.helper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.quateza.AppContext;
import tv.quateza.net.PersistentCookieStore;

/**
 * Endpoint URLs are built by plain concatenation: SERVER_ADDRESS, then PLATFORM for routes that
 * take it, then the route, so "/user/show" becomes SERVER_ADDRESS + "/android/user/show".
 */
public class HttpHelperOld {

	public static final String PLATFORM = "/android";

	public static final boolean isLogCookie = false;

	public static final String SERVER_HOST = "http://ws.livestream.example:80";

	public static final String SERVER_ADDRESS = "http://www.livestream.example/api/v1";

	public static final String SHARE_H5 = "http://" + "www.livestream.example/h5/shipin/";

	/**
	 * Some routes, such as logout and the login routes, skip PLATFORM and sit directly under
	 * SERVER_ADDRESS.
	 */
	public static final String REQ_URL_GET_LOGOUT = SERVER_ADDRESS + "/user/logout";

	// 版本更新
	public static final String REQ_URL_GET_CHECKUPDATE = SERVER_ADDRESS + PLATFORM + "/version";

	public static final String REQ_URL_POST_PINFO_EDIT = SERVER_ADDRESS + PLATFORM + "/user/edit";

	// 登录
	public static final String REQ_URL_POST_LOGIN_WECHAT = SERVER_ADDRESS + "/user/wechatlogin";

	public static final String REQ_URL_POST_LOGIN_QQ = SERVER_ADDRESS + "/user/qzonelogin";

	public static final String REQ_URL_POST_LOGIN_SINA = SERVER_ADDRESS + "/user/weibologin";

	/**
	 * Token refresh route, hung directly off SERVER_ADDRESS like the login routes.
	 */
	public static final String REQ_URL_POST_LOGIN_RESRESH = SERVER_ADDRESS + "/refreshAccessToken";

	// 预览
	public static final String REQ_URL_GET_UPTOKEN = SERVER_ADDRESS + "/qiniu/uptoken";

	// 开启直播
	public static final String REQ_URL_POST_OPENLIVE = SERVER_ADDRESS + PLATFORM + "/livevideo/save";

	// 个人信息
	public static final String REQ_URL_GET_PINFO = SERVER_ADDRESS + PLATFORM + "/user/show";

	/**
	 * 视频直播列表 0：最新 1: 热点 2: 我的关注 3: 历史
	 */
	public static final String REQ_URL_GET_LIVELIST = SERVER_ADDRESS + PLATFORM + "/livevideo/latest";

	/**
	 * The hot, follow and playback lists match types 1, 2 and 3 in the list comment above,
	 * alongside the latest list (type 0).
	 */
	public static final String REQ_URL_GET_LIVELIST_HOT = SERVER_ADDRESS + PLATFORM + "/livevideo/hot";

	public static final String REQ_URL_GET_LIVELIST_FOLLOW = SERVER_ADDRESS + PLATFORM + "/livevideo/follow";

	public static final String REQ_URL_GET_LIVELIST_PLAYBACK = SERVER_ADDRESS + PLATFORM + "/livevideo/user";

	// 视频信息
	public static final String REQ_URL_GET_LIVEINFO = SERVER_ADDRESS + PLATFORM + "/livevideo/detail";

	// 关注api
	public static final String REQ_URL_POST_ATTEN = SERVER_ADDRESS + PLATFORM + "/user/follow";

	public static final String REQ_URL_POST_ATTEN_CANCEL = SERVER_ADDRESS + PLATFORM + "/user/de_follow";

	// 关注列表
	public static final String REQ_URL_GET_ATTENLIST = SERVER_ADDRESS + PLATFORM + "/user/followings";

	// 粉丝列表
	public static final String REQ_URL_GET_FUNSLIST = SERVER_ADDRESS + PLATFORM + "/user/followers";

	// Action
	/**
	 * 启动
	 */
	public static final int ACTION_START = 0X100;
	/**
	 * 完成
	 */
	public static final int ACTION_COMPLETE = ACTION_START + 3;
	/**
	 * 异常
	 */
	public static final int ACTION_ERROR = ACTION_START + 1;
	/**
	 * 进度
	 */
	public static final int ACTION_LOADING = ACTION_START + 4;
	/**
	 * 取消
	 */
	public static final int ACTION_CANCELLED = ACTION_START + 2;

	/**
	 * http get 返回码 操作成功 随后提取reason字段
	 */
	public static final int RETURNCODE_SUCCESS = 200;

	/**
	 * http get 返回码 操作失败，数据错误 可以提取字段message字段输出
	 */
	public static final int RETURNCODE_PARAMS_ERROR = 301;

	/**
	 * http get 返回码 服务器出错 可以提取字段message字段输出
	 */
	public static final int RETURNCODE_SERVER_ERROR = 302;

	/**
	 * http get 返回码 该用户不存在 可以提取字段message字段输出
	 */
	public static final int RETURNCODE_USER_NOT_EXIST = 303;

	/**
	 * http get 返回码 该直播不存在 可以提取字段message字段输出
	 */
	public static final int RETURNCODE_LIVE_NOT_EXIST = 304;

	/**
	 * Same reading as the codes above: the operation failed, here following oneself.
	 */
	public static final int RETURNCODE_FOLLOWSELF_ERROR = 305;
	/**
	 * 需要重新登录
	 */
	public static final int RETURNCODE_LOGIN_TIMEOUT = 101;
	/**
	 * Like 101, a code the client treats as calling for login.
	 */
	public static final int RETURNCODE_LOGIN_NOT = 100;

	/**
	 * Created lazily by getInstance and reused for every later call.
	 */
	private static HttpUtils httpUtils;

	/**
	 * Builds the client on the first call only; later calls return the same object with its
	 * existing configuration.
	 */
	public static HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			// Sets the cache expiry to zero, so responses are not reused from the cache.
			httpUtils.configCurrentHttpCacheExpiry(0);
			// Attaching the persistent store means cookies set by the server survive app restarts.
			httpUtils.configCookieStore(instanceCookieStore());
		}
		return httpUtils;
	}

	// 存储cookie
	private static PersistentCookieStore cookieStore;

	/**
	 * Lazily creates one store bound to the application context, shared with the HTTP client.
	 */
	public static PersistentCookieStore instanceCookieStore() {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(AppContext.instance());
		}
		return cookieStore;
	}

	public static void persistentCookieStore() {
		// Copies the cookies held by the underlying client into the persistent store; a
		// NullPointerException follows if getInstance was never called.
		instanceCookieStore().addCookieStore(((DefaultHttpClient) httpUtils.getHttpClient()).getCookieStore());
	}

	/**
	 * Writes the cookie count and each name:value pair to the error log.
	 */
	private static void logCookieStore(CookieStore cookiestore) {
		List<Cookie> cookieList = cookiestore.getCookies();
		LogUtils.e("cookie size:" + cookieList.size());
		for (int ii = 0; ii < cookieList.size(); ii++) {
			LogUtils.e(cookieList.get(ii).getName() + ":" + cookieList.get(ii).getValue());
		}
	}

}
