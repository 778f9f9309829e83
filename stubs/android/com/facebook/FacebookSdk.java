/*
 * Stand-in for the Facebook SDK: initialisation. The stand-in SDK has no app, network or
 * signed-in user, so there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
	}
}
