/*
 * Wraps the static Chartboost API: startChartboost starts it from an activity,
 * cacheChartboostItems or requestChartboostAd load ads, and showChartboost shows the type that
 * requestChartboostAd picked last, which is interstitial until a request is made. The static
 * initializer sets one delegate when the class loads. That delegate turns a type's flag true when
 * Chartboost reports the type cached, and showChartboost turns the flag false just before showing.
 * A flag is therefore true only between a cache report and the next show of that type.
 */
package com.ixdanix.spilsdk.ads.chartboost;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

/**
 * Starts Chartboost, loads its ads and shows the one requested last.
 * The flags turn true when Chartboost reports that kind of ad loaded.
 */
public class ChartboostUtil {

	public static boolean isInterstitialEnabled = false;
	public static boolean isVideoEnabled = false;
	public static boolean isMoreAppsEnabled = false;
	private static String requestedType = Chartboost.INTERSTITIAL;

	static {
		Chartboost.setDelegate(new Chartboost.Delegate() {
			public void didCache(String adType) {
				setEnabled(adType, true);
			}

			public void didCompleteRewardedVideo(int reward) {
				Log.d("SpilSDK", "Chartboost video reward: " + reward);
			}
		});
	}

	private static void setEnabled(String adType, boolean enabled) {
		if (adType.equals(Chartboost.INTERSTITIAL)) {
			isInterstitialEnabled = enabled;
		} else if (adType.equals(Chartboost.MORE_APPS)) {
			isMoreAppsEnabled = enabled;
		} else {
			// Any type other than interstitial or more apps lands here, video included.
			isVideoEnabled = enabled;
		}
	}

	public static void startChartboost(Context context, String appId, String appSignature) {
		// The cast throws ClassCastException unless the context passed in is an Activity.
		Chartboost.startWithAppId((Activity) context, appId, appSignature);
	}

	public static void cacheChartboostItems() {
		Chartboost.cache(Chartboost.INTERSTITIAL);
		Chartboost.cache(Chartboost.VIDEO);
		Chartboost.cache(Chartboost.MORE_APPS);
	}

	public static void requestChartboostAd(Context context, String type, boolean parentalGate) {
		type = type.toLowerCase().trim();
		// Only the two named types keep their value; any other string, such as "rewarded", is
		// requested as Chartboost.VIDEO.
		requestedType = type.equals(Chartboost.INTERSTITIAL) || type.equals(Chartboost.MORE_APPS) ? type : Chartboost.VIDEO;
		Chartboost.setShouldPauseClickForConfirmation(parentalGate);
		Chartboost.cache(requestedType);
	}

	public static void showChartboost(Context context) {
		// The flag is cleared before the show, so a second show finds it false until Chartboost
		// reports a new cache.
		setEnabled(requestedType, false);
		Chartboost.show(requestedType);
	}
}
