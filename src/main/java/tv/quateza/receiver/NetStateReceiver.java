/*
 * Sorts each connectivity broadcast into one of four states and hands that state to every handler
 * in the shared static list. The list is read on each broadcast, so handlers added or removed take
 * effect at the next change.
 */
package tv.quateza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * 网络变化: tells each NetStateHandler the new state, 0 no network, 1 not connected, 2 mobile,
 * 3 wifi.
 */
public class NetStateReceiver extends BroadcastReceiver {
	public static final int NET_NONE = 0;
	public static final int NET_DISCONNECTED = 1;
	public static final int NET_MOBILE = 2;
	public static final int NET_WIFI = 3;

	public static ArrayList<NetStateHandler> mNetStateHandlers = new ArrayList<NetStateHandler>();

	public interface NetStateHandler {
		void onNetChange(int state);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Having no active network gives NET_NONE, and an active but unconnected one gives
		// NET_DISCONNECTED. Any connected type other than wifi counts as NET_MOBILE, ethernet
		// included.
		int state = info == null ? NET_NONE : !info.isConnected() ? NET_DISCONNECTED
				: info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
		// Iterating over a copy lets a handler remove itself from mNetStateHandlers during its
		// callback without a ConcurrentModificationException.
		for (NetStateHandler handler : new ArrayList<NetStateHandler>(mNetStateHandlers)) {
			handler.onNetChange(state);
		}
	}
}
