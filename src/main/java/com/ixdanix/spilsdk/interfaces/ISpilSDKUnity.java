package com.ixdanix.spilsdk.interfaces;

/**
 * What the Unity side needs of the SDK: the responses, as JSON.
 */
public interface ISpilSDKUnity {
	void sendDataToUnity(String data);
}
