package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost SDK: logs what it starts and shows, reports
 * each requested ad as loaded and a reward when a video is shown.
 */
public class Chartboost {

	public static final String INTERSTITIAL = "interstitial";
	public static final String VIDEO = "video";
	public static final String MORE_APPS = "moreapps";
	private static final String TAG = "Chartboost";

	/** The callbacks of the ads. */
	public interface Delegate {
		void didCache(String adType);

		void didCompleteRewardedVideo(int reward);
	}

	private static Delegate delegate;
	private static boolean adShowing = false;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "started with " + appId + " / " + appSignature);
	}

	public static void setDelegate(Delegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void setShouldPauseClickForConfirmation(boolean parentalGate) {
		Log.i(TAG, "parental gate " + parentalGate);
	}

	public static void cache(String adType) {
		Log.i(TAG, "loaded " + adType);
		delegate.didCache(adType);
	}

	public static void show(String adType) {
		Log.i(TAG, "showing " + adType);
		adShowing = true;
		if (adType.equals(VIDEO)) {
			delegate.didCompleteRewardedVideo(1);
		}
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	/**
	 * @return true when it closed an ad on screen
	 */
	public static boolean onBackPressed() {
		Log.i(TAG, "onBackPressed");
		boolean closed = adShowing;
		adShowing = false;
		return closed;
	}
}
