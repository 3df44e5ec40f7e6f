/*
 * Keeps a notificationsEnabled switch in the app's package-named shared preferences and posts
 * backend-sent notifications only while it is on. processNotificationForShowing builds a
 * notification titled with the app's label, with the data's message as its text, the system info
 * icon, and a tap intent that launches the app. It uses a channel on API 26 and later.
 */
package com.ixdanix.spilsdk.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

/**
 * Shows the notifications that the backend sends while they are enabled.
 */
public class NotificationManager {

	/**
	 * One channel id is shared by every notification that is posted, so they all fall under a
	 * single channel.
	 */
	private static final String CHANNEL_ID = "spilsdk";

	public static void enableNotifications(Context context) {
		setEnabled(context, true);
	}

	public static void disableNotifications(Context context) {
		setEnabled(context, false);
	}

	private static void setEnabled(Context context, boolean enabled) {
		// apply writes to disk in the background, but the in-memory preference changes at once, so
		// a following isEnabled call sees the new value.
		context.getSharedPreferences(context.getPackageName(), 0).edit().putBoolean("notificationsEnabled", enabled).apply();
	}

	public static boolean isEnabled(Context context) {
		// Notifications count as enabled until disableNotifications has stored false.
		return context.getSharedPreferences(context.getPackageName(), 0).getBoolean("notificationsEnabled", true);
	}

	/**
	 * Posts a notification with the data's message; tapping it opens the game.
	 */
	public static void processNotificationForShowing(Context context, JSONObject data) {
		if (!isEnabled(context)) {
			return;
		}
		android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel, so the channel is created before the builder
		// that names it.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", android.app.NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The launcher intent is limited to this app's package, so tapping opens the game and not
		// another launcher activity.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		String message = data.optString("message");
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// The id is the hash of uniqueNotificationId, so a notification with the same id replaces
		// the earlier one; when the field is missing, all such notifications share one id and
		// replace each other.
		manager.notify(data.optString("uniqueNotificationId").hashCode(), builder.build());
	}
}
