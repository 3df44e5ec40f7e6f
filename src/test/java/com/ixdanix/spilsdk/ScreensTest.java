/*
 * Checks the two screens the SDK opens. An overlay answer from the backend starts WebViewActivity
 * with its URL; pressing back there finishes it, gives the listener one close response, and
 * reports overlayClose to the backend. A social call starts SpilSocialActivity, which hands the
 * network and action to a share chooser and then finishes.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.content.Intent;

import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.response.OverlayResponseEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.social.SpilSocialActivity;
import com.ixdanix.spilsdk.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends SdkTestBase {

	/**
	 * Idles until the application records a started activity, takes that intent off the queue and
	 * checks that it targets the given class.
	 */
	private Intent started(Class<?> type) throws Exception {
		until(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void overlayOpensItsUrlAndBackClosesItForTheListener() throws Exception {
		// Written before the event is tracked, so the backend's answer to promo is this overlay.
		respond("promo", "{\"type\":\"overlay\",\"action\":\"show\",\"data\":{\"url\":\"http://127.0.0.1/x\"}}");
		List<ResponseEvent> got = new ArrayList<ResponseEvent>();
		Event promo = new Event();
		promo.setName("promo");
		sdk.trackEvent(promo, got::add);
		Intent intent = started(WebViewActivity.class);
		assertEquals("http://127.0.0.1/x", intent.getStringExtra("webViewUrl"));
		// Robolectric only records start requests, so the test builds the web screen itself from
		// the captured intent.
		Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		web.onBackPressed();
		assertTrue(web.isFinishing() && got.size() == 1 && got.get(0) instanceof OverlayResponseEvent);
		assertEquals("close", got.get(0).getAction());
		assertTrue(await("overlayClose").getJSONObject("data").getLong("ts") > 0);
	}

	@Test
	public void socialActionSharesThroughAChooserAndFinishes() throws Exception {
		sdk.interactWithSocialNetwork("facebook", "share");
		Intent intent = started(SpilSocialActivity.class);
		assertEquals("facebook", intent.getStringExtra("networkName"));
		assertEquals("share", intent.getStringExtra("action"));
		Activity social = Robolectric.buildActivity(SpilSocialActivity.class, intent).setup().get();
		// The chooser was started during setup, and its EXTRA_INTENT holds the inner send intent.
		Intent chooser = shadowOf(social).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The network name travels as the subject and the action as the text.
		assertEquals("facebook", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("share", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(social.isFinishing());
	}
}
