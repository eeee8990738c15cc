package tv.quateza.weiget.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view whose header grows while it is pulled down from the top, and springs back on
 * release, telling its listener of both.
 */
public abstract class PullToZoomBase extends ScrollView {
	private OnPullZoomListener mListener;
	/**
	 * -1 means no gesture yet. A move that arrives without its down event takes its own y as the
	 * start.
	 */
	private float mLastY = -1;
	private boolean mZooming;

	public interface OnPullZoomListener {
		void onPullZooming(int newScrollValue);

		void onPullZoomEnd();
	}

	public PullToZoomBase(Context context) {
		super(context);
	}

	public PullToZoomBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullZoomListener(OnPullZoomListener listener) {
		mListener = listener;
	}

	/** Grows the header by the pulled distance; 0 puts it back. */
	protected abstract void pullHeaderToZoom(int newScrollValue);

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY < 0) {
					mLastY = ev.getY();
				}
				// The drag is halved for resistance: 200 px of drag grows the header by 100.
				int pulled = (int) ((ev.getY() - mLastY) / 2);
				// Zooming starts only at the very top. Once zooming, moves stay consumed even back
				// past the start; there the header is held at 0 and zooming ends.
				if (getScrollY() == 0 && (pulled > 0 || mZooming)) {
					mZooming = pulled > 0;
					pullHeaderToZoom(Math.max(0, pulled));
					// The listener gets the distance negated, so 100 is reported as -100.
					if (mListener != null) mListener.onPullZooming(-Math.max(0, pulled));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cleared so that the next gesture starts fresh.
				mLastY = -1;
				if (mZooming) {
					mZooming = false;
					pullHeaderToZoom(0);
					if (mListener != null) mListener.onPullZoomEnd();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
