package tv.quateza.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A root layout that tells when the soft keyboard shows or hides, from its own height shrinking or
 * growing back: -3 shown, -2 hidden.
 */
public class HackyFrameLayout extends FrameLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	private onKybdsChangeListener mListener;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	public HackyFrameLayout(Context context) {
		super(context);
	}

	public HackyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKybdsChangeListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is no keyboard change. Any other change of height
		// counts, so a shrink for another reason also reports the keyboard shown.
		if (mListener != null && oldh != 0 && h != oldh) {
			mListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
