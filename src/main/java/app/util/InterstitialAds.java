package app.util;

import android.content.Context;
import android.util.Log;

import java.util.Random;

abstract public class InterstitialAds {
	public static int randomOneToThree() {
		// A new Random is made on every call. No seed is shared between calls.
		final Random rnd = new Random();
		return  ( 1 + rnd.nextInt(3)); // 1 to 3
	}

	protected static com.google.android.gms.ads.doubleclick.e createInterstitial(Context context, String interstitialId) {
		final com.google.android.gms.ads.doubleclick.e interstitial = new com.google.android.gms.ads.doubleclick.e(context);
		interstitial.a(interstitialId);
		interstitial.a(new InterstitialFailListener(context));
		return interstitial;
	}

	protected abstract void configureAdRequest(com.google.android.gms.ads.doubleclick.d adRequestBuilder);

	public void loadAd(com.google.android.gms.ads.doubleclick.e interstitial) {
		final com.google.android.gms.ads.doubleclick.d adRequestBuilder = new com.google.android.gms.ads.doubleclick.d();
		adRequestBuilder.a(com.google.android.gms.ads.doubleclick.b_2.a);
		// Test device ids go in first, so configureAdRequest runs last, just before the request is
		// built.
		for (final String id : TestDeviceIds.getTestDeviceIds()) {
			adRequestBuilder.a(id);
		}

		configureAdRequest(adRequestBuilder);
		
		interstitial.a(adRequestBuilder.a());
	}

	protected static void showInterstitial(Context context, com.google.android.gms.ads.doubleclick.e interstitial, Runnable postClickAction, Runnable postDismissAction) {
		Log.d("DEBUGGING", "Showing interstitial...");
		// When this check fails, nothing is shown and neither action is run here.
		if (interstitial.a()) {
			Log.d("DEBUGGING", "Interstitial was loaded");
			// The callback is attached before b() is called.
			interstitial.a(new InterstitialCallback(postDismissAction, postClickAction, context));
			interstitial.b();
		} else {
			Log.d("DEBUGGING", "Interstitial was not loaded");
		}
	}
}
