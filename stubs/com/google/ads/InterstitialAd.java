/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: a full-screen ad.
 * There is no ad server here, so every load fails with NO_FILL; only a test's own call reaches
 * onReceiveAd.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Fails synchronously here, inside this call; the SDK calls the listener back later, after its
	 * network request.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public void show() {
	}
}
