/*
 * Adds device facts to CommUtils: the model and Android release from Build, the telephony device
 * id, and a random index into the preset danmaku string array.
 */
package tv.quateza.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Random;

import tv.quateza.AppContext;
import tv.quateza.R;

/**
 * CommUtils (toast, openBrowser, version, switchBoardState) plus the device facts.
 */
public class AppUtils extends CommUtils {

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) AppContext.instance().getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	/** 随机一条预置弹幕 */
	public static int generateDanmakuIndex() {
		// Returns 0 to length − 1 of R.array.danmaku_list; an empty array makes nextInt throw
		// IllegalArgumentException.
		return new Random().nextInt(AppContext.instance().getResources().getStringArray(R.array.danmaku_list).length);
	}
}
