/*
 * Reads per-provider settings from the data of an advertisement response. Each getter looks up its
 * provider's key (dfp, fyber or chartboost) and wraps that object in an AdProvider, or returns
 * null when the data holds no object under that key. AdProvider reads its fields with JSON opt
 * calls, so a missing field gives an empty string or false instead of an exception.
 */
package com.ixdanix.spilsdk.events.response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Starts ("init") or requests ("show") ads of the providers that its data names.
 */
public class AdvertisementResponseEvent extends ResponseEvent {

	public AdProvider getDfpObject() {
		return getProvider("dfp");
	}

	public AdProvider getFyberObject() {
		return getProvider("fyber");
	}

	public AdProvider getChartboostObject() {
		return getProvider("chartboost");
	}

	private AdProvider getProvider(String key) {
		JSONObject provider = data.optJSONObject(key);
		// A missing key, or one whose value is not a JSON object, gives null, so callers must
		// check for null before using the provider.
		return provider == null ? null : new AdProvider(provider);
	}

	/**
	 * The settings that the backend sends for one ad provider.
	 */
	public static class AdProvider {

		private final JSONObject json;

		AdProvider(JSONObject json) {
			this.json = json;
		}

		public String getAdUnitId() {
			return json.optString("adUnitId");
		}

		public String getAppId() {
			return json.optString("appId");
		}

		public String getToken() {
			return json.optString("token");
		}

		public String getAppSignature() {
			return json.optString("appSignature");
		}

		public String getAdType() {
			return json.optString("adType");
		}

		public boolean isParentalGate() {
			return json.optBoolean("parentalGate");
		}

		/**
		 * Always returns a new map; when customTargeting is absent the map is empty, never null.
		 */
		public Map<String, String> getCustomTargeting() {
			Map<String, String> customTargeting = new HashMap<String, String>();
			JSONObject targeting = json.optJSONObject("customTargeting");
			if (targeting != null) {
				for (Iterator<String> keys = targeting.keys(); keys.hasNext(); ) {
					String key = keys.next();
					// optString turns each value into text, so {"k":5} gives the entry k=5.
					customTargeting.put(key, targeting.optString(key));
				}
			}
			return customTargeting;
		}
	}
}
