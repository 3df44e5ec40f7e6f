package com.ixdanix.spilsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.ixdanix.spilsdk.ads.chartboost.ChartboostUtil;
import com.ixdanix.spilsdk.ads.dfp.DFPUtil;
import com.ixdanix.spilsdk.ads.fyber.FyberUtil;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.response.AdvertisementResponseEvent;
import com.ixdanix.spilsdk.events.response.ConfigResponseEvent;
import com.ixdanix.spilsdk.events.response.NotificationResponseEvent;
import com.ixdanix.spilsdk.events.response.OverlayResponseEvent;
import com.ixdanix.spilsdk.events.response.PackageResponseEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.interfaces.ISpilSDKUnity;
import com.ixdanix.spilsdk.pushnotifications.NotificationManager;
import com.ixdanix.spilsdk.utils.config.ConfigUtil;
import com.ixdanix.spilsdk.utils.packages.PackageUtil;
import com.ixdanix.spilsdk.web.WebViewActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

/*
 * SpilSdk Android
 * This class is the brains of the SpilSDK framework
 */
public class SpilSdk extends SpilSdkAdvancedBase implements ISpilSDKUnity{
	
	/**
	 * Modify this string to change the event logging tag
	 */
	private final String TAG = "SpilSDK";	
	private Context context;

	/**
	 * SpilSdk constructor
	 * @param c - Any type of valid context. Important! this context will be used globay by the sdk
	 */
	public SpilSdk(Context c) {
		// The base constructor starts the device session before this class stores its own copy of
		// the context.
		super(c);
		context = c;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ixdanix.spilsdk.SpilSdkBase#processResponseEvent(com.ixdanix.spilsdk.events.response.ResponseEvent, java.lang.String)
	 */
	@Override
	public void processResponseEvent(final ResponseEvent eventReceived, String uuid){
		// The listener is looked up before any branch runs because the "close" branch and the
		// fallback branch remove the uuid entry after notifying. A null uuid means no listener.
		final EventActionListener actionListener = (uuid == null) ? null : this.actionListenerList.get(uuid);
		if (eventReceived != null) {
			Log.i(TAG, "eventReceived: "+eventReceived);
			if(eventReceived instanceof OverlayResponseEvent){
				
				// Overlay actions other than "show" and "close" are ignored.
				if(eventReceived.getAction().equals("show")){
					Log.i(TAG, "showOverlay");
					
					// The application context with FLAG_ACTIVITY_NEW_TASK lets the overlay start
					// when the stored context is not an Activity. The uuid is passed along so
					// WebViewActivity can refer to the caller's listener entry.
					Intent intent = new Intent(this.context.getApplicationContext(), WebViewActivity.class);
					intent.putExtra("webViewUrl", ((OverlayResponseEvent) eventReceived).getUrl());
					intent.putExtra("actionListener", uuid);
					// Launch the overlay activity in a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.getApplicationContext().startActivity(intent);
					if (this.globalEventActionListener != null) {
		                this.globalEventActionListener.onResponse(eventReceived);
		            }
				}
				if(eventReceived.getAction().equals("close")){
					Log.i(TAG, "webresponse event");
		            if (actionListener != null) {
		            	Log.i(TAG, "with action listener");
		                actionListener.onResponse(eventReceived);
		            }
		            // The entry is removed after notifying, so the listener is called at most once
		            // for a close. The close is then tracked as a new event that carries the
		            // response timestamp under "ts".
		            SpilSdk.this.actionListenerList.remove(uuid);
		            eventReceived.addData("ts",eventReceived.getTs());
					Event e = ResponseEvent.toEvent(eventReceived);
					// Tracked through the singleton from getInstance rather than through this
					// object.
					SpilSdk.getInstance(context).trackEvent(e);
				}
				
				
		//advertisement
			}else if(eventReceived instanceof AdvertisementResponseEvent){
				// "init" starts every provider whose object is present, in the order DFP, Fyber,
				// Chartboost. Missing objects are skipped.
				if(eventReceived.getAction().equals("init")){
					
					if(((AdvertisementResponseEvent) eventReceived).getDfpObject()!=null)
						this.startDFP(((AdvertisementResponseEvent) eventReceived).getDfpObject().getAdUnitId(),((AdvertisementResponseEvent) eventReceived).getDfpObject().getCustomTargeting());
					
					if(((AdvertisementResponseEvent) eventReceived).getFyberObject()!=null)
						this.startFyber(((AdvertisementResponseEvent) eventReceived).getFyberObject().getAppId(),((AdvertisementResponseEvent) eventReceived).getFyberObject().getToken(),((AdvertisementResponseEvent) eventReceived).getFyberObject().getCustomTargeting());
					
					if(((AdvertisementResponseEvent) eventReceived).getChartboostObject()!=null)
						this.startChartboost(((AdvertisementResponseEvent) eventReceived).getChartboostObject().getAppId(),((AdvertisementResponseEvent) eventReceived).getChartboostObject().getAppSignature());
					
				}else if(eventReceived.getAction().equals("show")){
					// "show" uses only the first provider object present, in the order DFP, Fyber,
					// Chartboost. Only Chartboost passes a parental gate flag; the others pass
					// false. The global listener hears about it only when one of the three
					// matched.
					if(((AdvertisementResponseEvent) eventReceived).getDfpObject()!=null){
						this.requestAd("DFP", ((AdvertisementResponseEvent) eventReceived).getDfpObject().getAdType(),false);
						if (this.globalEventActionListener != null) {
			                this.globalEventActionListener.onResponse(eventReceived);
			            }
					}else if(((AdvertisementResponseEvent) eventReceived).getFyberObject()!=null){
						this.requestAd("Fyber", ((AdvertisementResponseEvent) eventReceived).getFyberObject().getAdType(),false);
						if (this.globalEventActionListener != null) {
			                this.globalEventActionListener.onResponse(eventReceived);
			            }
					}else if(((AdvertisementResponseEvent) eventReceived).getChartboostObject()!=null){
						this.requestAd("Chartboost", ((AdvertisementResponseEvent) eventReceived).getChartboostObject().getAdType(),((AdvertisementResponseEvent) eventReceived).getChartboostObject().isParentalGate());
						if (this.globalEventActionListener != null) {
			                this.globalEventActionListener.onResponse(eventReceived);
			            }
					}
				}
				
				//config
			}else if(eventReceived instanceof ConfigResponseEvent){ 
				// Config and package responses are only stored through the utils. They reach
				// neither listener, and their uuid entry stays in actionListenerList.
				String config = ((ConfigResponseEvent) eventReceived).getConfigJSON();
				ConfigUtil.processConfigJSON(config, this.context);
				
			//notifications
			}else if (eventReceived instanceof NotificationResponseEvent) {
				if(eventReceived.getAction().equals("show")){
					NotificationManager.processNotificationForShowing(this.context, ((NotificationResponseEvent) eventReceived).data);
				}
			//packages
			}else if (eventReceived instanceof PackageResponseEvent) {
				String packages = ((PackageResponseEvent) eventReceived).getPackageJSON();
				PackageUtil.processPackageJSON(packages, this.context);
			}
			else{
				// Every other response type goes to the per-call listener, then the global one,
				// and then its uuid entry is dropped.
				if (actionListener != null) {
	                actionListener.onResponse(eventReceived);
	            }
				if (this.globalEventActionListener != null) {
	                this.globalEventActionListener.onResponse(eventReceived);
	            }
				this.actionListenerList.remove(uuid);
			}
		}
	}
	@Override
	public void sendDataToUnity(String eventReceivedJSONStr) {
		try
		{
			// Delivered to the Unity GameObject "SpilSDK", method "OnResponseReceived". Any
			// exception is printed and swallowed, so the caller continues.
			UnityPlayer.UnitySendMessage ("SpilSDK", "OnResponseReceived", eventReceivedJSONStr);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/************************************ fyber ****************************************************/
	/**
	 * This defines whether or not a notification will be shown
	 * to the user when a reward object is received.
	 * @param value
	 */
	public void showToastOnVideoReward(boolean value){
		FyberUtil.setNotifyUserOnReward(value);
	}
	@Override
	public void advertisementInit() {
		Event event = new Event();
		event.setName("advertisementInit");
		trackEvent(event);
		
	}
	public void startDFP(String adUnitID,Map<String, String> customTargeting){
		DFPUtil.startDFP(this.context, adUnitID, customTargeting);
	}
	public void startFyber(String appID, String securityToken,Map<String, String> customTargeting){
		FyberUtil.startFyber(this.context, appID, securityToken,customTargeting);
	}
	
	@Override
	public void startChartboost(String appID, String appSignature){
		ChartboostUtil.startChartboost(this.context, appID, appSignature);
	}
	
	/**
	 * Requests an ad of the given type from the given provider
	 * ("DFP", "Fyber" or "Chartboost"). A DFP request also tries to
	 * play an interstitial right away.
	 */
	public void requestAd(String SDKProvider, String type,boolean isParentalGateEnabled) {
		// The type is matched after lowercasing and trimming. Any type other than "interstitial"
		// or "moreapps" counts as video. The Fyber and Chartboost flags for that category are
		// cleared before the request, so the play methods skip them until a flag is set again.
		Log.d(TAG, SDKProvider+" Ad requested! Type = "+type);
		
		/**
		 * When an interstitial is requested, the interstitial flags of
		 * Fyber and Chartboost are reset before the new request.
		 */
		if(type.toLowerCase().trim().equals("interstitial")) {
			FyberUtil.isInterstitialEnabled=false;
			ChartboostUtil.isInterstitialEnabled=false;
		/**
		 * When the more apps (moreapps) page is requested, the
		 * Chartboost more apps flag is reset before the new request.
		 */
		}else if(type.toLowerCase().trim().equals("moreapps")){
			ChartboostUtil.isMoreAppsEnabled=false;
		}else {
			// when video is requested we disable both the video's from chartboost and Fyber.
			Log.d(TAG,"I am now perfectly harmless <3");
			FyberUtil.isVideoEnabled=false;
			ChartboostUtil.isVideoEnabled=false;
		}
		
		// Provider names are case-sensitive. An unknown name requests nothing, but the flags above
		// have already been cleared.
		switch (SDKProvider){
		case "DFP":
			DFPUtil.requestDFPAd();
			// The DFP flag is set right after the request, not when an ad loads, and
			// playInterstitial runs at once. For an interstitial, DFP wins the priority there. For
			// any other type only the DFP video flag is set, so the interstitial check falls to
			// Chartboost and then Fyber.
			if(type.toLowerCase().trim().equals("interstitial")) DFPUtil.isInterstitialEnabled=true;
			else DFPUtil.isVideoEnabled=true;
			this.playInterstitial();
			break;
		case "Fyber":
			FyberUtil.requestFyberAd(this.context,type);		
			break;
		case "Chartboost":
			ChartboostUtil.requestChartboostAd(this.context,type,isParentalGateEnabled);
			break;
		}
	}
	
	
	/**
	 * 	This function plays video from Fyber,
	 *  it will fallback to Chartboost when
	 *  no Fyber video is enabled.
	 */
	public void playVideo(){
		// For video, Fyber takes priority over Chartboost.
		if(FyberUtil.isVideoEnabled){
				Log.d(TAG,"playVideo Fyber");
				showFyber();
		}else if(ChartboostUtil.isVideoEnabled){
				Log.d(TAG,"playVideo ChartBoost");
				showChartboost();
		}else{
			Log.d(TAG,"playVideo called but ChartBoost and Fyber are not enabled.");
		}		
	}
	
	/**
	 * This function plays an interstitial ad.
	 * It will try to show a DFP ad object, then
	 * a Chartboost ad and then a Fyber ad.
	 */
	public void playInterstitial(){
		if(DFPUtil.isInterstitialEnabled){
			Log.d(TAG,"playInterstitial DFP");
			showDFP();
		}else if(ChartboostUtil.isInterstitialEnabled){
			Log.d(TAG,"playInterstitial ChartBoost");
			showChartboost();
		}else if(FyberUtil.isInterstitialEnabled){
			Log.d(TAG,"playInterstitial Fyber");
			showFyber();
		}else{
			Log.d(TAG,"playInterstitial called but ChartBoost, Fyber and DFP are not enabled.");
		}		
	}
	
	/**
	 * This function plays an Ad from the more apps category
	 * with Chartboost.
	 */
	public void playMoreApps(){
		if(ChartboostUtil.isMoreAppsEnabled){
			showChartboost();
		}else{
			Log.d(TAG,"playMoreApps called but ChartBoost is not enabled.");
		}	
	}
	/*
	 * DFP
	 */
	
	private void showDFP(){
		DFPUtil.showDFP(this.context);
	}
	/*
	 * FYBER Code
	 */
	private void showFyber(){
		FyberUtil.showFyber(this.context);
	}
	/*
	 * Chartboost Code
	 */
	private void showChartboost(){
		ChartboostUtil.showChartboost(this.context);
	}
	
	/************************************ config **************************************************/
	/**
	 * This function is used by Unity Activity to retrieve
	 * the config data received from the back-end.
	 * @return String representation of the config key-values.
	 */
	@Override
	public String getConfigAll(){
		return ConfigUtil.getConfigAll(this.context);
	}
	/**
	 * Returns the config value stored for the given key.
	 * @param key
	 * @return
	 */
	@Override
	public String getConfigValue(String key){
		return ConfigUtil.getConfigValue(key, this.context);
	}
	@Override
	public void requestConfig(){
		ConfigUtil.requestConfig(this.context);
	}
	/************************************ packages **************************************************/
	@Override
	public void requestPackages() {
		PackageUtil.requestPackages(this.context);
	}
	@Override
	public String getAllPackages() {
		return PackageUtil.getAllPackages(this.context);
	}
	@Override
	public String getPackage(String id) {
		return PackageUtil.getPackage(this.context,id);
	}
	/**
	 * 
	 * @param id of package
	 * @return JSON string of promotion
	 */
	@Override
	public String getPromotion(String id) {
		return PackageUtil.getPromotion(this.context,id);
	}
	 /*
	 * (non-javadoc)
	 * 
	 * @see com.ixdanix.spilsdk.SpilSdkBase#onCreate()
	 * 
	 */
	@Override
	public void onCreate() {
		// The base onCreate runs first, requesting config and reporting app status before
		// Chartboost is started.
		super.onCreate();
		Log.d(TAG, "Enabling ChartBoost");
		final String cbAppId = "YOUR_CHARTBOOST_APP_ID";
		final String cbAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		if(cbAppId != null && cbAppSignature != null){
			
			// These lifecycle methods cast the stored context to Activity, so they require the SDK
			// to have been built with an Activity. Any other context fails the cast.
			Chartboost.startWithAppId((Activity)this.context, cbAppId, cbAppSignature);
			ChartboostUtil.cacheChartboostItems();
		}
		Chartboost.onCreate((Activity) this.context);
	}
	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart((Activity) this.context);
	}
	@Override
	public void onResume() {
		super.onResume();
		Chartboost.onResume((Activity) this.context);
	}
	@Override
	public void onPause() {
		super.onPause();
		Chartboost.onPause((Activity) this.context);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onStop((Activity) this.context);
	}
	@Override
    public void onBackPressed() {
        // Lets Chartboost handle the back press, e.g. to close an ad on screen.
        if (Chartboost.onBackPressed())
            return;
    }
}
