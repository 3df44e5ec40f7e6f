package com.ixdanix.spilsdk.events.response;

/**
 * Opens ("show") or reports the close of ("close") a web overlay.
 */
public class OverlayResponseEvent extends ResponseEvent {

	public String getUrl() {
		return data.optString("url");
	}
}
