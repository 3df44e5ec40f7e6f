/*
 * startSession stores a new random session id together with the start time. stopSession adds the
 * time since that start to the running total "tto", counted in milliseconds. All values live in
 * the package-named preferences.
 */
package com.ixdanix.spilsdk.utils.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the session id, the session's start and the total time
 * (in milliseconds) that the app has been open.
 */
public class DeviceUtil {

	private static SharedPreferences getSettings(Context context) {
		return context.getSharedPreferences(context.getPackageName(), 0);
	}

	public static void startSession(Context context) {
		getSettings(context).edit().putString("sessionId", UUID.randomUUID().toString())
				.putLong("sessionStart", System.currentTimeMillis()).apply();
	}

	public static void stopSession(Context context) {
		SharedPreferences settings = getSettings(context);
		// With no stored start, the default is the current time, so the session adds nearly zero;
		// for example, a start at 1000, a stop at 4000 and a tto of 500 store 3500.
		long sessionTime = System.currentTimeMillis() - settings.getLong("sessionStart", System.currentTimeMillis());
		// sessionStart is not reset here, so each further stopSession without a new startSession
		// adds the time since that same start again.
		settings.edit().putLong("tto", getTotalTimeOpen(context) + sessionTime).apply();
	}

	public static String getSessionId(Context context) {
		return getSettings(context).getString("sessionId", null);
	}

	public static long getTotalTimeOpen(Context context) {
		return getSettings(context).getLong("tto", 0);
	}
}
