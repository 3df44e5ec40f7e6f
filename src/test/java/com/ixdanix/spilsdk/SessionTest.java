/*
 * Drives SpilSdk against the local backend and checks what it sends over time. The tests cover
 * session start and stop with heartbeats while resumed, a GCM id added to events after
 * registration, and notifications shown from a backend answer only while enabled. They also check
 * that the UID is kept across a new instance. Time moves through pass, which first lets pending
 * responses arrive and then advances the main looper's clock.
 */
package com.ixdanix.spilsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.ixdanix.spilsdk.events.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends SdkTestBase {

	private void track(String name) {
		Event event = new Event();
		event.setName(name);
		sdk.trackEvent(event);
	}

	// Handles the pending responses, so no 10 s timeout re-queues an event, then advances the clock.
	private void pass(int seconds) throws Exception {
		until(() -> {
			// Keep idling while something is due within 10 s. With uptime 5000, a task at 12000
			// keeps waiting, while a task at 65000, or zero for an empty queue, ends the wait.
			long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			return next == 0 || next > SystemClock.uptimeMillis() + 10000;
		});
		// Runs every task that falls due within the window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void lifecycleSendsSessionEventsAndHeartbeatsWhileResumed() throws Exception {
		sdk.onCreate();
		sdk.onResume();
		await("appStatus");
		await("advertisementInit");
		JSONObject first = await("sessionStart").getJSONObject("data");
		pass(60);
		await("heartBeat");
		pass(60);
		await("heartBeat", 2);
		sdk.onPause();
		await("sessionStop");
		pass(180);
		sdk.onResume();
		JSONObject second = await("sessionStart", 2).getJSONObject("data");
		// Exactly two heartbeats means none went out during the 180 s paused.
		assertEquals(2, server.received.stream().filter(r -> r.startsWith("heartBeat ")).count());
		// A resume after a stop opens a new session with its own id and a larger tto.
		assertNotEquals(first.getString("sessionId"), second.getString("sessionId"));
		assertTrue(second.getLong("tto") > first.getLong("tto"));
	}

	@Test
	public void registeredDeviceSendsItsGcmIdWithLaterEvents() throws Exception {
		track("before");
		assertFalse(await("before").getJSONObject("data").has("gcmId"));
		sdk.registerDevice("1234");
		// Waits until the id is stored before tracking the next event.
		until(() -> activity.getSharedPreferences(activity.getPackageName(), 0).contains("gcmId"));
		track("after");
		assertTrue(await("after").getJSONObject("data").getString("gcmId").startsWith("1234:"));
	}

	@Test
	public void notificationShowsOnlyWhileEnabledAndInteractionIsTracked() throws Exception {
		respond("someEvent", "{\"name\":\"n\",\"type\":\"notification\",\"action\":\"show\",\"data\":{\"message\":\"hi\",\"uniqueNotificationId\":\"7\"}}");
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		track("someEvent");
		until(() -> notifications.size() == 1);
		assertEquals("hi", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		// Cleared so the count below only reflects the second event.
		manager.cancelAll();
		sdk.disableNotifications();
		track("someEvent");
		await("someEvent", 2);
		// With zero seconds this only waits out the pending responses and runs what is due.
		pass(0);
		assertEquals(0, notifications.size());
		sdk.sendNotificationEvent("7", "notificationOpened");
		// The notification id is sent under customData, not data.
		assertEquals("7", await("notificationOpened").getJSONObject("customData").getString("uniqueNotificationId"));
	}

	@Test
	public void uidSurvivesARestartAndAppRunningFollowsTheLifecycle() {
		String uid = sdk.getSpilUID();
		SpilSdk.resetContext();
		sdk = SpilSdk.getInstance(activity);
		// The UID outlives the instance, since a fresh one after resetContext returns the same
		// value.
		assertEquals(uid, sdk.getSpilUID());
		sdk.onResume();
		assertTrue(sdk.isAppRunning());
		sdk.onPause();
		assertFalse(sdk.isAppRunning());
	}
}
