/*
 * Binds LoginActivity's mobile number and code fields and its get-code and start buttons, and
 * wires six views to its itemClick method: those two buttons, the agreement view and the three
 * views that start third-party authorization. ButterKnife.bind in onCreate runs this after the
 * layout is set, and a missing view fails the lookup with the quoted member name in the error.
 * unbind clears the four fields but leaves the listeners attached.
 */
package tv.quateza.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_mobile_num, "field 'mMobileNum'");
    target.mMobileNum = finder.castView(view, R.id.login_mobile_num, "field 'mMobileNum'");
    view = finder.findRequiredView(source, R.id.login_mobile_code, "field 'mSecurityCode'");
    target.mSecurityCode = finder.castView(view, R.id.login_mobile_code, "field 'mSecurityCode'");
    view = finder.findRequiredView(source, R.id.login_mobile_getcode, "field 'mBtnCode' and method 'itemClick'");
    target.mBtnCode = finder.castView(view, R.id.login_mobile_getcode, "field 'mBtnCode'");
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before they reach
    // itemClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_mobile_start, "field 'mBtnStart' and method 'itemClick'");
    target.mBtnStart = finder.castView(view, R.id.login_mobile_start, "field 'mBtnStart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    // From here on the views only get listeners, so view is reused without any field assignment.
    view = finder.findRequiredView(source, R.id.login_agreement, "method 'itemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_sina, "method 'itemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_wechat, "method 'itemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_qq, "method 'itemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
  }

  /**
   * Only the fields are nulled; each view keeps its listener, which still points at the target.
   */
  @Override public void unbind(T target) {
    target.mMobileNum = null;
    target.mSecurityCode = null;
    target.mBtnCode = null;
    target.mBtnStart = null;
  }
}
