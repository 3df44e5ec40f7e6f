package com.ixdanix.spilsdk.events.response;

import com.ixdanix.spilsdk.events.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response from the backend: a name, a type, an action and data.
 */
public class ResponseEvent extends Event {

	private String type;
	private String action = "";

	/**
	 * Builds the response class that the type of the backend's JSON names.
	 * An empty body gives a plain ResponseEvent.
	 */
	public static ResponseEvent fromJSON(String json) throws JSONException {
		JSONObject response = new JSONObject(json.trim().length() == 0 ? "{}" : json);
		String type = response.optString("type");
		ResponseEvent event;
		switch (type) {
		case "overlay":
			event = new OverlayResponseEvent();
			break;
		case "advertisement":
			event = new AdvertisementResponseEvent();
			break;
		case "config":
			event = new ConfigResponseEvent();
			break;
		case "packages":
			event = new PackageResponseEvent();
			break;
		case "notification":
			event = new NotificationResponseEvent();
			break;
		default:
			event = new ResponseEvent();
		}
		event.setName(response.optString("name"));
		event.setType(type);
		event.setAction(response.optString("action"));
		if (response.optJSONObject("data") != null) {
			event.data = response.optJSONObject("data");
		}
		return event;
	}

	/**
	 * @return a new event with the name and data of the response, to track it
	 */
	public static Event toEvent(ResponseEvent responseEvent) {
		Event event = new Event();
		event.setName(responseEvent.getName());
		event.data = responseEvent.data;
		return event;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	@Override
	public String toJSONString() {
		try {
			return new JSONObject().put("name", getName()).put("type", type).put("action", action).put("data", data).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
