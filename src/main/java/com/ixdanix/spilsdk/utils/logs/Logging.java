/*
 * Mirrors each message to Logcat under the SpilSDK tag and appends it, ending in a newline, to one
 * shared in-memory buffer. All three methods lock on the class, so appends, reads and clears
 * cannot interleave.
 */
package com.ixdanix.spilsdk.utils.logs;

import android.util.Log;

/**
 * Keeps what the SDK logs until clearLog.
 */
public class Logging {

	private static final StringBuilder log = new StringBuilder();

	public static synchronized void log(String message) {
		Log.d("SpilSDK", message);
		log.append(message).append('\n');
	}

	public static synchronized String getLog() {
		return log.toString();
	}

	public static synchronized void clearLog() {
		log.setLength(0);
	}
}
