package com.ixdanix.spilsdk;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.EventServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK in a game's activity against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	@Rule
	public TemporaryFolder responses = new TemporaryFolder();
	protected EventServer server;
	protected Activity activity;
	protected SpilSdk sdk;

	@Before
	public void startSdk() throws Exception {
		server = new EventServer(0, responses.getRoot());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		setServerUrl("http://127.0.0.1:" + server.getPort());
		SpilSdk.resetContext();
		SpilSdkBase.started = false;
		sdk = SpilSdk.getInstance(activity);
	}

	@After
	public void stopServer() throws Exception {
		// Lets the jobs still running finish before the next test.
		for (int count = -1; count != server.received.size(); Thread.sleep(300)) {
			count = server.received.size();
			idle();
		}
		server.stop();
	}

	protected void setServerUrl(String url) {
		activity.getSharedPreferences(activity.getPackageName(), 0).edit().putString("serverUrl", url).apply();
	}

	/** The backend answers the event with this JSON from now on. */
	protected void respond(String name, String json) throws Exception {
		Files.write(new File(responses.getRoot(), name + ".json").toPath(), json.getBytes("UTF-8"));
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for 10 s at most. */
	protected void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; !condition.call(); i++) {
			if (i == 200) {
				fail("timed out; the backend got " + server.received);
			}
			Thread.sleep(50);
			idle();
		}
	}

	/** Waits for the n-th (from 1) event of that name at the backend and returns it. */
	protected JSONObject await(final String name, final int n) throws Exception {
		final List<String> found = new ArrayList<String>();
		until(() -> {
			found.clear();
			for (String request : server.received) {
				if (request.startsWith(name + " ")) {
					found.add(request.substring(name.length() + 1));
				}
			}
			return found.size() >= n;
		});
		return new JSONObject(found.get(n - 1));
	}

	protected JSONObject await(String name) throws Exception {
		return await(name, 1);
	}
}
