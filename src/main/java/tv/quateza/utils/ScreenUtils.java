/*
 * Reads the display metrics of the app's resources: a lazily created singleton for the screen
 * height, and static helpers for dp conversion and the height-to-width ratio.
 */
package tv.quateza.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import tv.quateza.AppContext;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {
	private static ScreenUtils me;
	private final DisplayMetrics dm;

	private ScreenUtils() {
		dm = AppContext.instance().getResources().getDisplayMetrics();
	}

	public static ScreenUtils getInstance() {
		if (me == null)
			me = new ScreenUtils();
		return me;
	}

	public int getScreenH() {
		return dm.heightPixels;
	}

	public static int Dp2Px(int dp) {
		// Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
		// 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * AppContext.instance().getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕高宽比 */
	public static float getRatioWH(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Float division, so a 1920 by 1080 screen gives about 1.78 rather than 1.
		return (float) metrics.heightPixels / metrics.widthPixels;
	}
}
