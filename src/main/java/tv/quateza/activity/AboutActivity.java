/*
 * Full-screen about screen. It inflates its layout, injects views with xUtils, sets the title and
 * shows the app version name. The close button in the title bar finishes it.
 */
package tv.quateza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import tv.quateza.R;
import tv.quateza.utils.AppUtils;

public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.titlebar_title)
	private TextView mTitle;
	@ViewInject(R.id.about_version)
	private TextView mVersion;

	public AboutActivity() {
		// Passing true makes BaseActivity hide the action bar.
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	private void initActivity() {
		setContentView(R.layout.activity_about);
		// Injection must come after setContentView, or the annotated fields stay null.
		ViewUtils.inject(this);

		mTitle.setText("关于呆毛");
		// A version name of 1.2.0 is shown as "v1.2.0".
		mVersion.setText("v" + AppUtils.getVersionName(this));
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
