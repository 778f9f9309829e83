/*
 * Stand-in for Google Analytics v4: the per-app analytics instance. Its trackers send no hits
 * anywhere; each hit is only written to the log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger() {
		@Override
		public void setLogLevel(int level) {
		}
	};

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** Hits are never sent by the stand-in, dry run or not. */
	public void setDryRun(boolean dryRun) {
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** There is no hit queue to dispatch. */
	public void dispatchLocalHits() {
	}
}
