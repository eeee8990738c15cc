/*
 * Registers a global layout listener on the activity's content child and, whenever the bottom of
 * the visible window frame changes, sets that child's height to it so the content ends above the
 * soft keyboard. The instance stays reachable only through the listener it registers.
 */
package tv.quateza.weiget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full screen the window does not resize for the soft keyboard (Android issue 5497): this
 * shrinks the content to the visible area itself.
 */
public class AndroidBug5497Workaround {
	private final View mChildOfContent;
	private final FrameLayout.LayoutParams frameLayoutParams;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// Needs the content view already set, since it takes the first child of
		// android.R.id.content and casts its layout params to FrameLayout params.
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Uses the frame's bottom rather than its height, so any area above the frame, such as a
		// status bar, is counted in.
		int usableHeightNow = r.bottom;
		// Relayout only on a change; each requestLayout fires the listener again, and this check
		// ends that cycle.
		if (usableHeightNow != usableHeightPrevious) {
			frameLayoutParams.height = usableHeightNow;
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
