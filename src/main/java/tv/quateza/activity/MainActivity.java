package tv.quateza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import tv.quateza.R;
import tv.quateza.frag.HomeLiveFrag;
import tv.quateza.frag.PcenterFrag;
import tv.quateza.frag.SettingFrag;
import tv.quateza.helper.VideoHelper;

/**
 * 主页: the menu drawer's pages, one fragment each, shown in the content area.
 */
public class MainActivity extends MenuActivity {

	/**
	 * Brings the one main screen to the front rather than stacking another.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and finishes the screens above
		// it; NEW_TASK lets a non-Activity context start it.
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
		initHome();
		// Shows the page of the current row without treating it as a reclick, so it is always
		// built.
		onMenuItemClicked(mActivePosition, false);
	}

	/**
	 * The home page: the follow, latest and hot lists, one HomeLiveFrag each, under their tabs.
	 */
	private void initHome() {
		final Fragment[] pages = {HomeLiveFrag.instance(VideoHelper.LIST_ERQTYPE_ATTEN), HomeLiveFrag.instance(VideoHelper.LIST_ERQTYPE_LATEST),
				HomeLiveFrag.instance(VideoHelper.LIST_ERQTYPE_HOT)};
		final String[] titles = {"关注", "最新", "热门"};
		ViewPager pager = (ViewPager) findViewById(R.id.main_home_pager);
		// All three lists stay alive, so switching tabs never rebuilds them.
		pager.setOffscreenPageLimit(pages.length);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		((SmartTabLayout) findViewById(R.id.main_home_tabs)).setViewPager(pager);
		// Opens on the latest list, index 1 of pages.
		pager.setCurrentItem(1);
		findViewById(R.id.main_home_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDrawer.openMenu();
			}
		});
	}

	@Override
	protected void onMenuItemClicked(int position, boolean isReclicked) {
		mMenuDrawer.closeMenu();
		// Row 3 opens the about screen on top and leaves the shown page as it is.
		if (position == 3) {
			startActivity(new Intent(this, AboutActivity.class));
			return;
		}
		if (isReclicked) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		String tag = getFragTag(position);
		// A page already added under this row's tag, as after recreation, is reused rather than
		// built again.
		Fragment page = fm.findFragmentByTag(tag);
		if (page == null) {
			page = createPage(position);
		}
		// Home (0) has no fragment and goes on to show the pager; any other row without a page
		// stops here, so nothing changes.
		if (position != 0 && page == null) {
			return;
		}
		findViewById(R.id.main_home).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_container).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		if (page != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_container, page, tag);
			ft.commit();
		}
	}

	/**
	 * The page of a menu row shown in the content area; the home page is the pager. Rows the app has
	 * no page for give null and keep the page shown.
	 */
	private Fragment createPage(int position) {
		switch (position) {
			case -1:
				// Position -1 gives the PcenterFrag page.
				return PcenterFrag.instance();
			case 4:
				return SettingFrag.instance();
			default:
				return null;
		}
	}
}
