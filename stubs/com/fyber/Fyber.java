package com.fyber;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Fyber SDK: logs what it starts and shows, reports each
 * requested ad as available and a reward when a video is shown.
 */
public class Fyber {

	/** The callbacks of the ads. */
	public interface Listener {
		void onAdAvailable(String adType);

		void onReward(int amount);
	}

	public static void start(Context context, String appId, String token, Map<String, String> customTargeting) {
		Log.i("Fyber", "started with " + appId + " / " + token + " " + customTargeting);
	}

	public static void requestAd(Context context, String adType, Listener listener) {
		Log.i("Fyber", "available " + adType);
		listener.onAdAvailable(adType);
	}

	public static void show(Context context, String adType, Listener listener) {
		Log.i("Fyber", "showing " + adType);
		if (adType.equals("video")) {
			listener.onReward(1);
		}
	}
}
