/*
 * Stand-in for Google Play services ads: the ad listener. The stand-in ads load and show
 * nothing, so none of these callbacks is ever called by them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
