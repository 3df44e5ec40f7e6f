/*
 * Robolectric tests of config, packages and Chartboost id lookup, each served by a canned backend
 * response registered with respond before the call that sends the event. They check three things:
 * the asset config is used until a backend config arrives and then replaced as a whole; packages
 * and promotions are found by packageId; and registerChartBoost looks for its ids in settings
 * first, then in the config.
 */
package com.ixdanix.spilsdk;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class ConfigTest extends SdkTestBase {

	/**
	 * Counts only the Chartboost start lines, so lifecycle and other log lines do not change the
	 * count.
	 */
	private List<String> starts() {
		return ShadowLog.getLogsForTag("Chartboost").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("started with")).collect(Collectors.toList());
	}

	@Test
	public void configComesFromTheAssetUntilTheBackendSendsOne() throws Exception {
		assertEquals("cb-default-app", sdk.getConfigValue("chartBoostAppId"));
		// The asset's levels value comes back as the string "3", turned into text by
		// getConfigValue.
		assertEquals("3", sdk.getConfigValue("levels"));
		respond("requestConfig", "{\"type\":\"config\",\"data\":{\"levels\":5,\"mode\":\"hard\"}}");
		sdk.onCreate();
		await("requestConfig");
		until(() -> "5".equals(sdk.getConfigValue("levels")));
		assertEquals("{\"levels\":5,\"mode\":\"hard\"}", sdk.getConfigAll());
		assertEquals("hard", sdk.getConfigValue("mode"));
		// chartBoostAppId existed only in the asset, so once the backend config replaces it the
		// key is gone.
		assertNull(sdk.getConfigValue("chartBoostAppId"));
	}

	@Test
	public void packagesAndPromotionsAreStoredAsSent() throws Exception {
		respond("requestPackages", "{\"type\":\"packages\",\"data\":{\"packages\":[{\"packageId\":\"p1\",\"price\":\"1\"}],"
				+ "\"promotions\":[{\"packageId\":\"p1\",\"discount\":\"10\"}]}}");
		sdk.requestPackages();
		until(() -> sdk.getAllPackages() != null);
		assertEquals("[{\"packageId\":\"p1\",\"price\":\"1\"}]", sdk.getAllPackages());
		assertEquals("{\"packageId\":\"p1\",\"price\":\"1\"}", sdk.getPackage("p1"));
		assertEquals("{\"packageId\":\"p1\",\"discount\":\"10\"}", sdk.getPromotion("p1"));
		// An unknown id gives null from both lookups instead of an empty result.
		assertNull(sdk.getPackage("p2"));
		assertNull(sdk.getPromotion("p2"));
	}

	@Test
	public void chartBoostIdsComeFromSettingsElseConfigElseAnErrorIsLogged() throws Exception {
		activity.getSharedPreferences(activity.getPackageName(), 0).edit()
				.putString("chartBoostAppId", "pref-app").putString("chartBoostAppSignature", "pref-sig").commit();
		sdk.registerChartBoost(activity);
		activity.getSharedPreferences(activity.getPackageName(), 0).edit()
				.remove("chartBoostAppId").remove("chartBoostAppSignature").commit();
		sdk.registerChartBoost(activity);
		// With the preference keys removed, the second start falls back to the ids in the asset
		// config.
		assertEquals("[started with pref-app / pref-sig, started with cb-default-app / cb-default-sig]", starts().toString());
		respond("requestConfig", "{\"type\":\"config\",\"data\":{\"levels\":1}}");
		sdk.requestConfig();
		until(() -> "1".equals(sdk.getConfigValue("levels")));
		sdk.registerChartBoost(activity);
		// The backend config has no Chartboost ids and replaces the asset, so there are no ids
		// left to find; the count stays at two and an error is logged instead.
		assertEquals(2, starts().size());
		assertTrue(ShadowLog.getLogsForTag("SpilSDK").stream()
				.anyMatch(l -> l.type == Log.ERROR && l.msg.startsWith("Could not initialise ChartBoost")));
	}
}
