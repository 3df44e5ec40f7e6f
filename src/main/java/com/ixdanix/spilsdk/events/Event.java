package com.ixdanix.spilsdk.events;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * An event for the backend: a name, data, custom data, whether it
 * was queued and the time it was made.
 */
public class Event {

	private String name;
	public JSONObject data = new JSONObject();
	private JSONObject customData = new JSONObject();
	private boolean queued = false;
	private long ts = System.currentTimeMillis();
	private final String eventId = UUID.randomUUID().toString();

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getEventId() {
		return eventId;
	}

	public long getTs() {
		return ts;
	}

	public void setQueued(boolean queued) {
		this.queued = queued;
	}

	public void addData(String key, Object value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addCustomData(String key, Object value) {
		try {
			customData.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the JSON that is POSTed to the backend
	 */
	public String toJSONString() {
		try {
			return new JSONObject().put("name", name).put("data", data).put("customData", customData)
					.put("queued", queued).put("ts", ts).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
