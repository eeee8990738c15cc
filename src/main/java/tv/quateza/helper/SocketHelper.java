/*
 * Wraps a Socket.IO client for one live room and turns server events into Android `Message`s.
 * `connect` stores the `Handler` and host flag, then registers one listener per event name. Hosts
 * and viewers get partly different listener sets. Each listener posts an action code as `what`,
 * usually with the event's first argument as `obj`. The `send*` methods emit client events on the
 * same socket, so `connect` must run before them. `disconnect` removes the listener set chosen by
 * the host flag from the last `connect`, then closes the socket. The `doSendRed` and
 * `doSendOfficialRed` flags make red-envelope and official-gift emits one-shot until re-armed.
 */
package tv.quateza.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.json.JSONObject;

import tv.quateza.AppContext;

/**
 * socket 消息传递辅助类
 */
public class SocketHelper {

	/** socket连接成功 */
	public static final int ACTION_COMPLETE = 0x0100;

	/** socket 连接失败 */
	public static final int ACTION_CONNECT_ERROR = 0x0104;

	/** socket 重连成功 */
	public static final int ACTION_CONNECT_RECONNECT_SUCCESS = 0x0117;

	/** socket 重连错误 */
	public static final int ACTION_CONNECT_RECONNECT_ERROR = 0x0118;

	/** socket 重连失败 */
	public static final int ACTION_CONNECT_RECONNECT_FAILED = 0x0119;

	/** socket 成功连接 */
	public static final int ACTION_CONNECT_SUCCESS = 0x0116;

	/** socket 尝试重连 */
	public static final int ACTION_CONNECT_RECONNECT_ATTEMPT = 0x0120;

	/** socket 正在重连 */
	public static final int ACTION_CONNECT_RECONNECTING = 0x0121;

	/** 主播停止直播操作消息 */
	public static final int ACTION_LIVE_OVER = 0x0103;

	/** 主播下麦操作消息 */
	public static final int ACTION_LIVE_TAPPED = 0x0105;

	/** 到达弹幕消息 */
	public static final int ACTION_MSG_ARRIVE_DANMAKU = 0x0101;

	/** 到达观众数消息 */
	public static final int ACTION_MSG_ARRIVE_VIEWERS = 0x0102;

	/** 游客数量消息 */
	public static final int ACTION_MSG_ARRIVE_VISITORS = 0x0107;

	/** 当前观看人数，断网评估,会不停的推送消息 */
	public static final int ACTION_MSG_CURR_VIEWERS = 0x0106;

	/** socket 通知main up 组件换新 */
	public static final int ACTION_MSG_FACETIME_FACETIME = 0x0108;

	/** socket 通知main 移除小窗口 */
	public static final int ACTION_MSG_FACETIME_GETOUT = 0x0111;

	/** socket 通知main 再见main up 组件换新 */
	public static final int ACTION_MSG_FACETIME_BYEBYE = 0x0112;

	/** socket 通知main takein观众 */
	public static final int ACTION_MSG_FACETIME_TAKEIN_VIEWER = 0x0115;

	/** socket 通知main 绿色 */
	public static final int ACTION_MSG_FACETIME_WAIT = 0x0114;

	/** socket 通知main 红色 */
	public static final int ACTION_MSG_FACETIME_RED = 0x0122;

	/** socket 通知main takein主播传 */
	public static final int ACTION_MSG_FACETIME_TAKEIN_ANCHOR = 0x0109;

	/** socket 通知main takein主播失败 */
	public static final int ACTION_MSG_ANCHOR_TAKIN_FAIL = 0x0123;

	/** socket 通知main reject */
	public static final int ACTION_MSG_FACETIME_REJECT = 0x0110;

	/** socket 通知main face status */
	public static final int ACTION_MSG_FACETIME_STATUS = 0x0113;

	/** socket 开关 */
	public static final boolean IS_OPEN = true;

	/** socket 单例 */
	public static SocketHelper me;

	/** socket 连接实体 */
	private Socket mSocket;

	/** 消息事件调起handler */
	private Handler mHandler;
	
	/** socket 指定主播或用户 */
	private boolean mIsHost;

	/** 判断socket是否已经启动 */
	public boolean isConnected() {
		// True only when `connect` has created a socket and the client currently reports it as
		// connected; it stays false before the first `connect` call.
		if (mSocket != null && mSocket.connected())
			return true;
		else
			return false;
	}

	/** 初始化socket连接 */
	public void connect(Handler handler, boolean isHost, String token) {
		// Handler and role are stored before any listener is registered, because every listener
		// reads `mHandler` and `disconnect` reads `mIsHost`. Any exception during setup is only
		// logged below, and the helper is left partly configured.
		try {
			mHandler = handler;
			mIsHost = isHost;
			IO.Options opts = new IO.Options();
			// With `forceNew` set, the client builds a new manager instead of reusing a cached one
			// for the same URL, so each `connect` call opens its own connection.
			opts.forceNew = true;
			// The token is concatenated into the query string as given, with no encoding applied
			// here.
			opts.query = "token=" + token;
			// After 50 failed reconnection attempts the client fires `EVENT_RECONNECT_FAILED`,
			// which reaches the handler as `ACTION_CONNECT_RECONNECT_FAILED`.
			opts.reconnectionAttempts = 50;
			// WebSocket is tried first, with HTTP long-polling as the fallback transport.
			opts.transports = new String[] { "websocket", "polling" };
			mSocket = IO.socket("http://socket.example:80/android", opts);

			// 初始化连接
			mSocket.on(Socket.EVENT_CONNECT_ERROR, onFailure);
			// Connect errors, timeouts and (for hosts) the server's "failure" event all share
			// `onFailure`, so the handler cannot tell them apart; each arrives as an empty
			// `ACTION_CONNECT_ERROR`.
			mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onFailure);
			// Only hosts listen for "success", so `ACTION_COMPLETE` is only posted to a host's
			// handler. Hosts also re-arm the official gift here, so `sendOfficialRed` can emit
			// once per connect.
			if(isHost){
				mSocket.on("success", onSuccess);
				mSocket.on("failure", onFailure);
				// 连接初始化红包
				doSendOfficialRed = true; 
			}
			// `onConnect` answers the connect event by emitting "enter" and then trying a pending
			// red envelope.
			mSocket.on(Socket.EVENT_CONNECT, onConnect);
			mSocket.on(Socket.EVENT_RECONNECT, onReconnect);
			mSocket.on(Socket.EVENT_RECONNECT_ERROR, onReconnectError);
			mSocket.on(Socket.EVENT_RECONNECT_FAILED, onReconnectFailed);
			mSocket.on(Socket.EVENT_RECONNECT_ATTEMPT, onReconnectAttempt);
			mSocket.on(Socket.EVENT_RECONNECTING, onReconnecting);

			// 推送访问过的游客数量（0x0107）
			mSocket.on("visitor", onMsgVisitors);
			mSocket.on("audience", onMsgViewers);
			mSocket.on("bullet_curtain", onMsgDanmuku);

			// 定时推送人数（0x0106） 和 主播被踢事件（0x0105）
			if (isHost) {
				// Hosts receive the forced-quit event, while viewers instead receive the periodic
				// current-viewer count.
				mSocket.on("force_quit", onLiveTapped);
			} else {
				mSocket.on("current", onCurrViewers);
			}

			// 主播不在了（0x0103）
			mSocket.on("hostisgone", onLiveOver);

			// 如果是主播连麦（0x0108, 0x0109, 0x0123）否则，（0x0113, 0x0115, 0x0114, 0x0110）
			if (isHost) {
				// The same event name "takein" maps to different listeners by role, which is why
				// `disconnect` must branch on `mIsHost` to remove the matching ones.
				mSocket.on("facetime", onAnchorFacetime);// 开始连麦
				mSocket.on("takein", onAnchorTakein);
				mSocket.on("takein_failure", onAnchorTakeinFail);//主播连麦失败
			} else {
				mSocket.on("takein", onViewersTakein);
				mSocket.on("reject", onViewersReject);
				mSocket.on("facestatus", onViewersStatus);
				mSocket.on("wait", onViewersWait);
			}

			mSocket.on("getout", onGetout);
			mSocket.on("byebye", onByebye);
			mSocket.on("red_envelope", onRed);
			// The connection is opened only after every listener is attached, so events arriving
			// right after connecting are not missed.
			mSocket.connect();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}

	/** socket 服务端连接成功 */
	private Emitter.Listener onSuccess = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			// Unlike the other listeners, this one posts the `Socket` object itself as `msg.obj`,
			// not the event payload.
			LogUtils.e(args[0].toString());
			if (mHandler != null && mSocket != null) {
				sendCompleteMsg(mHandler, mSocket, ACTION_COMPLETE);
			}
		}
	};

	/** socket 服务端连接失败 */
	private Emitter.Listener onFailure = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				// The error reaches the handler as an empty message, so the handler gets no
				// payload to read.
				sendConnectError(mHandler, ACTION_CONNECT_ERROR);
			}
		}
	};

	/** socket 推送观众数 */
	private Emitter.Listener onMsgViewers = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_ARRIVE_VIEWERS);
			}
		}
	};

	/** socket 推送访问过的游客数 */
	private Emitter.Listener onMsgVisitors = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_ARRIVE_VISITORS);
			}
		}
	};

	/** socket 推送当前观看数 */
	private Emitter.Listener onCurrViewers = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_CURR_VIEWERS);
			}
		}
	};

	/** socket 停播消息 */
	private Emitter.Listener onLiveOver = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			// Disconnecting first removes every listener and closes the socket. `mHandler` is
			// still set, so the live-over message is still posted afterwards.
			disconnect();
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_LIVE_OVER);
			}
		}
	};

	/** socket 主播被踢出消息 */
	private Emitter.Listener onLiveTapped = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_LIVE_TAPPED);
			}
		}
	};

	/** 过滤时间 */
	private long waitTime = 10000L;

	/** 过滤时间计数 */
	private long touchTime = 0L;

	/** 去重字符串 */
	private String tempText = "";

	/** socket 弹幕消息 */
	private Emitter.Listener onMsgDanmuku = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			// Incoming danmaku are forwarded unfiltered; the duplicate filter only applies to
			// outgoing messages in `sendDanmaku`.
			LogUtils.e(args[0].toString());
			if (mHandler != null) { 
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_ARRIVE_DANMAKU);
			}
		}
	};
	
	/** 是否可以发送红包 */
	public boolean doSendRed = false;
	
	/** 是否可以发送官方红包 */
	public boolean doSendOfficialRed = true;

	/** socket facetime 发起连麦消息 */
	private Emitter.Listener onAnchorFacetime = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_FACETIME);
			}
		}
	};

	/** socket 主播收到 takein 消息 */
	private Emitter.Listener onAnchorTakein = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_TAKEIN_ANCHOR);
			}
		}
	};

	/** socket 观看用户收到 takein 状态 */
	private Emitter.Listener onViewersTakein = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			
			// 连接初始化红包
			doSendOfficialRed = true; 
			
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_TAKEIN_VIEWER);
			}
		}
	};

	/** socket 观看用户收到 reject 状态 */
	private Emitter.Listener onViewersReject = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_REJECT);
			}
		}
	};

	/** socket getout 状态消息 */
	private Emitter.Listener onGetout = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.e(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_GETOUT);
			}
		}
	};

	/** socket byebye 状态消息 */
	private Emitter.Listener onByebye = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_BYEBYE);
			}
		}
	};

	/** socket 观看用户 face status 状态消息 */
	private Emitter.Listener onViewersStatus = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_STATUS);
			}
		}
	};

	/** socket 观看用户 wait 状态消息 */
	private Emitter.Listener onViewersWait = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_WAIT);
			}
		}
	};

	/** socket red 红包消息 */
	private Emitter.Listener onRed = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i(args[0].toString());
			if (mHandler != null) {
				// Red-envelope events use `ACTION_MSG_FACETIME_RED` as their action code.
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_FACETIME_RED);
			}
		}
	};

	/** socket 主播 takein 失败消息 */
	private Emitter.Listener onAnchorTakeinFail = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i(args[0].toString());
			if (mHandler != null) {
				sendCompleteMsg(mHandler, args[0], ACTION_MSG_ANCHOR_TAKIN_FAIL);
			}
		}
	};
	
	
	
	/** socket 服务端连接成功 */
	private Emitter.Listener onConnect = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i("onConnect");
			// "enter" is emitted with no payload; the room identity is carried only by the token
			// in the connection query.
			mSocket.emit("enter");
			
			// 连接初始化红包
			sendRed();
		}
	};

	/** socket 服务端重连成功 */
	private Emitter.Listener onReconnect = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i("onReconnect");
			// The reconnect-family listeners forward only when the event carries at least one
			// argument; with no arguments nothing is posted.
			if (mHandler != null && args.length > 0) {
				sendCompleteMsg(mHandler, args[0],
						ACTION_CONNECT_RECONNECT_SUCCESS);
			}
		}
	};

	/** socket 服务端重连错误 */
	private Emitter.Listener onReconnectError = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i("onReconnectError");
			if (mHandler != null && args.length > 0) {
				sendCompleteMsg(mHandler, args[0],
						ACTION_CONNECT_RECONNECT_ERROR);
			}
		}
	};

	/** socket 服务端重连失败 */
	private Emitter.Listener onReconnectFailed = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i("onReconnectFailed");
			if (mHandler != null && args.length > 0) {
				sendCompleteMsg(mHandler, args[0],
						ACTION_CONNECT_RECONNECT_FAILED);
			}
		}
	};

	/** socket 服务端尝试重连 */
	private Emitter.Listener onReconnectAttempt = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i("onReconnectAttempt");
			if (mHandler != null && args.length > 0) {
				sendCompleteMsg(mHandler, args[0],
						ACTION_CONNECT_RECONNECT_ATTEMPT);
			}
		}
	};

	/** socket 服务端重连 */
	private Emitter.Listener onReconnecting = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			LogUtils.i("onReconnecting");
			if (mHandler != null && args.length > 0) {
				sendCompleteMsg(mHandler, args[0], ACTION_CONNECT_RECONNECTING);
			}
		}
	};

	/** 判断弹幕是否为重复发送需过滤 */
	private boolean isFilter(String text) {
		// The window is measured from the last message that passed, not the last attempt. Example
		// with a 10000 ms window: "hi" passes at t=0; "hi" at t=5000 is filtered and leaves
		// `touchTime` at 0; "hi" at t=10001 passes and restarts the window.
		long currentTime = System.currentTimeMillis();
		boolean isFilter = false;
		// 应该过滤的消息 = 时间差在等待时间内 且 上次发送和本次发送的消息相同
		boolean shouldfilter = currentTime - touchTime <= waitTime
				&& tempText.equals(text);
		// Only an identical text inside the window is blocked. Sending "yo" at t=3000 replaces the
		// remembered text, so "hi" again at t=4000 passes.
		if (shouldfilter) {
			// 应该过滤
			isFilter = true;
		} else {
			// 不应该过滤
			touchTime = currentTime;
			tempText = text;
		}
		return isFilter;
	}

	/** 获取实例 */
	public static SocketHelper instance() {
		// The single instance is created lazily on first call. `me` is public, so code elsewhere
		// can replace or clear it.
		if (me == null) {
			me = new SocketHelper();
		}
		return me;
	}

	/** 发送 Bullet_curtain 消息 */
	public void sendDanmaku(BaseDanmaku danmaku, String loginid, String liveid, String creat_at) {
		try {
			// The socket and danmaku checks come before `isFilter`, and `&&` short-circuits. So
			// the filter state is only updated when a send is actually attempted with a socket
			// present.
			if (mSocket != null && danmaku != null && !isFilter(danmaku.text.toString())) {
				JSONObject obj = new JSONObject();
				obj.put("loginid", loginid);
				obj.put("liveid", liveid);
				obj.put("content", danmaku.text);
				// The style field is built by `DanmakuHelper` from the danmaku and the given
				// creation time.
				obj.put("bullet_curtain_style", DanmakuHelper.toJson(danmaku, creat_at));
				// A fixed protocol version string is sent with every danmaku.
				obj.put("version", "1_1_2");
				mSocket.emit("bullet_curtain", obj);
				LogUtils.e(obj.toString());
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}

	/** 发送 facetime 消息 */
	public void sendFacetime() {
		// `sendFacetime` and `sendByebye` emit bare events and assume `connect` has already
		// created `mSocket`.
		mSocket.emit("facetime");
	}

	/** 发送 byebye 消息 */
	public void sendByebye() {
		mSocket.emit("byebye");
	}

	/** 向服务端发送消息 拉平widget */
	public void sendTakein(String loginid) {
		try {
			// A null or empty login id sends nothing; `sendReject` and `sendGetout` below follow
			// the same rule.
			if (!TextUtils.isEmpty(loginid)) {
				JSONObject obj = new JSONObject();
				obj.put("loginid", loginid);
				mSocket.emit("takein", obj);
			}
		} catch (Exception e) {
			// Only a fixed text is logged here, so the exception's own message is not recorded.
			LogUtils.e("global quateza error");
		}
	}

	/** 向服务端发送消息 拒绝widget */
	public void sendReject(String loginid) {
		try {
			if (!TextUtils.isEmpty(loginid)) {
				JSONObject obj = new JSONObject();
				obj.put("loginid", loginid);
				mSocket.emit("reject", obj);
			}
		} catch (Exception e) {
			LogUtils.e("global quateza error");
		}
	}
	
	/** 向服务端发送消息 去除widget */
	public void sendGetout(String loginid) {
		try {
			if (!TextUtils.isEmpty(loginid)) {
				JSONObject obj = new JSONObject();
				obj.put("loginid", loginid);
				mSocket.emit("getout", obj);
			}
		} catch (Exception e) {
			LogUtils.e("global quateza error");
		}
	}
	
	/** 向服务端发送消息 红包*/
	public void sendRed() {
		try {
			// A caller must set `doSendRed` to true beforehand. The flag is cleared before the
			// payload is built, so even a failed parse of `getRedInfo()` uses up the pending send.
			if (doSendRed) {
				doSendRed = false;
				// `JSONObject(String)` throws `JSONException` when the stored red info is not
				// valid JSON; the catch below only logs it.
				JSONObject obj = new JSONObject(AppContext.instance().getRedInfo());
				mSocket.emit("red_envelope", obj);
				LogUtils.i("sendRed");
			}
		} catch (Exception e) {
			LogUtils.e("global quateza error");
		}
	}
	
	
	/** 向服务端发送消息 官方礼物*/
	public void sendOfficialRed() {
		try {
			// One-shot gate: after one "dm_gift" emit, no further gift is sent until `connect`
			// (hosts) or a viewer takein re-arms the flag.
			if (doSendOfficialRed) {
				doSendOfficialRed = false;
				mSocket.emit("dm_gift");
				LogUtils.i("sendOfficialRed");
			}
		} catch (Exception e) {
			LogUtils.e("global quateza error");
		}
	}

	/** 用handler 发送消息 */
	private Message sendCompleteMsg(Handler handler, Object obj, int what) {
		// Every forwarded event gets a fresh `Message` carrying the action code in `what` and the
		// payload in `obj`.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
		return msg;
	}

	/** 发送socket 失败 */
	private void sendConnectError(Handler handler, int what) {
		// `sendEmptyMessage` posts only the action code, with `obj` left null.
		handler.sendEmptyMessage(what);
	}

	/** socket 彻底断开连接 */
	public void disconnect() {
		try {
			// Listener removal mirrors `connect`, using the role from the last `connect`.
			// `mSocket` is not set to null, so afterwards `isConnected` reports whatever state the
			// closed client gives.
			if (mSocket != null) {
				mSocket.off(Socket.EVENT_CONNECT_ERROR, onFailure);
				mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onFailure);
				if(mIsHost){
					mSocket.off("success", onSuccess);
					mSocket.off("failure", onFailure);
				}
				mSocket.off(Socket.EVENT_CONNECT, onConnect);
				mSocket.off(Socket.EVENT_RECONNECT, onReconnect);
				mSocket.off(Socket.EVENT_RECONNECT_ERROR, onReconnectError);
				mSocket.off(Socket.EVENT_RECONNECT_FAILED, onReconnectFailed);
				mSocket.off(Socket.EVENT_RECONNECT_ATTEMPT, onReconnectAttempt);
				mSocket.off(Socket.EVENT_RECONNECTING, onReconnecting);
				mSocket.off("visitor", onMsgVisitors);
				mSocket.off("audience", onMsgViewers);
				mSocket.off("bullet_curtain", onMsgDanmuku);
				if (mIsHost) {
					mSocket.off("force_quit", onLiveTapped);
				} else {
					mSocket.off("current", onCurrViewers);
				}
				mSocket.off("hostisgone", onLiveOver);
				if(mIsHost){
					mSocket.off("facetime", onAnchorFacetime);
					mSocket.off("takein", onAnchorTakein);
					mSocket.off("takein_failure", onAnchorTakeinFail);
				}else{
					mSocket.off("takein", onViewersTakein);
					mSocket.off("reject", onViewersReject);
					mSocket.off("facestatus", onViewersStatus);
					mSocket.off("wait", onViewersWait);
				}
				mSocket.off("getout", onGetout);
				mSocket.off("byebye", onByebye);
				mSocket.off("red_envelope", onRed);
				// The socket is closed only after all listeners are detached, so no handler
				// messages are posted while it shuts down.
				mSocket.disconnect();
				LogUtils.i("socket 已断开");
			}
		} catch (Exception e) {
			LogUtils.e("global quateza error");
		}
	}
}
