/*
 * Wires the side-menu widgets of a MenuActivity to its fields and sends taps on the six menu rows
 * to its onMenuClick. ButterKnife calls bind with the menu view as source. It looks up each id
 * with findRequiredView. The row containers are stored as plain View fields and get a click
 * listener. Icons, texts and the avatar are cast to their field types. unbind later clears the
 * same twenty fields, so the activity stops referring to the views.
 */
package tv.quateza.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

/**
 * The type parameter lets one binder serve every MenuActivity subclass, since all the fields and
 * onMenuClick it touches are declared in MenuActivity.
 */
public class MenuActivity$$ViewBinder<T extends MenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description in its message when an id is absent from
   * source. Because lookups run in order, a layout missing one id stops binding there and leaves
   * the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Rows are kept as plain View, so no cast is needed. The description names both the field and
    // the handler because this id serves both.
    view = finder.findRequiredView(source, R.id.fragmenu_pcenter, "field 'mPcenter' and method 'onMenuClick'");
    target.mPcenter = view;
    // The debouncing listener drops a tap that arrives right after another debounced click, so a
    // quick double tap does not run onMenuClick twice. It passes the tapped view so onMenuClick
    // can tell the rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragmenu_avatar, "field 'mAvatar'");
    // castView converts the view to the field's declared type, here ImageView. A layout widget of
    // another type fails at bind time rather than at first use.
    target.mAvatar = finder.castView(view, R.id.fragmenu_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.fragmenu_nickname, "field 'mNickname'");
    target.mNickname = finder.castView(view, R.id.fragmenu_nickname, "field 'mNickname'");
    view = finder.findRequiredView(source, R.id.fragmenu_id, "field 'mId'");
    target.mId = finder.castView(view, R.id.fragmenu_id, "field 'mId'");
    view = finder.findRequiredView(source, R.id.fragmenu_login_atonce, "field 'mAtOnce'");
    target.mAtOnce = finder.castView(view, R.id.fragmenu_login_atonce, "field 'mAtOnce'");
    // The home, add-friend, actives, about and setting rows repeat the personal-center pattern,
    // all sharing the one onMenuClick handler.
    view = finder.findRequiredView(source, R.id.fragmenu_home, "field 'mMenuHome' and method 'onMenuClick'");
    target.mMenuHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragmenu_home_icon, "field 'mMenuHomeIcon'");
    target.mMenuHomeIcon = finder.castView(view, R.id.fragmenu_home_icon, "field 'mMenuHomeIcon'");
    view = finder.findRequiredView(source, R.id.fragmenu_home_title, "field 'mMenuHomeTitle'");
    target.mMenuHomeTitle = finder.castView(view, R.id.fragmenu_home_title, "field 'mMenuHomeTitle'");
    view = finder.findRequiredView(source, R.id.fragmenu_addfriend, "field 'mMenuAddFriend' and method 'onMenuClick'");
    target.mMenuAddFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragmenu_addfriend_icon, "field 'mMenuAddFriendIcon'");
    target.mMenuAddFriendIcon = finder.castView(view, R.id.fragmenu_addfriend_icon, "field 'mMenuAddFriendIcon'");
    view = finder.findRequiredView(source, R.id.fragmenu_addfriend_title, "field 'mMenuAddFriendTitle'");
    target.mMenuAddFriendTitle = finder.castView(view, R.id.fragmenu_addfriend_title, "field 'mMenuAddFriendTitle'");
    view = finder.findRequiredView(source, R.id.fragmenu_actives, "field 'mMenuActives' and method 'onMenuClick'");
    target.mMenuActives = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragmenu_actives_icon, "field 'mMenuActivesIcon'");
    target.mMenuActivesIcon = finder.castView(view, R.id.fragmenu_actives_icon, "field 'mMenuActivesIcon'");
    view = finder.findRequiredView(source, R.id.fragmenu_actives_title, "field 'mMenuActivesTitle'");
    target.mMenuActivesTitle = finder.castView(view, R.id.fragmenu_actives_title, "field 'mMenuActivesTitle'");
    view = finder.findRequiredView(source, R.id.fragmenu_about, "field 'mMenuAbout' and method 'onMenuClick'");
    target.mMenuAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragmenu_about_icon, "field 'mMenuAboutIcon'");
    target.mMenuAboutIcon = finder.castView(view, R.id.fragmenu_about_icon, "field 'mMenuAboutIcon'");
    view = finder.findRequiredView(source, R.id.fragmenu_about_title, "field 'mMenuAboutTitle'");
    target.mMenuAboutTitle = finder.castView(view, R.id.fragmenu_about_title, "field 'mMenuAboutTitle'");
    view = finder.findRequiredView(source, R.id.fragmenu_setting, "field 'mMenuSetting' and method 'onMenuClick'");
    target.mMenuSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragmenu_setting_icon, "field 'mMenuSettingIcon'");
    target.mMenuSettingIcon = finder.castView(view, R.id.fragmenu_setting_icon, "field 'mMenuSettingIcon'");
    view = finder.findRequiredView(source, R.id.fragmenu_setting_title, "field 'mMenuSettingTitle'");
    target.mMenuSettingTitle = finder.castView(view, R.id.fragmenu_setting_title, "field 'mMenuSettingTitle'");
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.mPcenter = null;
    target.mAvatar = null;
    target.mNickname = null;
    target.mId = null;
    target.mAtOnce = null;
    target.mMenuHome = null;
    target.mMenuHomeIcon = null;
    target.mMenuHomeTitle = null;
    target.mMenuAddFriend = null;
    target.mMenuAddFriendIcon = null;
    target.mMenuAddFriendTitle = null;
    target.mMenuActives = null;
    target.mMenuActivesIcon = null;
    target.mMenuActivesTitle = null;
    target.mMenuAbout = null;
    target.mMenuAboutIcon = null;
    target.mMenuAboutTitle = null;
    target.mMenuSetting = null;
    target.mMenuSettingIcon = null;
    target.mMenuSettingTitle = null;
  }
}
