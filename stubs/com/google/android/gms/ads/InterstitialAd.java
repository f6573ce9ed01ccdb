// Stand-in for the ad service's full-screen ad, with no network: an ad is ready after loadAd,
// and show() uses it up and closes it at once, as a person closing it would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) { }

	public void setAdUnitId(String adUnitId) { }

	public void setAdListener(AdListener adListener) { listener = adListener; }

	/**
	 * Ready at once; real loads are asynchronous.
	 */
	public void loadAd(AdRequest request) { loaded = true; }

	public boolean isLoaded() { return loaded; }

	public void show() {
		loaded = false;
		if (listener != null) listener.onAdClosed();
	}
}
