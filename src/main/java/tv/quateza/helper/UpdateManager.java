/*
 * Checks the server for a newer app version and, when one exists, shows a popup listing its
 * features with a confirm button that opens the download URL in a browser. checkUpdate sends a
 * GET, and its success callback parses the body and hands an UpdateRes to mHandler_update through
 * sendCompleteMsg. compareVersion then decides between the popup and a toast. The popup fields are
 * filled by showNoticeDialog and read by onClick, so the confirm click only works after a dialog
 * has been shown.
 */
package tv.quateza.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import tv.quateza.R;
import tv.quateza.data.result.UpdateRes;
import tv.quateza.net.RequestCallBackBase;
import tv.quateza.utils.AppUtils;
import tv.quateza.utils.ScreenUtils;

public class UpdateManager implements View.OnClickListener {
	private Context mContext;
	private PopupWindow mUpdatePop;
	private View mView, mConfirm;

	/**
	 * When true, a check that finds no newer version stays silent; the one-argument constructor
	 * leaves this false, so manual checks show a toast.
	 */
	private boolean isAuto;

	public UpdateManager(Context context) {
		this.mContext = context;
	}
	
	public UpdateManager(Context context, boolean isAuto) {
		this.mContext = context;
		this.isAuto = isAuto;
	}
	
	public void checkUpdate() {
		HttpUtils http = HttpHelper.instance();
		// Results reach mHandler_update, whose ACTION_COMPLETE case expects an UpdateRes in
		// msg.obj.
		http.send(HttpRequest.HttpMethod.GET, HttpHelper.REQ_URL_GET_CHECKUPDATE, null, new RequestCallBackBase(mHandler_update) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int returncode = jsonObject.getInt("returncode");
					// The dialog path runs only when checkReturnCode returns false. Any parse or
					// missing-field error is caught and printed, so nothing reaches the handler.
					if (!checkReturnCode(returncode)) {
						sendCompleteMsg(UpdateRes.parse(jsonObject
								.getString("data")));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this UpdateManager,
	 * so that thread must have one; the result drives UI, so it is normally the main thread.
	 */
	private Handler mHandler_update = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpHelper.ACTION_COMPLETE:
				compareVersion((UpdateRes) msg.obj);
				break;
			}
		}
	};
	
	private void compareVersion(UpdateRes res) {
		int newV = res.getVersion();
		int oldV = AppUtils.getVersionCode(mContext);
		// Integer version codes are compared: a server 12 against an installed 11 shows the
		// dialog, while equal codes count as up to date.
		if(newV > oldV) {
			showNoticeDialog(res);
		} else {
			if(!isAuto)
				AppUtils.toast("不需要更新");
		}
	}

	private void showNoticeDialog(UpdateRes res) {
		mUpdatePop = DialogHelper.initUpdatePop(mContext);
		mView = mUpdatePop.getContentView();
		inflateFeature(mView, res);
		mConfirm = mView.findViewById(R.id.pop_update_confirm);
		mConfirm.setOnClickListener(this);
		// The UpdateRes travels in the view tag so onClick can read its download URL.
		mConfirm.setTag(res);

	}

	
	private void inflateFeature(View container, UpdateRes res) {
		LinearLayout mFeatrue = (LinearLayout) container.findViewById(R.id.pop_update_feature);
		int padding = ScreenUtils.Dp2Px(5);
		int marginLeft = ScreenUtils.Dp2Px(5);
		// One LayoutParams instance is shared by every feature row, giving each a 5dp left margin.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(marginLeft, 0, 0, 0);
		String prefix = "- ";
		String fea = res.getFeature();
		// Feature text is split on '-', and each piece gets the '- ' prefix back: "a-b" gives rows
		// "- a" and "- b", while a leading '-' yields an empty first piece shown as "- ".
		String[] features = fea.split("-");
		for (int i = 0; i < features.length; i++) {
			TextView tv1 = new TextView(mContext);
			tv1.setText(prefix + features[i]);
			tv1.setPadding(padding, padding, padding, padding);
			tv1.setLayoutParams(params);
			tv1.setTextColor(mContext.getResources().getColor(R.color.white));
			mFeatrue.addView(tv1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_update_confirm:
			UpdateRes res = (UpdateRes)v.getTag();
			AppUtils.openBrowser(mContext, res.getDownload_url());
			DialogHelper.dismissPop(mUpdatePop);
			break;
		default:
			break;
		}
	}

	
}
