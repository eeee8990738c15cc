/*
 * ButterKnife binder for AgreementActivity. It looks up the title TextView and the WebView by id
 * and assigns them to the activity's fields. It routes clicks on the close button to itemClick
 * through a debouncing listener.
 */
package tv.quateza.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class AgreementActivity$$ViewBinder<T extends AgreementActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView throws if an id is missing from the layout, and the quoted text names the
	 * field or method in that error.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.argument_webview, "field 'mWeb'");
		target.mWeb = finder.castView(view, R.id.argument_webview, "field 'mWeb'");
		view = finder.findRequiredView(source, R.id.titlebar_close, "method 'itemClick'");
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
	 * Only the two fields are cleared, and the click listener stays attached to the view.
	 */
	@Override public void unbind(T target) {
		target.mTitle = null;
		target.mWeb = null;
	}
}
