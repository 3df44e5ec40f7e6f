/*
 * addJob wraps an event and its optional listener in a job tagged with the event's id and
 * schedules it on a Trigger. run reads serverUrl from the package-named preferences and POSTs the
 * event's JSON to serverUrl/eventName. It treats any status other than 200 as a failure, and logs
 * both the body it sent and the response. It then parses the response by type and posts the
 * listener call to the main thread.
 */
package com.ixdanix.spilsdk.sender;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.airk.trigger.Trigger;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.utils.logs.Logging;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * POSTs an event to the backend set as "serverUrl" and hands the
 * response to the listener on the main looper. A send that fails
 * throws, so Trigger keeps the job and runs it again.
 */
public class DataSenderJob implements Trigger.Job {

	private final Event event;
	private final EventActionListener listener;

	private DataSenderJob(Event event, EventActionListener listener) {
		this.event = event;
		this.listener = listener;
	}

	public static void addJob(Trigger trigger, Event event, EventActionListener listener) {
		trigger.schedule(new DataSenderJob(event, listener));
	}

	@Override
	public String getTag() {
		// Each Event draws a random UUID, so two jobs for different events never share a tag.
		return event.getEventId();
	}

	@Override
	public void run(Context context) throws Exception {
		// When no serverUrl is stored, the string "null/name" has no protocol, so the URL
		// constructor throws and the run fails.
		String serverUrl = context.getSharedPreferences(context.getPackageName(), 0).getString("serverUrl", null);
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + event.getName()).openConnection();
		// Connecting and reading each give up after ten seconds, so a silent server fails the run
		// instead of blocking it.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		String body = event.toJSONString();
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// The failure is thrown before anything is parsed, so a non-200 reply never reaches the
		// listener.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + event.getName());
		}
		Logging.log("Event sent: " + body);
		// The \A delimiter makes next() return the whole stream as one token; an empty body has no
		// token, so response becomes "".
		Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		String response = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		Logging.log("Response received: " + response);
		if (listener != null) {
			// Parsing runs on the job's thread, so a malformed response throws from run, before
			// anything is posted to the main thread.
			final ResponseEvent responseEvent = ResponseEvent.fromJSON(response);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onResponse(responseEvent);
				}
			});
		}
	}
}
