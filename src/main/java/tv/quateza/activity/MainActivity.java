package tv.quateza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import tv.quateza.R;
import tv.quateza.frag.SettingFrag;

/**
 * 主页: the menu drawer's pages, one fragment each, shown in the content area.
 */
public class MainActivity extends MenuActivity {

	/**
	 * Brings the one main screen to the front rather than stacking another.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public MainActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.activity_main);
		onMenuItemClicked(mActivePosition, false);
	}

	@Override
	protected void onMenuItemClicked(int position, boolean isReclicked) {
		mMenuDrawer.closeMenu();
		if (isReclicked) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		String tag = getFragTag(position);
		Fragment page = fm.findFragmentByTag(tag);
		if (page == null) {
			page = createPage(position);
		}
		if (page != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_container, page, tag);
			ft.commit();
		}
	}

	/**
	 * The page of a menu row; rows the app has no page for give null and keep the page shown.
	 */
	private Fragment createPage(int position) {
		switch (position) {
			case 4:
				return SettingFrag.instance();
			default:
				return null;
		}
	}
}
