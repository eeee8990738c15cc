package tv.quateza.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A two-page panel that slides between its pages: the first (the danmaku style) and the second
 * (its colours). Each page is as wide as the panel.
 */
public class SlidingMenu extends HorizontalScrollView {
	private boolean mSecondShown;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Child 0 must be a ViewGroup holding the pages. Each page is set to the panel's width
		// before measuring, so one page fills the panel.
		ViewGroup pages = (ViewGroup) getChildAt(0);
		for (int i = 0; i < pages.getChildCount(); i++) {
			pages.getChildAt(i).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void toggle() {
		mSecondShown = !mSecondShown;
		// Scrolling one panel width moves exactly one page.
		smoothScrollTo(mSecondShown ? getWidth() : 0, 0);
	}
}
