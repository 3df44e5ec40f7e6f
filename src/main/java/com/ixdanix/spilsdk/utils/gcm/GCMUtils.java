package com.ixdanix.spilsdk.utils.gcm;

import android.content.Context;

/**
 * Reads the GCM registration id that RegisterDevice stored.
 */
public class GCMUtils {

	public static String getGCMID(Context context) {
		return context.getSharedPreferences(context.getPackageName(), 0).getString("gcmId", null);
	}
}
