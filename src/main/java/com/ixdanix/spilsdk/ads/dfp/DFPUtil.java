/*
 * Keeps one DFP interstitial that startDFP builds with its ad unit and targeting. requestDFPAd
 * loads that interstitial with the stored targeting, and showDFP shows it only once it has loaded.
 * Nothing in this class sets the flags true.
 */
package com.ixdanix.spilsdk.ads.dfp;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Map;

/**
 * Loads and shows DFP interstitials. SpilSdk sets the flags itself.
 */
public class DFPUtil {

	public static boolean isInterstitialEnabled = false;
	public static boolean isVideoEnabled = false;
	private static PublisherInterstitialAd interstitial;
	private static Map<String, String> targeting;

	public static void startDFP(Context context, String adUnitId, Map<String, String> customTargeting) {
		interstitial = new PublisherInterstitialAd(context);
		interstitial.setAdUnitId(adUnitId);
		interstitial.setAdListener(new PublisherInterstitialAd.AdListener() {
			public void onAdLoaded() {
				Log.d("SpilSDK", "DFP ad loaded");
			}
		});
		targeting = customTargeting;
	}

	public static void requestDFPAd() {
		// Before startDFP the interstitial is null, so the request is dropped without an error.
		if (interstitial != null) {
			interstitial.loadAd(targeting);
		}
	}

	public static void showDFP(Context context) {
		// The flag is cleared even when nothing has loaded and nothing is shown.
		isInterstitialEnabled = false;
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
