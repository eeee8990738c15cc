/*
 * Gives fragments shared helpers. The context fields are filled both on attach and on view
 * creation. Toasts go through the application context, so they do not depend on the activity. A
 * loading popup is created through DialogHelper and remembered so it can be hidden later. A login
 * prompt is passed on to the hosting activity when that activity is a BaseActivity.
 */
package tv.quateza.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import tv.quateza.AppContext;
import tv.quateza.activity.BaseActivity;
import tv.quateza.helper.DialogHelper;

/**
 * Base of the app's fragments: contexts, toasts, the loading pop and the login notice.
 */
public class BaseFrag extends Fragment {
	protected Context mContext;
	protected AppContext mAppContext;
	private PopupWindow mPopLoading;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		mAppContext = AppContext.instance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mAppContext = AppContext.instance();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public void toast(String msg, int duration) {
		Toast.makeText(AppContext.instance(), msg, duration).show();
	}

	public void showPopLoading(String tip) {
		// Each call replaces mPopLoading, so hidePopLoading can dismiss only the most recent
		// popup; hide one before showing another.
		mPopLoading = DialogHelper.initLoadingPop(getActivity(), tip);
	}

	public void showPopLoading() {
		showPopLoading("使劲加载中..");
	}

	public void hidePopLoading() {
		DialogHelper.dismissPop(mPopLoading);
	}

	public void loginNotice() {
		// A host that is not a BaseActivity shows no login prompt at all.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).loginNotice();
		}
	}
}
