package com.ixdanix.spilsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * This class adds the advanced utility features for the SpilSDK to
 * SpilSDKBase class.
 */
public abstract class SpilSdkAdvancedBase extends SpilSdkBase {
	
	String chartboostAppId = null;
	String chartboostSignature = null;

    /**
     * Constructor for SpilSdkAdvancedBase class
     *
     */
    public SpilSdkAdvancedBase(Context c) {
       super(c);
    }
    
    public String getChartBoostAppId(){
    	return chartboostAppId;
    }
    public String getChartboostSignature(){
    	return chartboostSignature;
    }
    /**
	 * ChartBoost is registered by getting the AppId and AppSignature
	 * out of shared preferences, or else out of the config,
	 * and then it gets 'started'.
	 * @param context
	 */
	public void registerChartBoost(Context context) {
		// Values are read from shared preferences named after the package. A null or empty value
		// falls back to the config value under the same key.
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);
		this.chartboostAppId = settings.getString("chartBoostAppId", null);
		this.chartboostSignature = settings.getString("chartBoostAppSignature", null);
		
		if (this.chartboostAppId == null || this.chartboostAppId.length() == 0) {
			this.chartboostAppId  = this.getConfigValue("chartBoostAppId");
		}
		if (this.chartboostSignature == null || this.chartboostSignature.length() == 0) {
			this.chartboostSignature  = this.getConfigValue("chartBoostAppSignature");
		}

		// Chartboost starts only when both values are non-empty after the fallback. Otherwise only
		// an error is logged, and the fields keep whatever was found.
		if (this.chartboostAppId != null && this.chartboostAppId.length() > 0 && this.chartboostSignature != null && this.chartboostSignature.length() > 0) {
			this.startChartboost(this.chartboostAppId, this.chartboostSignature);
			Log.d("SpilSDK", "ChartBoost initialised");
		}else {
			Log.e("SpilSDK", "Could not initialise ChartBoost. Please make sure that there is a defaultGameConfig.json file present and that it contains a key and value for \"chartBoostAppId\" and \"chartBoostAppSignature\".");
		}
	}
	public abstract void startChartboost(String appID,String appSignature);
}
