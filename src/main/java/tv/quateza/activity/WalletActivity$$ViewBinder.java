/*
 * Attaches WalletActivity's cash and withdraw text views from the layout to its fields. It also
 * gives four views debounced click listeners that all forward to itemClick: the withdraw button,
 * the title-bar close button, the QA entry and the bill entry. Each lookup uses findRequiredView,
 * so binding fails if any of these ids is missing from the layout. unbind clears only the two
 * fields. The click listeners stay attached to the views.
 */
package tv.quateza.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wallet_cash, "field 'mCash'");
    target.mCash = finder.<TextView>castView(view, R.id.wallet_cash, "field 'mCash'");
    // A single lookup of wallet_withdraw serves both its field and its click listener.
    view = finder.findRequiredView(source, R.id.wallet_withdraw, "field 'mWithdraw' and method 'itemClick'");
    target.mWithdraw = finder.<TextView>castView(view, R.id.wallet_withdraw, "field 'mWithdraw'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_close, "method 'itemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wallet_qa, "method 'itemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wallet_bill, "method 'itemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mCash = null;
    target.mWithdraw = null;
  }
}
