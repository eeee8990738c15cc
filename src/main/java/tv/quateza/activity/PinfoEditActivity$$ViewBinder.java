/*
 * Binds the edit screen's title and text field into PinfoEditActivity. Taps on the close and
 * confirm views go to its itemClick through debouncing listeners, and unbind clears the two
 * fields.
 */
package tv.quateza.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class PinfoEditActivity$$ViewBinder<T extends PinfoEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.pinfo_edit_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.pinfo_edit_content, "field 'mContent'");
    // Close and confirm have no field, so each view is looked up only to attach its listener.
    view = finder.findRequiredView(source, R.id.titlebar_close, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.itemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pinfo_edit_confirm, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.itemClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mContent = null;
  }
}
