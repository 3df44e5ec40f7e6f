package com.ixdanix.spilsdk.events;

/**
 * The event sent every minute while a session runs; it is never queued.
 */
public class HeartbeatEvent extends Event {
}
