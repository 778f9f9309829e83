/*
 * Stand-in for the old GCM client library: registration without a GCM server. register() makes
 * a registration id on the device, keeps it in SharedPreferences and delivers it to the app the
 * way Android would, as a REGISTRATION broadcast to the app's GCMBroadcastReceiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return getPrefs(context).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = context.getPackageName() + ":" + UUID.randomUUID();
		getPrefs(context).edit().putString(KEY_REG_ID, regId).commit();
		deliver(context, GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
	}

	/** Drops the stored id and delivers an "unregistered" answer carrying it. */
	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		getPrefs(context).edit().remove(KEY_REG_ID).commit();
		deliver(context, GCMBaseIntentService.EXTRA_UNREGISTERED, regId);
	}

	public static void onDestroy(Context context) {
	}

	private static void deliver(Context context, String extra, String value) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(extra, value);
		context.sendBroadcast(intent);
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
