/*
 * Robolectric tests of how SpilSdk drives the Chartboost, Fyber and DFP wrappers. The results are
 * read from what is logged under each provider's tag and from SpilSdk's own "not enabled"
 * messages. Canned backend responses are registered with respond before the call that sends the
 * matching event. Every test begins with all ad flags false and reward toasts off.
 */
package com.ixdanix.spilsdk;

import com.ixdanix.spilsdk.ads.chartboost.ChartboostUtil;
import com.ixdanix.spilsdk.ads.dfp.DFPUtil;
import com.ixdanix.spilsdk.ads.fyber.FyberUtil;
import com.ixdanix.spilsdk.events.Event;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

public class AdsTest extends SdkTestBase {

	@Before
	public void resetAds() {
		// The flags are static, so without this reset a flag set in one test would change what the
		// next test can play.
		DFPUtil.isInterstitialEnabled = DFPUtil.isVideoEnabled = FyberUtil.isInterstitialEnabled = FyberUtil.isVideoEnabled = false;
		ChartboostUtil.isInterstitialEnabled = ChartboostUtil.isVideoEnabled = ChartboostUtil.isMoreAppsEnabled = false;
		sdk.showToastOnVideoReward(false);
	}

	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	// what was shown, and the "not enabled" messages, in order
	private static List<String> shown() {
		// Keeps show lines and not-enabled messages from every tag in log order, each prefixed
		// with its tag; dropping " called but" turns "playVideo called but ChartBoost..." into
		// "playVideo ChartBoost...", which is the form the expected lists use.
		return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("showing") || l.msg.contains("not enabled"))
				.map(l -> l.tag + " " + l.msg.replace(" called but", "")).collect(Collectors.toList());
	}

	@Test
	public void initResponseStartsEachProviderWithItsIds() throws Exception {
		respond("advertisementInit", "{\"type\":\"advertisement\",\"action\":\"init\",\"data\":{\"dfp\":{\"adUnitId\":\"u1\","
				+ "\"customTargeting\":{\"k\":\"v\"}},\"fyber\":{\"appId\":\"f1\",\"token\":\"t1\"},\"chartboost\":{\"appId\":\"c1\",\"appSignature\":\"s1\"}}}");
		// The init response is registered under advertisementInit and is expected to be handled
		// after onResume, so the test waits until Chartboost has started with c1 and s1.
		sdk.onResume();
		until(() -> log("Chartboost").contains("started with c1 / s1"));
		// The fyber object in the response has no customTargeting, so Fyber starts with an empty
		// map, logged as {}.
		assertEquals(Arrays.asList("started with f1 / t1 {}"), log("Fyber"));
		// a DFP interstitial plays at once, with the targeting from init
		sdk.requestAd("DFP", "interstitial", false);
		// The expected order is: built with the ad unit, loaded with the targeting k=v from init,
		// then shown.
		assertEquals(Arrays.asList("started u1", "loaded u1 {k=v}", "showing u1"), log("DFP"));
	}

	@Test
	public void showRequestsTheAdAndPlayFollowsPrioritiesAndFlags() throws Exception {
		respond("level", "{\"type\":\"advertisement\",\"action\":\"show\",\"data\":{\"fyber\":{\"adType\":\"video\"}}}");
		sdk.requestAd("Chartboost", "video", false); // cleared again by the Fyber request below
		Event level = new Event();
		level.setName("level");
		sdk.trackEvent(level);
		// The level response asks Fyber for a video, and the test waits until Fyber reports it
		// available, which sets the Fyber video flag.
		until(() -> log("Fyber").contains("available video"));
		sdk.playVideo();
		sdk.playVideo();
		sdk.playMoreApps();
		sdk.requestAd("Chartboost", "interstitial", false);
		sdk.requestAd("Fyber", "interstitial", false);
		sdk.onCreate(); // Chartboost caches all its ads, so both have an interstitial
		sdk.playInterstitial();
		sdk.playInterstitial();
		sdk.playInterstitial();
		// Traced: the first playVideo shows the Fyber video and clears its flag, so the second
		// finds nothing enabled; more apps was never reported cached; after onCreate the three
		// interstitial calls show Chartboost, then Fyber, then find none.
		assertEquals(Arrays.asList("Fyber showing video", "SpilSDK playVideo ChartBoost and Fyber are not enabled.",
				"SpilSDK playMoreApps ChartBoost is not enabled.", "Chartboost showing interstitial", "Fyber showing interstitial",
				"SpilSDK playInterstitial ChartBoost, Fyber and DFP are not enabled."), shown());
	}

	@Test
	public void fyberVideoRewardShowsAToastOnlyWhenAsked() {
		sdk.requestAd("Fyber", "video", false);
		sdk.playVideo();
		sdk.showToastOnVideoReward(true);
		sdk.requestAd("Fyber", "video", false);
		sdk.playVideo();
		assertEquals(Arrays.asList("Fyber showing video", "Fyber showing video"), shown());
		// Only the reward after showToastOnVideoReward(true) makes a toast, so exactly one is
		// counted, and it carries an amount of 1.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("You received a reward of 1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycleAndBackReachChartboost() {
		sdk.onCreate();
		sdk.onStart();
		sdk.onResume();
		sdk.onPause();
		sdk.onDestroy();
		sdk.onBackPressed();
		// onDestroy is expected to reach Chartboost as onStop, so the filtered list shows onStop
		// where the test called onDestroy.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onBackPressed"),
				log("Chartboost").stream().filter(m -> m.startsWith("on")).collect(Collectors.toList()));
	}
}
