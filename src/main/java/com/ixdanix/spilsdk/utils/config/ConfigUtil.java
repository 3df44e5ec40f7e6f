/*
 * requestConfig tracks a requestConfig event through SpilSdk, and processConfigJSON stores a
 * config string under "config" in the package-named preferences. getConfigAll returns that stored
 * string, or the asset's text if nothing is stored yet. getConfigValue parses getConfigAll's
 * result on every call and returns one top-level value as a string.
 */
package com.ixdanix.spilsdk.utils.config;

import android.content.Context;
import android.util.Log;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The game's config: the last one the backend sent, else the game's
 * asset defaultGameConfig.json.
 */
public class ConfigUtil {

	public static void requestConfig(Context context) {
		Event event = new Event();
		event.setName("requestConfig");
		SpilSdk.getInstance(context).trackEvent(event);
	}

	public static void processConfigJSON(String config, Context context) {
		context.getSharedPreferences(context.getPackageName(), 0).edit().putString("config", config).apply();
	}

	public static String getConfigAll(Context context) {
		String config = context.getSharedPreferences(context.getPackageName(), 0).getString("config", null);
		// A stored config replaces the asset as a whole, so a key that exists only in the asset is
		// no longer found.
		if (config != null) {
			return config;
		}
		try {
			InputStream in = context.getAssets().open("defaultGameConfig.json");
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			config = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
		} catch (Exception e) {
			Log.e("SpilSDK", "No defaultGameConfig.json in the assets", e);
		}
		// If the asset could not be read, config is still null here and null is returned.
		return config;
	}

	public static String getConfigValue(String key, Context context) {
		try {
			Object value = new JSONObject(getConfigAll(context)).opt(key);
			// Non-string values come back through toString, so levels 5 gives "5"; a missing key,
			// unparseable text or a null config gives null.
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
