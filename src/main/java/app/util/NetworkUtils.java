/*
 * Reads the active network from ConnectivityManager. getConnectionType maps Wi-Fi by its type and
 * every other type by its subtype to a ConnectionType. getNetworkInfoDescription returns a short
 * text about the same state. Both methods catch every exception and report it through their result
 * instead of throwing.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static ConnectionType getConnectionType(final Context context) {
		// The result stays UNKNOWN when there is no active network or it is not connected; NONE
		// comes only from the catch below.
		ConnectionType connectionType = ConnectionType.UNKNOWN;
		try {
			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				switch (networkInfo.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					connectionType = ConnectionType.WIFI;
					break;
				// Every other type, not only mobile, is classified by its subtype.
				default:
					switch (networkInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						connectionType = ConnectionType.PROBABLY_2G;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSPA:
						connectionType = ConnectionType.PROBABLY_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						connectionType = ConnectionType.PROBABLY_4G;
						break;
					// Subtypes not listed, including NETWORK_TYPE_UNKNOWN, end in UNKNOWN.
					default:
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						connectionType = ConnectionType.UNKNOWN;
						break;
					}
				}
			}
		} catch (final Exception e) {
			// Any failure in the lookup, such as a null context, reports NONE.
			connectionType = ConnectionType.NONE;
		}
		return connectionType;
	}

	public static String getNetworkInfoDescription(final Context context) {
		String result = "Exception";
		try {
			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				result = "NetworkInfo null";
			} else if (networkInfo != null && !networkInfo.isConnected()) {
				result = "NetworkInfo not connected";
			} else {
				result = "NetworkInfo type: " + networkInfo.getType() + " (" + networkInfo.getTypeName() + ")";
			}
		} catch (final Exception e) {
			// Gives the exception's class and the line number of its top stack frame, for example
			// "java.lang.NullPointerException [42]".
			result = e.getClass().getName() + " [" + e.getStackTrace()[0].getLineNumber() + "]";
		}
		return result;
	}

}
