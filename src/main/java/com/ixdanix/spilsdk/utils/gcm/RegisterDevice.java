package com.ixdanix.spilsdk.utils.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.pushnotifications.NotificationManager;

import java.util.UUID;

/**
 * The device's identity and its registration for push notifications.
 */
public class RegisterDevice {

	public static String getSharedUID(Context context) {
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);
		String uid = settings.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			settings.edit().putString("uid", uid).apply();
		}
		return uid;
	}

	/**
	 * Registers with GCM off the main thread and stores the registration id.
	 */
	public static void register(final Context context, final String projectID) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String gcmId = GoogleCloudMessaging.getInstance(context).register(projectID);
					context.getSharedPreferences(context.getPackageName(), 0).edit().putString("gcmId", gcmId).apply();
				} catch (Exception e) {
					Log.e("SpilSDK", "GCM registration failed", e);
				}
			}
		}).start();
	}

	/**
	 * Tells the backend the app's status: whether notifications are enabled.
	 */
	public static void reportAppStatus(Context context) {
		Event event = new Event();
		event.setName("appStatus");
		event.addData("notifications", NotificationManager.isEnabled(context));
		SpilSdk.getInstance(context).trackEvent(event);
	}
}
