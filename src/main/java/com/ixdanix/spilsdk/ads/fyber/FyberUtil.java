/*
 * Wraps the static Fyber API: startFyber starts it, requestFyberAd asks for an interstitial or a
 * video, and showFyber shows whichever type was requested last. Each request and each show gets a
 * fresh listener built by listener(context). That listener sets the type's flag when Fyber reports
 * the ad available. It also shows a toast with the reward amount, but only after
 * setNotifyUserOnReward(true).
 */
package com.ixdanix.spilsdk.ads.fyber;

import android.content.Context;
import android.widget.Toast;

import com.fyber.Fyber;

import java.util.Map;

/**
 * Starts Fyber, requests its ads and shows the one requested last.
 * The flags turn true when Fyber reports that kind of ad available.
 */
public class FyberUtil {

	public static boolean isInterstitialEnabled = false;
	public static boolean isVideoEnabled = false;
	private static boolean notifyUserOnReward = false;
	private static String requestedType = "interstitial";

	public static void setNotifyUserOnReward(boolean value) {
		notifyUserOnReward = value;
	}

	public static void startFyber(Context context, String appId, String token, Map<String, String> customTargeting) {
		Fyber.start(context, appId, token, customTargeting);
	}

	private static Fyber.Listener listener(final Context context) {
		return new Fyber.Listener() {
			public void onAdAvailable(String adType) {
				if (adType.equals("interstitial")) {
					isInterstitialEnabled = true;
				} else {
					// Any reported type other than "interstitial" counts as video.
					isVideoEnabled = true;
				}
			}

			public void onReward(int amount) {
				if (notifyUserOnReward) {
					// The toast uses the context from the request or show call that created this
					// listener.
					Toast.makeText(context, "You received a reward of " + amount, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	public static void requestFyberAd(Context context, String type) {
		// The type is lower-cased and trimmed first, so " Interstitial " becomes interstitial,
		// while anything else, such as "rewarded", becomes video.
		requestedType = type.toLowerCase().trim().equals("interstitial") ? "interstitial" : "video";
		Fyber.requestAd(context, requestedType, listener(context));
	}

	public static void showFyber(Context context) {
		// Only the flag of the requested type is cleared before the show; the other type's flag is
		// left as it was.
		if (requestedType.equals("interstitial")) {
			isInterstitialEnabled = false;
		} else {
			isVideoEnabled = false;
		}
		Fyber.show(context, requestedType, listener(context));
	}
}
