/*
 * requestPackages tracks a requestPackages event, and processPackageJSON stores the whole response
 * data under "packages" in the package-named preferences. Each getter reparses that text to read
 * its "packages" or "promotions" array. getPackage and getPromotion return the first item whose
 * packageId equals the id, as JSON text, or null.
 */
package com.ixdanix.spilsdk.utils.packages;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The packages and promotions that the backend sent last.
 */
public class PackageUtil {

	public static void requestPackages(Context context) {
		Event event = new Event();
		event.setName("requestPackages");
		SpilSdk.getInstance(context).trackEvent(event);
	}

	public static void processPackageJSON(String packages, Context context) {
		context.getSharedPreferences(context.getPackageName(), 0).edit().putString("packages", packages).apply();
	}

	private static JSONArray getList(Context context, String name) {
		try {
			// With nothing stored, "{}" parses to an object with no arrays, so the getters return
			// null; unparseable stored text also gives null.
			return new JSONObject(context.getSharedPreferences(context.getPackageName(), 0).getString("packages", "{}")).optJSONArray(name);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAllPackages(Context context) {
		JSONArray packages = getList(context, "packages");
		return packages == null ? null : packages.toString();
	}

	public static String getPackage(Context context, String id) {
		return find(getList(context, "packages"), id);
	}

	public static String getPromotion(Context context, String id) {
		return find(getList(context, "promotions"), id);
	}

	private static String find(JSONArray list, String id) {
		// A null list skips the loop and gives null, and entries that are not objects are passed
		// over.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null && item.optString("packageId").equals(id)) {
				return item.toString();
			}
		}
		return null;
	}
}
