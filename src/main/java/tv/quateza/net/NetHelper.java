/*
 * Reports whether a network is connected right now, using the application context's
 * ConnectivityManager; having no active network counts as not connected.
 */
package tv.quateza.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tv.quateza.AppContext;

public class NetHelper {

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
