package com.ixdanix.spilsdk.events.response;

/**
 * Carries a notification (message, uniqueNotificationId) as its data.
 */
public class NotificationResponseEvent extends ResponseEvent {
}
