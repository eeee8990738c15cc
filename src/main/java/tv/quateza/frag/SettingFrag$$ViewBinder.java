/*
 * Binds SettingFrag's views from a layout to its fields and sends their clicks to its itemClick
 * method. bind looks up five views and stores them in mLogout, mPush, mCallme, mPushSwitch and
 * mCallmeSwitch. It puts the same click handler on the logout row, both check boxes and the menu
 * button, and unbind clears the stored fields again.
 */
package tv.quateza.frag;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class SettingFrag$$ViewBinder<T extends SettingFrag> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so the
        // inflated layout must hold every id listed here.
        view = finder.findRequiredView(source, R.id.fragment_setting_logout, "field 'mLogout' and method 'itemClick'");
        target.mLogout = view;
        // DebouncingOnClickListener collapses rapid repeat taps, so a double tap reaches itemClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_setting_push, "field 'mPush'");
        target.mPush = view;
        view = finder.findRequiredView(source, R.id.fragment_setting_callme, "field 'mCallme'");
        target.mCallme = view;
        view = finder.findRequiredView(source, R.id.fragment_setting_switch_push, "field 'mPushSwitch' and method 'itemClick'");
        // The switch fields are typed CheckBox, so castView checks the view's type; mPush and
        // mCallme stay plain View.
        target.mPushSwitch = finder.castView(view, R.id.fragment_setting_switch_push, "field 'mPushSwitch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_setting_switch_callme, "field 'mCallmeSwitch' and method 'itemClick'");
        target.mCallmeSwitch = finder.castView(view, R.id.fragment_setting_switch_callme, "field 'mCallmeSwitch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
        // The menu button gets only a click listener and is not stored in any field.
        view = finder.findRequiredView(source, R.id.fragment_menu, "method 'itemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the fields are cleared; the click listeners set in bind stay on the views.
        target.mLogout = null;
        target.mPush = null;
        target.mCallme = null;
        target.mPushSwitch = null;
        target.mCallmeSwitch = null;
    }
}
