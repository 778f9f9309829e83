/*
 * A variant of the interstitial listener that holds no callbacks, only the Context needed for
 * reporting. Its failure report uses tag suffix $0, whereas InterstitialCallback uses $1, so
 * reports from the two listeners can be told apart.
 */
package app.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports every failed ad load through ErrorHandler. Its onAdClosed() override only passes through to the
 * superclass.
 */
final class InterstitialFailListener extends com.google.android.gms.ads.AdListener {

	final Context context;

	InterstitialFailListener(Context context) {

		super();

		this.context = context;

	}

	@Override
	public void onAdClosed() {

		super.onAdClosed();

	}

	@Override
	public void onAdFailedToLoad(int errCode) {

		JSONObject reportJson =
				ErrorHandler.buildReportJson(null, "NoTask.Interstitial.FailedToLoad$0");

		// If put throws, the report still goes out, only without errCode.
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

		super.onAdFailedToLoad(errCode);
	}

}
