package tv.quateza.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A two-page panel that slides between its pages: the first (the danmaku style) and the second
 * (its colours).
 */
public class SlidingMenu extends HorizontalScrollView {
	private boolean mSecondShown;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void toggle() {
		mSecondShown = !mSecondShown;
		smoothScrollTo(mSecondShown ? getWidth() : 0, 0);
	}
}
