/*
 * Builds a vertical LinearLayout inside the scroll view: a frame for the header on top, then the
 * scrolling content. The frame stacks a zoom view at the back and the header view over it.
 * pullHeaderToZoom, called by the base class while the top is pulled, adds the pulled distance to
 * the height given in setHeaderLayoutParams, which must be a height in pixels and be set before
 * any pull, or the stored resting height is 0.
 */
package tv.quateza.weiget.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The pull-to-zoom scroll view of a profile page: a zoom picture behind a header, then the
 * scrolling content.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase {
	private final LinearLayout mRoot;
	private final FrameLayout mHeaderContainer;
	private int mHeaderHeight;

	public PullToZoomScrollViewEx(Context context) {
		// Delegates so both constructors build the same view tree.
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoot = new LinearLayout(context);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomView(View zoomView) {
		// Index 0 puts the zoom view behind any header view, whichever is added first.
		mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setHeaderView(View headerView) {
		// Added without an index, so it lands on top of the zoom view.
		mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View contentView) {
		mRoot.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// Kept as the resting height that every zoom step adds to.
		mHeaderHeight = params.height;
		mHeaderContainer.setLayoutParams(params);
	}

	@Override
	protected void pullHeaderToZoom(int newScrollValue) {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		// With a 600 px header and a pull of 80, the frame becomes 680 px; a value of 0 restores
		// 600.
		params.height = mHeaderHeight + newScrollValue;
		mHeaderContainer.setLayoutParams(params);
	}
}
