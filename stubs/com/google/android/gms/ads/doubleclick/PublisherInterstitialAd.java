package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for DFP's interstitial: logs what it loads and shows and
 * reports each requested ad as loaded.
 */
public class PublisherInterstitialAd {

	/** Told when an ad has loaded. */
	public interface AdListener {
		void onAdLoaded();
	}

	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		Log.i("DFP", "started " + adUnitId);
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(Map<String, String> customTargeting) {
		Log.i("DFP", "loaded " + adUnitId + " " + customTargeting);
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("DFP", "showing " + adUnitId);
		loaded = false;
	}
}
