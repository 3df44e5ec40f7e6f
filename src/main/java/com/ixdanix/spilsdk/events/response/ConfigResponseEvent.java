package com.ixdanix.spilsdk.events.response;

/**
 * Carries the game's config as its data.
 */
public class ConfigResponseEvent extends ResponseEvent {

	public String getConfigJSON() {
		return data.toString();
	}
}
