/*
 * Small view helpers: sizing a placeholder view to the status bar, locking an EditText against
 * input, limiting money input to two decimals, and measuring a view before layout.
 */
package tv.quateza.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * 控件工具
 */
public class ViewsUtils {

	/** 沉浸式状态栏: the holder view takes the status bar's height */
	public static void setStatusHolder(Activity activity, View holder) {
		if (holder == null) {
			return;
		}
		// Looks up the platform's status_bar_height dimension by name; when it is not found the id
		// is 0 and the holder gets height 0.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		ViewGroup.LayoutParams params = holder.getLayoutParams();
		params.height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
		holder.setLayoutParams(params);
	}

	public static void editableLock(EditText editText, boolean lock) {
		// Clearing both focusable flags keeps a locked field from taking focus by key or by touch;
		// unlocking sets all three back to true.
		editText.setEnabled(!lock);
		editText.setFocusable(!lock);
		editText.setFocusableInTouchMode(!lock);
	}

	/** 金额输入: at most two decimals */
	public static void setPricePoint(EditText editText) {
		editText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would read after the edit, so pastes and inserts in the
				// middle are checked too: typing 5 after "3.14" gives "3.145", three decimals, and
				// the empty return rejects it; null keeps the input as typed.
				String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
						+ dest.subSequence(dend, dest.length());
				int point = result.indexOf('.');
				return point >= 0 && result.length() - point - 1 > 2 ? "" : null;
			}
		}});
	}

	public static View measureViewWH(View view) {
		// UNSPECIFIED lets the view take the size it wants, which is then read from
		// getMeasuredWidth and getMeasuredHeight.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view;
	}
}
