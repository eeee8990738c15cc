/*
 * Base callback for the HttpUtils requests in this code. It turns each lifecycle event into an
 * empty message on the caller's Handler, using the HttpHelper ACTION codes as msg.what. Subclasses
 * override onSuccess and call super first, so the response is logged and cookies are saved. They
 * then use checkReturnCode to filter server codes and one of the sendCompleteMsg overloads to post
 * the parsed result.
 */
package tv.quateza.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import tv.quateza.AppContext;
import tv.quateza.helper.HttpHelper;
import tv.quateza.utils.AppUtils;

/**
 * 回调继承此类.
 */
public class RequestCallBackBase extends RequestCallBack<String>
{
	/**
	 * Receives every status message. It must be non-null, because each callback posts to it
	 * without a check.
	 */
	private Handler	handler;
	private Context context;

	public RequestCallBackBase(Handler handler)
	{
		super();
		this.handler = handler;
	}

	public RequestCallBackBase(Handler handler, Context context)
	{
		super();
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Returns false only for the success code, so callers continue only on false. A forced-login
	 * code logs out and toasts without any handler message. The server-error code toasts and also
	 * forwards the code, and any other code is forwarded unchanged as msg.what.
	 */
	public boolean checkReturnCode(int returncode)
	{
		boolean result = true;
		if (returncode == HttpHelper.RETURNCODE_LOGIN_FORCED)
		{
			AppContext.instance().logout();
			AppUtils.toast("你的帐号在另一台设备登录了");
		} else if(returncode == HttpHelper.RETURNCODE_SERVER_ERROR){
			AppUtils.toast("服务器内部错误");
			handler.sendEmptyMessage(returncode);
		}else if (returncode == HttpHelper.RETURNCODE_SUCCESS)
		{
			result = false;
		} else
		{
			handler.sendEmptyMessage(returncode);
		}
		return result;
	}

	@Override
	public void onStart()
	{
		LogUtils.i("***************   请求start:" + getRequestUrl() + "   **********");
		super.onStart();
		// ACTION_START is sent after the request URL is logged, before any data is transferred.
		handler.sendEmptyMessage(HttpHelper.ACTION_START);
	}

	@Override
	public void onCancelled()
	{
		LogUtils.w("***************   请求cancel   **********");
		super.onCancelled();
		handler.sendEmptyMessage(HttpHelper.ACTION_CANCELLED);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading)
	{
		LogUtils.i("***************   请求loading   **********");
		super.onLoading(total, current, isUploading);
		// This runs on every progress callback, so ACTION_LOADING can arrive many times per
		// request.
		handler.sendEmptyMessage(HttpHelper.ACTION_LOADING);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo)
	{
		LogUtils.i("***************   请求success   **********");
		LogUtils.i(responseInfo.result);
		// Cookies are saved on each successful response before any subclass parses it.
		HttpHelper.persistentCookieStore();
	}

	@Override
	public void onFailure(HttpException e, String responseBody)
	{
		LogUtils.e("***************   请求failure   **********");
		LogUtils.e(e.getExceptionCode() + ":" + responseBody);
		// Transport failures send ACTION_ERROR and show a toast, independent of any returncode.
		handler.sendEmptyMessage(HttpHelper.ACTION_ERROR);
		AppUtils.toast("请求错误");
	}

	/**
	 * 发送请求完成消息
	 */
	public Message sendCompleteMsg(Object obj)
	{
		// The message is queued as soon as it is sent. The returned Message is for reference only,
		// and changing it afterwards races with the handler.
		Message msg = new Message();
		msg.what = HttpHelper.ACTION_COMPLETE;
		msg.obj = obj;
		handler.sendMessage(msg);
		return msg;
	}

	/**
	 * 发送请求完成消息
	 */
	public Message sendCompleteMsg(Object obj, Bundle bundle)
	{
		// Works like the one-argument form, but the bundle is attached as the message data for
		// extra values.
		Message msg = new Message();
		msg.what = HttpHelper.ACTION_COMPLETE;
		msg.obj = obj;
		msg.setData(bundle);
		handler.sendMessage(msg);
		return msg;
	}

	/**
	 * 发送请求完成消息
	 */
	public void sendCompleteMsg()
	{
		// Signals completion with no payload, so msg.obj is null for the receiver.
		handler.sendEmptyMessage(HttpHelper.ACTION_COMPLETE);
	}

	/**
	 * 发送请求完成消息
	 */
	public static Message sendCompleteMsg(Handler handler, Object obj)
	{
		// Static form for code that holds a Handler but no callback instance; it posts the same
		// ACTION_COMPLETE message.
		Message msg = new Message();
		msg.what = HttpHelper.ACTION_COMPLETE;
		msg.obj = obj;
		handler.sendMessage(msg);
		return msg;
	}

}
