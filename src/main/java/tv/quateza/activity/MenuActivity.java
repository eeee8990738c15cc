/*
 * Base activity that attaches a left drawer holding a personal-center header and five menu
 * entries. It keeps the selected entry in mActivePosition (0 to 4 for the entries, -1 for the
 * personal center) and reflects it by checking the icon and reddening the title. It hands each
 * selection to the subclass through onMenuItemClicked. onCreate needs this order: restore the
 * position, register in TrggerHelper.mMenuTrgger, attach the drawer and set its layout, bind the
 * widgets from that layout, build the icon and title lists, highlight, and fill in user info.
 * refreshPage re-reads login state, and onDestroy unregisters.
 */
package tv.quateza.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import tv.quateza.R;
import tv.quateza.data.result.LoginRes;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.TrggerHelper;

/**
 * 带有Menu菜单的页面
 */
public abstract class MenuActivity extends BaseActivity implements TrggerHelper.MenuTrgger {
	/**
	 * Selected entry index. Values 0 to 4 index mMenuIcons and mMenuTitles, and -1 means the
	 * personal center. It is saved and restored across recreation.
	 */
	protected int mActivePosition = 0;
	private static final String STATE_ACTIVE_POSITION = "tv.quateza.activity.menuactivity.activePosition";

	/**
	 * ButterKnife fills these from the drawer's menu view, not from the activity's own content
	 * view.
	 */
	@Bind(R.id.fragmenu_pcenter) View mPcenter;
	@Bind(R.id.fragmenu_avatar) ImageView mAvatar;
	@Bind(R.id.fragmenu_nickname) TextView mNickname;
	@Bind(R.id.fragmenu_id) TextView mId;
	@Bind(R.id.fragmenu_login_atonce) TextView mAtOnce;
	@Bind(R.id.fragmenu_home) View mMenuHome;
	@Bind(R.id.fragmenu_home_icon) CheckBox mMenuHomeIcon;
	@Bind(R.id.fragmenu_home_title) TextView mMenuHomeTitle;
	@Bind(R.id.fragmenu_addfriend) View mMenuAddFriend;
	@Bind(R.id.fragmenu_addfriend_icon) CheckBox mMenuAddFriendIcon;
	@Bind(R.id.fragmenu_addfriend_title) TextView mMenuAddFriendTitle;
	@Bind(R.id.fragmenu_actives) View mMenuActives;
	@Bind(R.id.fragmenu_actives_icon) CheckBox mMenuActivesIcon;
	@Bind(R.id.fragmenu_actives_title) TextView mMenuActivesTitle;
	@Bind(R.id.fragmenu_about) View mMenuAbout;
	@Bind(R.id.fragmenu_about_icon) CheckBox mMenuAboutIcon;
	@Bind(R.id.fragmenu_about_title) TextView mMenuAboutTitle;
	@Bind(R.id.fragmenu_setting) View mMenuSetting;
	@Bind(R.id.fragmenu_setting_icon) CheckBox mMenuSettingIcon;
	@Bind(R.id.fragmenu_setting_title) TextView mMenuSettingTitle;

	/**
	 * These are parallel lists, so one index means one entry in both. Their order must match the
	 * positions in onMenuClick and getFragTag.
	 */
	private ArrayList<CheckBox> mMenuIcons;
	private ArrayList<TextView> mMenuTitles;
	public MenuDrawer mMenuDrawer;//左侧Menu抽屉
	/**
	 * Fragment tags per menu position, returned by getFragTag.
	 */
	public final static String FRAGTAG_HOME = "home";
	public final static String FRAGTAG_ADDFRIEND = "addfriend";
	public final static String FRAGTAG_ACTIVES = "actives";
	public final static String FRAGTAG_ABOUT = "about";
	public final static String FRAGTAG_SETTING = "setting";
	public final static String FRAGTAG_PCENTER = "pcenter";

	public MenuActivity() {
		super();
	}

	public MenuActivity(boolean isFullscreen) {
		super(isFullscreen);
	}

	public MenuActivity(boolean isHoldlight, boolean isFullscreen) {
		super(isHoldlight, isFullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// The position is restored before setActiveMenu runs, so the highlight matches it.
			// Bundle.getInt returns 0, home, if the key is absent.
			mActivePosition = savedInstanceState.getInt(STATE_ACTIVE_POSITION);
		}

		// This adds the activity to the shared collection in TrggerHelper, and onDestroy removes
		// it again.
		TrggerHelper.mMenuTrgger.add(this);

		// Set up the drawer.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
		// Binding must follow setMenuView, because the bound widgets exist only in this menu
		// layout.
		mMenuDrawer.setMenuView(R.layout.fragment_menu);
		ButterKnife.bind(this, mMenuDrawer.getMenuView());

		// The lists are built after binding; built earlier, they would hold null fields.
		initMenuItems();
		setActiveMenu(mActivePosition);
		setPinfo();
	}

	/**
	 * The ID text is only written when the cached pid is non-empty; otherwise it keeps its
	 * previous text.
	 */
	private void setPinfo(LoginRes res) {
		ImageLoaderHelper.displayAvatar(res.getAvatar(), mAvatar);
		mNickname.setText(res.getLoginname());
		if (!TextUtils.isEmpty(res.getPid())) {
			mId.setText("ID:" + res.getPid());
		}
	}

	/**
	 * When logged out, it clears the avatar, name and ID and shows the login prompt. When logged
	 * in, it hides the prompt.
	 */
	private void setPinfo() {
		if (LoginHelper.instance().isLogined()) {
			setPinfo(LoginRes.loadCache());
			mAtOnce.setVisibility(View.GONE);
		} else {
			ImageLoaderHelper.displayAvatar("", mAvatar);
			mNickname.setText("");
			mId.setText("");
			mAtOnce.setVisibility(View.VISIBLE);
		}
	}

	private void initMenuItems() {
		// The null checks make each list build only once per instance.
		if (mMenuIcons == null) {
			mMenuIcons = new ArrayList<CheckBox>();
			mMenuIcons.add(mMenuHomeIcon);
			mMenuIcons.add(mMenuAddFriendIcon);
			mMenuIcons.add(mMenuActivesIcon);
			mMenuIcons.add(mMenuAboutIcon);
			mMenuIcons.add(mMenuSettingIcon);
		}

		if (mMenuTitles == null) {
			mMenuTitles = new ArrayList<TextView>();
			mMenuTitles.add(mMenuHomeTitle);
			mMenuTitles.add(mMenuAddFriendTitle);
			mMenuTitles.add(mMenuActivesTitle);
			mMenuTitles.add(mMenuAboutTitle);
			mMenuTitles.add(mMenuSettingTitle);
		}
	}

	@OnClick({ R.id.fragmenu_pcenter, R.id.fragmenu_home, R.id.fragmenu_addfriend, R.id.fragmenu_actives, R.id.fragmenu_about, R.id.fragmenu_setting })
	public void onMenuClick(View v) {
		// tempPos starts at 0, so an id not listed in the switch would behave like home.
		int tempPos = 0;
		switch (v.getId()) {
			case R.id.fragmenu_pcenter:
				// The personal center needs a login. Without one, only the prompt runs and the
				// selection is unchanged.
				if (!LoginHelper.instance().isLogined()) {
					loginNotice();
					return;
				}
				tempPos = -1;
				break;
			case R.id.fragmenu_home:
				tempPos = 0;
				break;
			case R.id.fragmenu_addfriend:
				tempPos = 1;
				break;
			case R.id.fragmenu_actives:
				tempPos = 2;
				break;
			case R.id.fragmenu_about:
				tempPos = 3;
				break;
			case R.id.fragmenu_setting:
				tempPos = 4;
				break;
		}
		// For example, with home active (0), tapping setting gives 4: the highlight moves and
		// onMenuItemClicked(4, false) runs. Tapping setting again gives onMenuItemClicked(4, true)
		// with no highlight change.
		if (tempPos != mActivePosition) {
			mActivePosition = tempPos;
			setActiveMenu(mActivePosition);
			onMenuItemClicked(mActivePosition, false);
		} else {
			onMenuItemClicked(mActivePosition, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_ACTIVE_POSITION, mActivePosition);
	}

	protected abstract void onMenuItemClicked(int position, boolean isReclicked);

	protected void setActiveMenu(int pos) {
		// All five entries are reset to unchecked and gray first, so at most one ends up
		// highlighted, and -1 leaves all gray. Any pos outside -1 to 4 makes the list get throw.
		for (int i = 0; i < mMenuIcons.size(); i++) {
			mMenuIcons.get(i).setChecked(false);
			mMenuTitles.get(i).setTextColor(getResources().getColor(R.color.fragmenu_text_gray));
		}
		if (pos != -1) {
			mMenuIcons.get(pos).setChecked(true);
			mMenuTitles.get(pos).setTextColor(getResources().getColor(R.color.fragmenu_text_red));
		}
	}

	/**
	 * This always reports a fresh selection, even when home was already active.
	 */
	protected void backToHome() {
		mActivePosition = 0;
		setActiveMenu(mActivePosition);
		onMenuItemClicked(mActivePosition, false);
	}

	@Override
	public void refreshPage() {
		setPinfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TrggerHelper.mMenuTrgger.remove(this);
	}

	/**
	 * 获得不同菜单项对应的Fragment TAG
	 */
	protected String getFragTag(int position) {
		// Positions outside -1 to 4 fall back to the home tag.
		String tag = FRAGTAG_HOME;
		switch (position) {
			case -1:
				tag = FRAGTAG_PCENTER;
				break;
			case 0:
				tag = FRAGTAG_HOME;
				break;
			case 1:
				tag = FRAGTAG_ADDFRIEND;
				break;
			case 2:
				tag = FRAGTAG_ACTIVES;
				break;
			case 3:
				tag = FRAGTAG_ABOUT;
				break;
			case 4:
				tag = FRAGTAG_SETTING;
				break;
		}
		return tag;
	}
}
