/*
 * Stand-in for Google Play services ads: a DoubleClick banner view. It loads and shows
 * nothing (an empty FrameLayout) and reports no failure.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public final class PublisherAdView extends FrameLayout {

	private AdSize[] adSizes;

	public PublisherAdView(Context context) {
		super(context);
	}

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	/** The first size set, or null when none was. */
	public AdSize getAdSize() {
		return adSizes == null || adSizes.length == 0 ? null : adSizes[0];
	}

	public void loadAd(PublisherAdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
