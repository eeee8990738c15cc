/*
 * Settings screen: it shows the app version, opens the agreement, upgrade-rules, about and
 * feedback screens, starts an update check and logs out. Logout sends a GET request to the logout
 * URL. A popup loader stays up from ACTION_START until mHandler_logout receives an error or a
 * completion. Each click is routed by view id through one xUtils @OnClick method.
 */
package tv.quateza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import tv.quateza.R;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.UpdateManager;
import tv.quateza.net.RequestCallBackBase;
import tv.quateza.utils.CommUtils;

public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.titlebar_title)
	private TextView mTitle;
	@ViewInject(R.id.setting_vername)
	private TextView mVername;

	public SettingActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActivity();
	}

	private void initActivity() {
		this.setContentView(R.layout.activity_setting);

		ViewUtils.inject(this);

		mTitle.setText("系统设置");
		// The version name gets a "v" prefix, so version name 2.3 shows as v2.3.
		mVername.setText("v" + CommUtils.getVersionName(this));
	}

	@OnClick({ R.id.titlebar_close, R.id.setting_agreement, R.id.setting_upgrade_rules, R.id.setting_about, R.id.setting_feedback, R.id.setting_checkupdate, R.id.setting_logout })
	public void itemClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_close:
			this.finish();
			break;
		case R.id.setting_agreement:
			// This case and the next open the same screen and differ only in the "type" extra.
			startActivity(new Intent(SettingActivity.this, AgreementActivity.class).putExtra("type", AgreementActivity.TYPE_AGREEMENT));
			break;
		case R.id.setting_upgrade_rules:
			startActivity(new Intent(SettingActivity.this, AgreementActivity.class).putExtra("type", AgreementActivity.TYPE_UPGRADERULES));
			break;
		case R.id.setting_about:
			startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			break;
		case R.id.setting_feedback:
			startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
			break;
		case R.id.setting_checkupdate:
			// Each tap builds a new UpdateManager.
			new UpdateManager(SettingActivity.this).checkUpdate();
			break;
		case R.id.setting_logout:
			this.doLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * Called only from mHandler_logout on ACTION_COMPLETE.
	 */
	private void logout(){
		mAppContext.logout();
	}

	// 退出请求
	private void doLogout() {
		String url_logout = HttpHelper.REQ_URL_GET_LOGOUT;
		LogUtils.e(url_logout);
		HttpUtils http = HttpHelper.instance();
		// RequestCallBackBase posts its status codes to mHandler_logout. The local session is
		// cleared only when that handler receives ACTION_COMPLETE.
		http.send(HttpRequest.HttpMethod.GET, url_logout, null, new RequestCallBackBase(mHandler_logout) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// The completion message is sent only when checkReturnCode returns false for the
				// "returncode" field. A non-JSON body or a missing field throws, the stack trace
				// is printed and this override sends nothing.
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					if (!this.checkReturnCode(jo.getInt("returncode"))) {
						this.sendCompleteMsg();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Handler mHandler_logout = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Codes other than these three leave the popup as it is.
			case HttpHelper.ACTION_START:
				showPopLoading();
				break;
			case HttpHelper.ACTION_ERROR:
				// ACTION_ERROR only hides the popup, so the user stays logged in locally.
				hidePopLoading();
				break;
			case HttpHelper.ACTION_COMPLETE:
				hidePopLoading();
				SettingActivity.this.logout();
				break;
			default:
				break;
			}
		}
	};

}
