/*
 * Creates, loads and shows publisher interstitial ads, leaving subclasses to add request options
 * through configureAdRequest. A failure listener is attached at creation, then replaced by a
 * callback carrying the click and dismiss actions just before showing.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.util.Random;

abstract public class InterstitialAds {
	/**
	 * Uniform over 1, 2 and 3, using a fresh Random on each call.
	 */
	public static int randomOneToThree() {
		final Random rnd = new Random();
		return  ( 1 + rnd.nextInt(3)); // 1 to 3
	}

	protected static com.google.android.gms.ads.doubleclick.PublisherInterstitialAd createInterstitial(Context context, String interstitialId) {
		final com.google.android.gms.ads.doubleclick.PublisherInterstitialAd interstitial = new com.google.android.gms.ads.doubleclick.PublisherInterstitialAd(context);
		interstitial.setAdUnitId(interstitialId);
		interstitial.setAdListener(new InterstitialFailListener(context));
		return interstitial;
	}

	protected abstract void configureAdRequest(com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder);

	public void loadAd(com.google.android.gms.ads.doubleclick.PublisherInterstitialAd interstitial) {
		final com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
		// Test devices are registered before configureAdRequest, so a subclass can add to them.
		adRequestBuilder.addTestDevice(com.google.android.gms.ads.doubleclick.PublisherAdRequest.DEVICE_ID_EMULATOR);
		for (final String id : TestDeviceIds.getTestDeviceIds()) {
			adRequestBuilder.addTestDevice(id);
		}

		configureAdRequest(adRequestBuilder);
		
		interstitial.loadAd(adRequestBuilder.build());
	}

	protected static void showInterstitial(Context context, com.google.android.gms.ads.doubleclick.PublisherInterstitialAd interstitial, Runnable postClickAction, Runnable postDismissAction) {
		Log.d("DEBUGGING", "Showing interstitial...");
		// When the ad is not loaded, nothing is shown and neither action ever runs.
		if (interstitial.isLoaded()) {
			Log.d("DEBUGGING", "Interstitial was loaded");
			// The callback is attached before show() is called.
			interstitial.setAdListener(new InterstitialCallback(postDismissAction, postClickAction, context));
			interstitial.show();
		} else {
			Log.d("DEBUGGING", "Interstitial was not loaded");
		}
	}
}
