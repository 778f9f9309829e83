/*
 * Stand-in for the Facebook SDK: app event logging. No event is recorded or sent.
 */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static void activateApp(Context context, String applicationId) {
	}
}
