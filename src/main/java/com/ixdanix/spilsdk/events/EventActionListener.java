package com.ixdanix.spilsdk.events;

import com.ixdanix.spilsdk.events.response.ResponseEvent;

/**
 * Receives the response to a tracked event.
 */
public interface EventActionListener {
	void onResponse(ResponseEvent responseEvent);
}
