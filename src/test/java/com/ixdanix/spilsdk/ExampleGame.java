/*
 * Runs a game activity under Robolectric that passes each of its lifecycle callbacks and the back
 * key to SpilSdk, then plays one scripted session against the backend named by the serverUrl
 * system property. The test tracks an event, sends game data, requests packages, and lets queued
 * work run for about three seconds. It then prints the config and packages, presses back, tears
 * the activity down and prints the SDK's log.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a Unity game's activity does it. Against the backend stand-in:
 * mvn test -Dtest=ExampleGame -DserverUrl=http://127.0.0.1:PORT
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	public static class GameActivity extends Activity {
		SpilSdk spil;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without -DserverUrl the property is null, and Android's putString with null removes
			// the key instead of storing a value.
			getSharedPreferences(getPackageName(), 0).edit().putString("serverUrl", System.getProperty("serverUrl")).apply();
			spil = SpilSdk.getInstance(this);
			spil.onCreate();
		}

		@Override
		protected void onStart() {
			super.onStart();
			spil.onStart();
		}

		@Override
		protected void onResume() {
			super.onResume();
			spil.onResume();
		}

		@Override
		protected void onPause() {
			// On the way down the SDK is told before the activity's own teardown, the reverse of
			// the create, start and resume callbacks.
			spil.onPause();
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			spil.onDestroy();
			super.onDestroy();
		}

		@Override
		public void onBackPressed() {
			spil.onBackPressed();
			super.onBackPressed();
		}
	}

	/**
	 * Sleeps in 100 ms steps and drains the main looper after each one, so 3000 gives 30 rounds
	 * and anything under 100 gives none.
	 */
	private static void run(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 100; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void play() throws Exception {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		SpilSdk spil = game.get().spil;
		spil.setOnEventReceived(response -> System.out.println("received: " + response));
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("level", "3");
		spil.trackSpecialEvent("levelComplete", data);
		spil.updateGamedData(data);
		spil.requestPackages();
		run(3000);
		System.out.println("config: " + spil.getConfigAll());
		System.out.println("packages: " + spil.getAllPackages());
		game.get().onBackPressed();
		game.pause().stop().destroy();
		// Gives the work the teardown started one more second before the log is read.
		run(1000);
		System.out.println("log:\n" + spil.getLog());
	}
}
