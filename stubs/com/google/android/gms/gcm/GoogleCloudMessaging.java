package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Play services' GCM: hands back a registration id
 * made from the sender id and the app's package.
 */
public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String senderId) {
		return senderId + ":" + UUID.nameUUIDFromBytes((context.getPackageName() + "/" + senderId).getBytes());
	}
}
