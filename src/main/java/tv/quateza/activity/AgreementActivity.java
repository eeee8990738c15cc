/*
 * Full-screen screen that shows one of three bundled HTML pages in a WebView. An int type extra
 * picks the page, and startActivity puts that extra on the intent. On creation the layout is set,
 * ButterKnife binds the fields, and then the type chooses the title and the asset file. The close
 * button finishes the screen.
 */
package tv.quateza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.quateza.R;

public class AgreementActivity extends BaseActivity {
	public static final String INTENT_KEY_TYPE = "type";

	/**
	 * Values read by the switch in initActivity. Any other value leaves both the title and the
	 * page unset.
	 */
	public static final int TYPE_AGREEMENT = 0;
	public static final int TYPE_UPGRADERULES = 1;
	public static final int TYPE_QA = 2;
	
	@Bind(R.id.titlebar_title)
	TextView mTitle;
	@Bind(R.id.argument_webview)
	WebView mWeb;
	
	public static void startActivity(Context context, int type) {
		Intent intent = new Intent(context, AgreementActivity.class);
		intent.putExtra(INTENT_KEY_TYPE, type);
		context.startActivity(intent);
	}

	public AgreementActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	private void initActivity() {
		setContentView(R.layout.activity_agreement);
		// Binding must follow setContentView so the ids can be found.
		ButterKnife.bind(this);
		
		// A missing extra falls back to the user agreement page.
		int type = getIntent().getIntExtra(INTENT_KEY_TYPE, TYPE_AGREEMENT);
		switch(type) {
		case TYPE_AGREEMENT:
			mTitle.setText("用户协议");
			readHtmlFormAssets("agreement.html");
			break;
		case TYPE_UPGRADERULES:
			mTitle.setText("升级规则");
			readHtmlFormAssets("upgraderules.html");
			break;
		case TYPE_QA:
			mTitle.setText("关于钱包");
			readHtmlFormAssets("qa.html");
			break;
		}
	}
	
	private void readHtmlFormAssets(String path) {
		WebSettings ws = mWeb.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		mWeb.loadUrl("file:///android_asset/html/" + path);
	}

	@OnClick(R.id.titlebar_close)
	public void itemClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_close:
			this.finish();
			break;
		}
	}
}
