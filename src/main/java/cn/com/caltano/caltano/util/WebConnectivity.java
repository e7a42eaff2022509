/*
 * Checks for an active network connection and shows long toasts telling the user that no network
 * is available or that the CALTANO server could not be reached.
 */
package cn.com.caltano.caltano.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.com.caltano.caltano.R;

public class WebConnectivity {
	// 是否有可用的网络连接
	public static boolean isConnectivity(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected.
		return info != null && info.isConnected();
	}

	public static void showToastNoNetwork(Context context) {
		Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG).show();
	}

	// 连接CALTANO服务器超时
	public static void showToastUnconnectCALTANO(Context context) {
		Toast.makeText(context, R.string.unconnect_caltano, Toast.LENGTH_LONG).show();
	}
}
