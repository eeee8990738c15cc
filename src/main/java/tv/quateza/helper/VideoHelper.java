/*
 * Wraps the live-video REST endpoints. Each public method builds a GET or POST on the shared
 * HttpHelper client and hands the reply to a RequestCallBackBase subclass, which reports progress
 * to the caller's Handler. Every reply is parsed as a JSON object whose integer "returncode" is
 * checked first. Only a success code lets the "data" field be parsed into an entity, list or
 * string, which is then posted as an ACTION_COMPLETE message. List requests take an optional
 * datetime appended to the URL, and it also decides whether the result is marked as a refresh or a
 * load-more page. Cover upload takes two steps: fetch an upload token with getCoverUpToken, then
 * pass it with a local file to doUpCover.
 */
package tv.quateza.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.quateza.AppContext;
import tv.quateza.data.entity.LiveItemEntity;
import tv.quateza.data.result.BannerRes;
import tv.quateza.data.result.LiveInfoRes;
import tv.quateza.data.result.OpenLiveRes;
import tv.quateza.net.RequestCallBackBase;
import tv.quateza.utils.AppUtils;

public class VideoHelper extends BaseHelper
{
	/**
	 * Lazily created by instance(); being public, the field can also be read or replaced directly.
	 */
	public static VideoHelper	me;
	private Context				mContext;

	/**
	 * Stores the context; instance() passes the application context here.
	 */
	public VideoHelper(Context ctx)
	{
		this.mContext = ctx;
	}

	/**
	 * Returns the shared helper, creating it from the application context on the first call and
	 * reusing it afterwards.
	 */
	public static VideoHelper instance()
	{
		if (me == null)
		{
			me = new VideoHelper(AppContext.instance());
		}
		return me;
	}

	/**
	 * 直播列表
	 */
	public void getLiveList(Handler handler, String datetime, int reqType)
	{
		// The base URL is kept apart because LiveItemEntity.parse receives it without the datetime
		// suffix. For example, the hot list with datetime "x" requests .../featured/x, but parse
		// gets .../featured.
		final String mUrl = switchUrl(reqType);
		String url = mUrl;
		// A null or empty datetime requests the first page; otherwise the datetime becomes the
		// last path segment.
		url = TextUtils.isEmpty(datetime) ? url : (url + "/" + datetime);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBackBase(handler)
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// checkReturnCode returns false only for the success code. On any other code
					// it has already toasted or messaged the handler, so nothing is parsed.
					if (!checkReturnCode(jsonObject.getInt("returncode")))
					{
						List<LiveItemEntity> resList = LiveItemEntity.parse(jsonObject.getString("data"), mUrl);
						// The same datetime test picks the page kind: no datetime means a refresh,
						// and any value means a load-more.
						if (TextUtils.isEmpty(datetime))
						{
							sendCompleteMsg(inflateData(resList, LIST_TYPE_REFRESH));
						} else
						{
							sendCompleteMsg(inflateData(resList, LIST_TYPE_LOADMORE));
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// JSON or parse errors are reported as ACTION_ERROR, so the caller can leave
					// its loading state.
					handler.sendEmptyMessage(HttpHelper.ACTION_ERROR);
				}
			}
		});
	}

	/**
	 * Request types accepted by getLiveList; switchUrl maps each of them to its list endpoint.
	 */
	public static final int	LIST_ERQTYPE_ATTEN	= 2;
	public static final int	LIST_ERQTYPE_LATEST	= 3;
	public static final int	LIST_ERQTYPE_HOT	= 4;

	/**
	 * Returns the endpoint for a request type, or null for any value other than 2, 3 or 4.
	 */
	private String switchUrl(int reqType)
	{
		String url = null;
		switch (reqType)
		{
			case LIST_ERQTYPE_HOT:
				url = "http://www.livestream.example/api/v2/android/livevideo/featured";
				break;
			case LIST_ERQTYPE_ATTEN:
				url = "http://www.livestream.example/api/v2/android/livevideo/follow";
				break;
			case LIST_ERQTYPE_LATEST:
				url = "http://www.livestream.example/api/v2/android/livevideo/latest";
				break;
			default:
				break;
		}
		return url;
	}

	/**
	 * 直播间详情
	 */
	public void getLiveInfo(Handler handler, String liveid)
	{
		HttpUtils http = HttpHelper.instance();
		// The live id is appended as the last path segment as given, without encoding.
		String url = "http://www.livestream.example/api/v2/android/livevideo/detail/" + liveid;
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBackBase(handler)
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				try
				{

					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (!checkReturnCode(jsonObject.getInt("returncode")))
					{
						sendCompleteMsg(LiveInfoRes.parse(jsonObject.getString("data")));
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(HttpHelper.ACTION_ERROR);
				}
			}
		});
	}

	/**
	 * 首页banner广告.
	 */
	public void getBannerList(Handler handler)
	{
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, "http://www.livestream.example/api/v2/android/livevideo/banners", null, new RequestCallBackBase(handler)
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Unlike getLiveList, a parse failure here only prints the stack trace, and no
					// error message reaches the handler.
					if (!checkReturnCode(jsonObject.getInt("returncode")))
					{
						List<BannerRes> resList = BannerRes.parse(jsonObject.getString("data"));
						sendCompleteMsg(resList);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 弹幕列表
	 */
	public void getDanmaku(Handler handler, String liveid)
	{
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, "http://www.livestream.example/api/v2/android/livevideo/bcs/" + liveid, null, new RequestCallBackBase(handler)
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (!checkReturnCode(jsonObject.getInt("returncode")))
					{
						// The data field is logged and then posted as the raw JSON string, so the
						// receiver does the parsing.
						LogUtils.i(jsonObject.getString("data"));
						sendCompleteMsg(jsonObject.getString("data"));
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 历史直播列表
	 */
	public void getVideoList(Handler handler, String loginid, String datetime)
	{
		// The user's login id forms the base URL that parse receives; as in getLiveList, the
		// optional datetime is added after it for paging.
		final String mUrl = "http://www.livestream.example/api/v2/android/livevideo/user/" + loginid;
		String url = mUrl;
		url = TextUtils.isEmpty(datetime) ? url : (url + "/" + datetime);
		HttpUtils http = HttpHelper.instance();

		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBackBase(handler)
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (!checkReturnCode(jsonObject.getInt("returncode")))
					{
						List<LiveItemEntity> resList = LiveItemEntity.parse(jsonObject.getString("data"), mUrl);
						if (TextUtils.isEmpty(datetime))
						{
							sendCompleteMsg(inflateData(resList, LIST_TYPE_REFRESH));
						} else
						{
							sendCompleteMsg(inflateData(resList, LIST_TYPE_LOADMORE));
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取直播间截屏上传token.
	 */
	public void getCoverUpToken(Handler handler, final View view)
	{
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, "http://www.livestream.example/api/v2/qiniu/uptoken_snapshot", null, new RequestCallBackBase(handler)
		{
			@Override
			public void onStart()
			{
				super.onStart();
				// The triggering view is disabled as soon as the request starts, which blocks
				// repeated taps while the token is fetched.
				view.setEnabled(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (!checkReturnCode(jsonObject.getInt("returncode")))
					{
						// The token is nested as data.uptoken and is posted alone as a String,
						// ready to pass to doUpCover.
						sendCompleteMsg(jsonObject.getJSONObject("data").getString("uptoken"));
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 执行上传.
	 * 
	 * @param filepath
	 * @param uptoken
	 * @param callback
	 */
	public void doUpCover(String filepath, String uptoken, UpCompletionHandler callback)
	{
		// If either value is null or empty, the method toasts and returns. The callback is then
		// never invoked, so the caller gets no completion for that attempt.
		if (TextUtils.isEmpty(filepath) || TextUtils.isEmpty(uptoken))
		{
			AppUtils.toast("获取本地照片出错");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		UploadOptions opt = new UploadOptions(params, null, true, null, null);
		// A new UploadManager is created for each upload. The file is sent under the fetched
		// token, and the result goes straight to the given callback, not to a Handler.
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(filepath, null, uptoken, callback, opt);
	}

	/**
	 * 开启直播.
	 */
	public void doOpenLive(Handler handler, String livename, String cover)
	{
		// The values are sent as form body fields of a POST; the cover argument becomes the
		// livesnapshot field.
		RequestParams params = new RequestParams();
		params.addBodyParameter("livename", livename);
		params.addBodyParameter("livesnapshot", cover);
		// The os field carries the device model, while os_version carries the system version.
		params.addBodyParameter("os", AppUtils.getDeviceModel());
		LogUtils.i(AppUtils.getDeviceModel());
		params.addBodyParameter("os_version", AppUtils.getSystemVersion());
		// The int version code is turned into a string by concatenating it with an empty string.
		params.addBodyParameter("app_version", "" + AppUtils.getVersionCode(AppContext.instance()));
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, "http://www.livestream.example/api/v2/android/livevideo/save", params, new RequestCallBackBase(handler)
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (!checkReturnCode(jsonObject.getInt("returncode")))
					{
						sendCompleteMsg(OpenLiveRes.parse(jsonObject.getString("data")));
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取socket token.
	 */
	public void getSocketToken(Handler handler, String liveid, String loginid, String role)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("liveid", liveid);
		params.addBodyParameter("loginid", loginid);
		params.addBodyParameter("role", role);
		// The fixed string 2_0_0 is sent as the version field with every token request.
		params.addBodyParameter("version", "2_0_0");
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, "http://www.livestream.example/api/v2/android/socket/accessToken", params, new RequestCallBackBase(handler)
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (!checkReturnCode(jsonObject.getInt("returncode")))
					{
						// Only the token string inside data is posted, and the handler receives it
						// as msg.obj.
						sendCompleteMsg(jsonObject.getJSONObject("data").getString("token"));
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Player mode codes; 5 and 6 do not overlap the list request types 2 to 4.
	 */
	public static final int PLAYER_TYPE_LIVE =5;//直播类型
	public static final int PLAYER_TYPE_PLAYBACK=6;//回放类型
}
