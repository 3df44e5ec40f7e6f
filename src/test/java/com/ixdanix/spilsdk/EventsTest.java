/*
 * Robolectric tests of event sending against a local EventServer. They cover the standard fields
 * trackEvent adds, delivery of each response to both the per-call and the global listener,
 * queueing and later resending when the server is unreachable, special and game-data events, the
 * log buffer, and the type dispatch in ResponseEvent.fromJSON. Responses are delivered on the main
 * looper, so the tests wait with until before checking them.
 */
package com.ixdanix.spilsdk;

import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.response.AdvertisementResponseEvent;
import com.ixdanix.spilsdk.events.response.ConfigResponseEvent;
import com.ixdanix.spilsdk.events.response.NotificationResponseEvent;
import com.ixdanix.spilsdk.events.response.OverlayResponseEvent;
import com.ixdanix.spilsdk.events.response.PackageResponseEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.EventServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends SdkTestBase {

	private final List<ResponseEvent> local = new ArrayList<ResponseEvent>();
	private final List<ResponseEvent> global = new ArrayList<ResponseEvent>();

	private void track(String name) {
		Event event = new Event();
		event.setName(name);
		event.addData("level", 7);
		// The global listener is registered on every track call, and each response is collected in
		// global, kept apart from local.
		sdk.setOnEventReceived(global::add);
		sdk.trackEvent(event, local::add);
	}

	@Test
	public void trackEventSendsStandardFieldsAndHandsTheResponseToBothListeners() throws Exception {
		respond("levelDone", "{\"name\":\"levelDone\",\"type\":\"reward\",\"action\":\"give\",\"data\":{\"coins\":5}}");
		track("levelDone");
		// await returns the JSON body that the server received for the named event.
		JSONObject sent = await("levelDone");
		JSONObject data = sent.getJSONObject("data");
		assertEquals(7, data.getInt("level"));
		assertEquals(sdk.getSpilUID(), data.getString("uid"));
		assertTrue(data.has("sessionId") && data.has("tto") && data.has("packageName"));
		// The first send reached the server, so the event was not marked as queued.
		assertFalse(sent.getBoolean("queued"));
		until(() -> global.size() == 1 && local.size() == 1);
		assertEquals("give", local.get(0).getAction());
		assertEquals(5, global.get(0).data.getInt("coins"));
	}

	@Test
	public void withNoAnswerTheEventIsQueuedAndSentLater() throws Exception {
		// Binding port 0 and closing it at once yields a port that nothing is listening on, so
		// sends to it fail to connect.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		setServerUrl("http://127.0.0.1:" + port);
		track("levelDone");
		// Ten seconds of main-looper time pass, so the failed send can be turned into responses of
		// type queued for both listeners.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("queued", local.get(0).getType());
		assertEquals("queued", global.get(0).getType());
		server.stop();
		// A server started on that same port now receives the resend, which arrives marked queued
		// true.
		server = new EventServer(port, responses.getRoot());
		assertTrue(await("levelDone").getBoolean("queued"));
	}

	@Test
	public void specialEventSendsCustomDataAndTheResponseReachesUnity() throws Exception {
		respond("shop", "{\"name\":\"shop\",\"type\":\"shop\",\"action\":\"open\"}");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("item", "sword");
		sdk.trackSpecialEvent("shop", data);
		// The map given to trackSpecialEvent is sent as customData, not as data.
		assertEquals("sword", await("shop").getJSONObject("customData").getString("item"));
		until(() -> ShadowLog.getLogsForTag("UnityPlayer").size() == 1);
		// The response is expected to be forwarded to Unity, seen here as one log line under
		// UnityPlayer that holds the response JSON.
		assertTrue(ShadowLog.getLogsForTag("UnityPlayer").get(0).msg.startsWith("SpilSDK.OnResponseReceived: {\"name\":\"shop\""));
	}

	@Test
	public void gameDataIsSentAsPlayerDataStatusAndANullMapSendsNothing() throws Exception {
		sdk.updateGamedData(null);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("gold", "12");
		sdk.updateGamedData(data);
		assertEquals("12", await("playerDataStatus").getJSONObject("data").getString("gold"));
		// The null map must send nothing, so after the real update exactly one event has reached
		// the server.
		until(() -> server.received.size() == 1);
	}

	@Test
	public void theLogShowsWhatWasSentAndReceivedSinceItWasCleared() throws Exception {
		track("before");
		await("before");
		sdk.clearLog();
		respond("after", "{\"name\":\"after\",\"type\":\"x\"}");
		track("after");
		// DataSenderJob logs the sent body before the response, so once the response line is
		// present the sent line is present too.
		until(() -> sdk.getLog().contains("Response received: {\"name\":\"after\""));
		assertTrue(sdk.getLog().contains("Event sent: {\"name\":\"after\""));
		// Nothing from before clearLog may remain in the buffer.
		assertFalse(sdk.getLog().contains("before"));
	}

	@Test
	public void responsesAreBuiltByTheirType() throws Exception {
		assertTrue(ResponseEvent.fromJSON("{\"type\":\"overlay\",\"data\":{\"url\":\"u\"}}") instanceof OverlayResponseEvent);
		assertTrue(ResponseEvent.fromJSON("{\"type\":\"advertisement\"}") instanceof AdvertisementResponseEvent);
		assertTrue(ResponseEvent.fromJSON("{\"type\":\"config\"}") instanceof ConfigResponseEvent);
		assertTrue(ResponseEvent.fromJSON("{\"type\":\"packages\"}") instanceof PackageResponseEvent);
		assertTrue(ResponseEvent.fromJSON("{\"type\":\"notification\"}") instanceof NotificationResponseEvent);
		// getClass is compared directly, because instanceof would also accept any of the
		// subclasses.
		assertEquals(ResponseEvent.class, ResponseEvent.fromJSON("").getClass());
		assertEquals("u", ((OverlayResponseEvent) ResponseEvent.fromJSON("{\"type\":\"overlay\",\"data\":{\"url\":\"u\"}}")).getUrl());
	}
}
