/*
 * Gathers stateless helpers used across the app: view visibility toggling, a polling runnable that
 * waits for a view to be laid out, toasts shown through the application context, version lookup,
 * token generation and a double-click guard. Most methods are static and independent;
 * isFastDoubleClick keeps one static timestamp shared by every caller.
 */
package tv.quateza.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.quateza.AppContext;

public class CommUtils {

	/**
	 * A negative state toggles: GONE becomes VISIBLE, while VISIBLE or INVISIBLE becomes GONE. Any
	 * other value is passed straight to setVisibility.
	 */
	public static void switchBoardState(View board, int state) {

		if (state < 0) {
			if (board.getVisibility() == View.GONE) {
				board.setVisibility(View.VISIBLE);
			} else {
				board.setVisibility(View.GONE);
			}
		} else {
			board.setVisibility(state);
		}
	}

	public static void switchBoardState(View board) {

		switchBoardState(board, -1);
	}

	/**
	 * 当前系统是否5.0以上
	 * 
	 * @return
	 */
	public static boolean isLOLLIPOP() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * The caller must post the returned runnable to the handler itself. It re-posts every 5 ms
	 * until root has a nonzero width and height, then calls doSome once; a null root keeps it
	 * polling.
	 */
	public static Runnable detectActivity(final Handler handler, final View root, final DetectCallBack callBack) {
		return new Runnable() {
			@Override
			public void run() {
				if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
					callBack.doSome();
					handler.removeCallbacks(this);
				} else {
					handler.postDelayed(this, 5);
				}
			}
		};
	}

	public static interface DetectCallBack {
		void doSome();
	}

	/**
	 * Every toast overload ends in the String-and-duration form, using the application context so
	 * no Activity is needed.
	 */
	public static void toast(String cleanText) {
		toast(cleanText, Toast.LENGTH_SHORT);
	}

	public static void toast(int cleanText) {
		toast(AppContext.instance().getString(cleanText), Toast.LENGTH_SHORT);
	}

	public static void toast(String cleanText, int duration) {
		Toast.makeText(AppContext.instance(), cleanText, duration).show();
	}

	public static void toast(int cleanText, int duration) {
		toast(AppContext.instance().getString(cleanText), duration);
	}

	/**
	 * 打开浏览器
	 * 
	 * @param url
	 */
	public static void openBrowser(Context context, String url) {
		// Anything StringUtils.isURL rejects is ignored with no error or feedback.
		if (StringUtils.isURL(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	/**
	 * 获取软件版本信息
	 * 
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = AppContext.instance().getPackageManager()
					.getPackageInfo(AppContext.instance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try { // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns the empty initial value if the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try { // 获取软件版本名，对应AndroidManifest.xml下android:versionName
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * token 生成规则为 dali+time string+get_token。 base64转码后去除空格，将转码后的字符串
	 * 把后面的8位 插入字符串 第一位 去除空格
	 * 
	 * @return
	 */
	public static String generateToken() {
		String tem_str = "dali" + String.valueOf((new Date()).getTime()) + "get_token";
		// Base64.DEFAULT inserts line breaks, which replaceBlank strips. The source is 4 + 13
		// digits + 9 = 26 bytes, giving 36 Base64 characters.
		String encode_str = replaceBlank(Base64.encodeToString(tem_str.getBytes(), Base64.DEFAULT));
		String end_str = encode_str.substring(0, encode_str.length() - 8);
		// Moves the last 8 characters to the front: "abcdefghijkl" becomes "efghijklabcd".
		String pre_str = encode_str.substring(encode_str.length() - 8);
		String token = replaceBlank(pre_str + end_str);
		return token;
	}

	/**
	 * 利用反射，通过文件路径，反射出class
	 * 
	 * @param path
	 * @return
	 */
	public static Class<?> toClass(String path) {
		Class<?> clazz = null;
		try {
			// "tv.quateza.Foo.java" loads tv.quateza.Foo. A path without ".java" makes lastIndexOf
			// return -1, and substring then throws, which the catch does not handle. Null is
			// returned when the class is missing.
			clazz = Class.forName(path.substring(0, path.lastIndexOf(".java")));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * 去除空格
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Every whitespace character is removed, not only spaces; null input yields the empty
			// initial value.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 判断SDcard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 * 
	 * @return
	 */
	public static boolean isSDcardOK() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 上一次点击的时间 **/
	private static long lastClickTime;

	/**
	 * 判断两次点击的间隔，如果小于800，则认为是多次无效点击
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		// Clicks at 1000 ms and 1500 ms give 500, so true. The first call compares against 0 and
		// returns false, and a gap of 0 or less also returns false.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 800) {
			lastClickTime = time;
			return true;
		}
		// The timestamp updates on every call, so a run of clicks each under 800 ms apart keeps
		// returning true.
		lastClickTime = time;
		return false;
	}

}
