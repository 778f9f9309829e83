/*
 * Turns ad lifecycle events into two optional Runnables. Closing the ad runs closeCallback and
 * leaving the app runs leaveCallback. A failed load reports the error code through ErrorHandler
 * under tag suffix $1 and then also runs closeCallback, so callers continue the same way whether
 * the ad was shown or never loaded.
 */
package app.util;

import android.content.Context;

import org.json.JSONObject;

final class InterstitialCallback extends com.google.android.gms.ads.AdListener {

	/**
	 * Either callback may be null, and all three overrides check for null before running it.
	 */
	final Runnable closeCallback;
	final Runnable leaveCallback;

	final Context context;

	InterstitialCallback(Runnable closeCallback, Runnable leaveCallback, Context context) {

		super();

		this.closeCallback = closeCallback;
		this.leaveCallback = leaveCallback;

		this.context = context;

	}

	@Override
	public void onAdClosed() {

		if (closeCallback != null) {

			closeCallback.run();

		}

	}

	@Override
	public void onAdLeftApplication() {

		if (leaveCallback != null) {

			leaveCallback.run();

		}

	}

	@Override
	public void onAdFailedToLoad(int errCode) {

		JSONObject reportJson =
				ErrorHandler.buildReportJson(null, "NoTask.Interstitial.FailedToLoad$1");

		// If put throws, the report is still sent, only without the errCode field.
		try {

			reportJson.put(
					"errCode",
					errCode
			);

		}

		catch (Exception e) {}

		ErrorHandler.reportError(
				context,
				Thread.currentThread(),
				new IllegalStateException("Ad Failed To Load: " + errCode),
				reportJson,
				getClass().getName(),
				null,
				"MPPUtil",
				null,
				null
		);

		// Treats a failed load like a close, so code waiting on closeCallback still proceeds.
		if (closeCallback != null) {

			closeCallback.run();

		}

		super.onAdFailedToLoad(errCode);

	}

}
