/*
 * Stand-in for Google Play services ads: AdMob network extras. The stand-in ads load nothing,
 * so the extras are not read.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

public final class AdMobExtras implements NetworkExtras {

	public AdMobExtras(Bundle extras) {
	}
}
