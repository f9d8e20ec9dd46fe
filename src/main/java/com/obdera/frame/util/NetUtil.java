package com.obdera.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Network state.
 */
public class NetUtil {

	/** The active network, or null when there is none. */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Also null when there is no connectivity service.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The device's Wi-Fi address as a.b.c.d, or "" without Wi-Fi. */
	public static String getIpAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
		// The int holds the address lowest byte first, so the lowest byte becomes the first part.
		// The mask after each shift drops the sign bits that >> carries in for the top byte. An
		// int of 0 means no address.
		return ip == 0 ? "" : (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// A network can be active without being connected, for example while it is still
		// connecting.
		return info != null && info.isConnected();
	}

	/** Whether the active network is a connected Wi-Fi one. */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
