/*
 * Sends the user-related requests: follow and unfollow, poke, profile fetch and edit, paged user
 * and bill lists, search, feedback, report, blacklist, logout, reward, withdraw and WeChat
 * binding. Each method builds a URL or POST body, sends it through the shared HttpUtils from
 * HttpHelper, and in the success callback parses the JSON. Only when checkReturnCode returns false
 * does it pass a result to the caller's Handler through sendCompleteMsg. Paged lists wrap results
 * with inflateData as refresh or load-more. Avatar upload takes two calls: getAvatarUpToken, then
 * doUpAvatar.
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
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.quateza.AppContext;
import tv.quateza.data.entity.BillEntity;
import tv.quateza.data.entity.FollowItemEntity;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.net.RequestCallBackBase;
import tv.quateza.utils.AppUtils;
import tv.quateza.utils.EncryptUtils;
import tv.quateza.utils.StringUtils;

/**
 * The request methods return as soon as the request is sent. The outcome arrives later, and only
 * as a message on the Handler the caller supplied.
 */
public class UserHelper extends BaseHelper {

	public static final int LIST_ERQTYPE_RECOMMEND = 1;
	public static final int LIST_ERQTYPE_FOLLOWS = 2;
	public static final int LIST_ERQTYPE_FUNS = 3;

	/**
	 * These are selectors for modifyPinfo, which tests them with an if/else chain.
	 */
	public static int PINFO_TYPE_NICKNAME = 0;
	public static int PINFO_TYPE_SIGNATURE = 1;
	public static int PINFO_TYPE_GENDER = 2;

	/**
	 * instance() creates this on first use with AppContext.instance() as its context and returns
	 * the same object afterwards.
	 */
	public static UserHelper me;
	private Context mContext;

	public UserHelper(Context context) {
		this.mContext = context;
	}

	public static UserHelper instance() {
		if (me == null) {
			me = new UserHelper(AppContext.instance());
		}
		return me;
	}

	/**
	 * isfollow is the current state: true sends the cancel request and false sends the follow
	 * request. On success the message carries loginid plus inflateData(!isfollow), the new state,
	 * so a caller passing true receives false.
	 */
	public void doFollow(final Handler handler, final String loginid,
			final boolean isfollow) {
		String url;
		if (isfollow) {
			url = HttpHelper.REQ_URL_POST_ATTEN_CANCEL;
		} else {
			url = HttpHelper.REQ_URL_POST_ATTEN;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("following_loginid", loginid);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackBase(
				handler) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if (!checkReturnCode(returncode)) {
						sendCompleteMsg(loginid, UserHelper.this.inflateData(!isfollow));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * This toggles the follow state like the other doFollow, but the message carries the view v
	 * instead of loginid, so the caller can update that view directly.
	 */
	public void doFollow(final Handler handler, final String loginid,
			final boolean isAtten, final View v) {
		String url;
		if (isAtten) {
			url = HttpHelper.REQ_URL_POST_ATTEN_CANCEL;
		} else {
			url = HttpHelper.REQ_URL_POST_ATTEN;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("following_loginid", loginid);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackBase(
				handler) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if (!checkReturnCode(returncode)) {
						// The new state is !isAtten: an unfollow of a followed user reports false.
						sendCompleteMsg(v, UserHelper.this.inflateData(!isAtten));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both sides of the poke are sent; the sender is the logged-in loginid taken from AppContext
	 * at call time.
	 */
	public void doPoke(final Handler handler, final String loginid) {
		String url = HttpHelper.REQ_URL_POST_POKE;
		RequestParams params = new RequestParams();
		params.addBodyParameter("invite_loginid", loginid);
		params.addBodyParameter("my_loginid", AppContext.instance().getLoginid());
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackBase(
				handler) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if (!checkReturnCode(returncode)) {
						sendCompleteMsg();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void getPinfo(final Handler handler, final String loginid) {
		HttpUtils http = HttpHelper.instance();
		// The target loginid is a path segment: base URL, then '/', then loginid.
		String url = HttpHelper.REQ_URL_GET_PINFO + "/" + loginid;
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBackBase(
				handler) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if(!checkReturnCode(returncode)) {
						// The data string and the requested loginid go to PinfoRes.loadCache, and
						// whatever it returns is what the handler receives.
						sendCompleteMsg(PinfoRes.loadCache(jsonObject
								.getString("data"), loginid));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Maps a list type to its endpoint. Recommend ignores loginid, while follows and fans append
	 * '/' plus loginid; any other reqType returns null.
	 */
	private String  switchUrl (int reqType, String loginid) {
		String url = null;
		switch (reqType) {
		case LIST_ERQTYPE_RECOMMEND:
			url = HttpHelper.REQ_URL_GET_RECOMMEND;
			break;
		case LIST_ERQTYPE_FOLLOWS:
			url = HttpHelper.REQ_URL_GET_FOLLOWLIST + "/" + loginid;
			break;
		case LIST_ERQTYPE_FUNS:
			url = HttpHelper.REQ_URL_GET_FUNSLIST + "/" + loginid;
			break;
		}
		return url;
	}

	public void getFollowList(final Handler handler, final int reqType,
			final String loginid, final String datetime) {
		
		String mUrl  = switchUrl(reqType, loginid);
		
		String url = mUrl;
		// A non-empty datetime is appended as one more path segment and also picks the list mode
		// below: without it the result is a first page (LIST_TYPE_REFRESH), with it the next page
		// (LIST_TYPE_LOADMORE).
		if (!TextUtils.isEmpty(datetime)) {
			url = mUrl + "/" + datetime;
		}
		
		HttpUtils http = HttpHelper.instance();
		
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBackBase(handler) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if (!checkReturnCode(returncode)) {
						// The current user's loginid from AppContext is passed to
						// FollowItemEntity.parse together with the data array.
						List<FollowItemEntity> resList = FollowItemEntity
								.parse(jsonObject.getString("data"),
										AppContext.instance()
												.getLoginid());
						// The mode is decided from the same datetime used to build the URL, so URL
						// and mode always agree.
						if (TextUtils.isEmpty(datetime)) {
							sendCompleteMsg(UserHelper.this.inflateData(resList,
									LIST_TYPE_REFRESH));
						} else {
							sendCompleteMsg(UserHelper.this.inflateData(resList,
									LIST_TYPE_LOADMORE));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void getFunsList(final Handler handler, final String loginid,
			final String datetime) {
		
		// This builds the same URL as getFollowList with LIST_ERQTYPE_FUNS and uses the same
		// refresh or load-more handling.
		String mUrl  = HttpHelper.REQ_URL_GET_FUNSLIST + "/" + loginid;
		
		String url = mUrl;
		if (!TextUtils.isEmpty(datetime)) {
			url = mUrl + "/" + datetime;
		}
		
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBackBase(handler) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if (!checkReturnCode(returncode)) {
						List<FollowItemEntity> resList = FollowItemEntity
								.parse(jsonObject.getString("data"),
										AppContext.instance()
												.getLoginid());
						if (TextUtils.isEmpty(datetime)) {
							sendCompleteMsg(UserHelper.this.inflateData(resList,
									LIST_TYPE_REFRESH));
						} else {
							sendCompleteMsg(UserHelper.this.inflateData(resList,
									LIST_TYPE_LOADMORE));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * This follows the same paging pattern on the recommend endpoint, which takes no loginid.
	 */
	public void getRecommendList(final Handler handler, final String datetime) {
		String mUrl  = HttpHelper.REQ_URL_GET_RECOMMEND;
		String url = mUrl;
		if (!TextUtils.isEmpty(datetime)) {
			url = HttpHelper.REQ_URL_GET_RECOMMEND+"/"+datetime;
		}
		
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBackBase(handler) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if (!checkReturnCode(returncode)) {
						List<FollowItemEntity> resList = FollowItemEntity
								.parse(jsonObject.getString("data"),
										AppContext.instance()
												.getLoginid());
						
						if (TextUtils.isEmpty(datetime)) {
							sendCompleteMsg(UserHelper.this.inflateData(resList,
									LIST_TYPE_REFRESH));
						} else {
							sendCompleteMsg(UserHelper.this.inflateData(resList,
									LIST_TYPE_LOADMORE));
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Search has no cursor, so every result is tagged LIST_TYPE_REFRESH and replaces rather than
	 * extends the list.
	 */
	public void getSearchList(final Handler handler, String keywords) {
		String url = HttpHelper.REQ_URL_POST_SEARCH;
		RequestParams params = new RequestParams();
		params.addBodyParameter("keywords", keywords);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackBase(handler) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if(!checkReturnCode(returncode)) {
						List<FollowItemEntity> resList = FollowItemEntity
								.parse(jsonObject.getString("data"),
										AppContext.instance()
												.getLoginid());
						// Entries are parsed exactly as in the other user lists, with the current
						// loginid.
						sendCompleteMsg(UserHelper.this.inflateData(resList,
								LIST_TYPE_REFRESH));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both fields are sent as given, and success notifies the handler with no payload.
	 */
	public void feedBack(final Handler handler, String content, String contact) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", content);
		params.addBodyParameter("contact", contact);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_FEEDBACK, params,
				new RequestCallBackBase(handler) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int returncode = jsonObject.getInt("returncode");
							if(!checkReturnCode(returncode)) {
								sendCompleteMsg();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The given loginid is posted to the hook endpoint, and success sends an empty completion
	 * message.
	 */
	public void hook(final Handler handler, String loginid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginid", loginid);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_HOOK, params,
				new RequestCallBackBase(handler) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int returncode = jsonObject.getInt("returncode");
							if(!checkReturnCode(returncode)) {
								sendCompleteMsg();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The reported user travels as report_loginid, and success sends an empty completion message.
	 */
	public void report(final Handler handler, String loginid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("report_loginid", loginid);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_REPORT, params,
				new RequestCallBackBase(handler) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int returncode = jsonObject.getInt("returncode");
							if(!checkReturnCode(returncode)) {
								sendCompleteMsg();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The blocked user travels as hate_loginid.
	 */
	public void inBlack(final Handler handler, String loginid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("hate_loginid", loginid);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_INBLACK, params,
				new RequestCallBackBase(handler) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int returncode = jsonObject.getInt("returncode");
							if(!checkReturnCode(returncode)) {
								// After a successful blacklist, TrggerHelper's home trigger runs
								// before the caller's handler is notified.
								TrggerHelper.instance().transferHomeTrgger();
								sendCompleteMsg();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * type picks the body field that carries content: loginname, signature or sex. A type matching
	 * none of the three sends the request with no body parameters. On success the handler receives
	 * content itself, not server data.
	 */
	public void modifyPinfo(final Handler handler, final int type, final String content) {
		RequestParams params = new RequestParams();
		if (type == PINFO_TYPE_NICKNAME) {
			params.addBodyParameter("loginname", content);
		} else if (type == PINFO_TYPE_SIGNATURE) {
			params.addBodyParameter("signature", content);
		} else if (type == PINFO_TYPE_GENDER) {
			params.addBodyParameter("sex", content);
		}
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_PINFO_EDIT, params,
				new RequestCallBackBase(handler) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int returncode = jsonObject.getInt("returncode");
							if(!checkReturnCode(returncode)) {
								sendCompleteMsg(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void getAvatarUpToken(final Handler handler) {
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, HttpHelper.REQ_URL_GET_UPTOKEN_AVATAR, null,
				new RequestCallBackBase(handler) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int returncode = jsonObject.getInt("returncode");
							if(!checkReturnCode(returncode)) {
								// Only the uptoken string from data is passed on; doUpAvatar needs
								// it as its second argument.
								sendCompleteMsg(jsonObject.getJSONObject(
										"data").getString("uptoken"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The upload does not use HttpUtils or a Handler; its completion reaches only
	 * upCompletionHandler.
	 */
	public void doUpAvatar(String filepath, String uptoken,
			UpCompletionHandler upCompletionHandler) {
		// An empty path or token shows a toast and returns before any upload starts, so
		// upCompletionHandler is never called in that case.
		if(TextUtils.isEmpty(filepath) || TextUtils.isEmpty(uptoken)) {
			AppUtils.toast("获取本地照片出错");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Keys with the x: prefix are sent as custom upload variables, here carrying the current
		// loginid.
		params.put("x:loginid", AppContext.instance().getLoginid());
		// The arguments are: no mime type, CRC checking on, and no progress or cancel handlers.
		UploadOptions opt = new UploadOptions(params, null, true, null, null);
		UploadManager uploadManager = new UploadManager();
		// A null key is passed, so this code does not choose the stored object name.
		uploadManager.put(filepath, null, uptoken, upCompletionHandler, opt);
	}

	/**
	 * Success only notifies the handler; this method itself changes no local login state.
	 */
	public void doLogout(final Handler handler) {
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, HttpHelper.REQ_URL_GET_LOGOUT, null,
				new RequestCallBackBase(handler) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int returncode = jsonObject.getInt("returncode");
							if(!checkReturnCode(returncode)) {
								sendCompleteMsg();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The order fields are built as JSON, encrypted with EncryptUtils and sent as one 'value' body
	 * field. paycount goes in unchanged as pay_amount, and greetings as body.
	 */
	public void reward(final Handler handler, int paycount, String channel,
			String greetings, String anchor_loginid) {
		try {
			RequestParams params = new RequestParams();
			JSONObject obj = new JSONObject();
			obj.put("pay_amount", paycount);
			obj.put("channel", channel);
			obj.put("body", greetings);
			obj.put("rec_loginid", anchor_loginid);
			params.addBodyParameter("value", EncryptUtils.encrypt(obj.toString()));

			HttpUtils http = HttpHelper.instance();
			http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_REWARD, params,
					new RequestCallBackBase(handler) {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int returncode = jsonObject.getInt("returncode");
								if(!checkReturnCode(returncode)) {
									// data.charge is decrypted before reaching the handler, so the
									// caller receives plain text.
									sendCompleteMsg(EncryptUtils.decrypt(jsonObject.getJSONObject(
											"data").getString("charge")));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The WeChat openid is posted as wx_openid, and success notifies with no payload.
	 */
	public void bindWechat(final Handler handler, String openid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("wx_openid", openid);
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_BINDWECHAT, params,
				new RequestCallBackBase(handler) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							int returncode = jsonObject.getInt("returncode");
							if(!checkReturnCode(returncode)) {
								sendCompleteMsg();
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void getBillList(final Handler handler, final String datetime) {
		String url = HttpHelper.REQ_URL_GET_BILLLIST;
		// The bill list uses the same datetime cursor as the user lists: an empty value fetches
		// the first page, and a value appends '/' plus datetime.
		if (!TextUtils.isEmpty(datetime)) {
			url = HttpHelper.REQ_URL_GET_BILLLIST + "/" + datetime;
		}
		
		HttpUtils http = HttpHelper.instance();
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBackBase(handler) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					if (!checkReturnCode(returncode)) {
						// BillEntity.parse takes only the data string; unlike the user lists, it
						// gets no current loginid.
						List<BillEntity> resList = BillEntity.parse(jsonObject.getString("data"));
						if (TextUtils.isEmpty(datetime)) {
							sendCompleteMsg(UserHelper.this.inflateData(resList,
									LIST_TYPE_REFRESH));
						} else {
							sendCompleteMsg(UserHelper.this.inflateData(resList,
									LIST_TYPE_LOADMORE));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void withdraw(final Handler handler, String yuan) {
		try {
			RequestParams params = new RequestParams();
			JSONObject obj = new JSONObject();
			// The yuan string is turned into an integer by StringUtils.fromYuanToFenInt, then
			// encrypted with the rest of the body like reward.
			obj.put("pay_amount", StringUtils.fromYuanToFenInt(yuan));
			params.addBodyParameter("value", EncryptUtils.encrypt(obj.toString()));

			HttpUtils http = HttpHelper.instance();
			http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_WITHDRAW, params,
					new RequestCallBackBase(handler) {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int returncode = jsonObject.getInt("returncode");
								if(!checkReturnCode(returncode)) {
									sendCompleteMsg();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
