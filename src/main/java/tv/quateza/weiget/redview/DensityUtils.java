/*
 * Two static reads of the width and height in pixels from the display metrics of a context's
 * resources.
 */
package tv.quateza.weiget.redview;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class DensityUtils {

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
