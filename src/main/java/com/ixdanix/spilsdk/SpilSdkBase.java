package com.ixdanix.spilsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.airk.trigger.Trigger;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.HeartbeatEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.pushnotifications.NotificationManager;
import com.ixdanix.spilsdk.sender.DataSenderJob;
import com.ixdanix.spilsdk.social.SpilSocialActivity;
import com.ixdanix.spilsdk.utils.gcm.GCMUtils;
import com.ixdanix.spilsdk.utils.gcm.RegisterDevice;
import com.ixdanix.spilsdk.utils.logs.Logging;
import com.ixdanix.spilsdk.utils.session.DeviceUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Base class of the SpilSdk: event tracking, session handling
 * and activity callbacks.
 */
public abstract class SpilSdkBase {

    private final String TAG = "SpilSDK";

    // List with dynamic Handlers
    public LinkedHashMap<String, EventActionListener> actionListenerList = new LinkedHashMap<String, EventActionListener>();
    // Add GlobalEventActionListener
    public EventActionListener globalEventActionListener;
    private static SpilSdk mInstance = null;
    private static Context context;
    public static boolean started = false;
    private static boolean isAppRunning = false;
    public static HashMap<String, List<HashMap<String, String>>> queuedIAPPurchasedSkus = new HashMap<>();
    private Handler handler;
    private Runnable runnable;
    //Helpers
    private Trigger trigger;


    public static SpilSdk getInstance(Activity aContext) {
        // The first caller's context is kept; later arguments are ignored until resetContext
        // clears mInstance.
        if (mInstance == null) {
            mInstance = new SpilSdk(aContext);
        }
        return mInstance;
    }

    public static SpilSdk getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SpilSdk(context);
        }
        return mInstance;
    }

    /**
     * Clears the singleton instance and the stored context.
     */
    public static void resetContext() {
        // After this, the next getInstance builds a new SpilSdk, and its constructor starts a new
        // device session.
        mInstance = null;
        SpilSdkBase.context = null;
    }

    public SpilSdkBase(Context c) {
        DeviceUtil.startSession(c);
        // context is static, so constructing any instance replaces the context used by every
        // instance and by the static getters.
        this.context = c;
        // Handler on the main thread, used for the heartbeat.
        handler = new Handler(Looper.getMainLooper());

        trigger = Trigger.getInstance(c);
    }


    /**
     * Handles a response event received for a tracked event.
     *
     * @param event     the received response event
     * @param unityUUID id of the action listener in actionListenerList, or null
     */
    public abstract void processResponseEvent(ResponseEvent event, String unityUUID);


    /**
     * Implement the sendDataToUnity method in your class
     */
    public abstract void sendDataToUnity(String data);

    /**
     * Sets the listener that receives the response events
     *
     * @param evl
     */
    public void setOnEventReceived(EventActionListener evl) {
        globalEventActionListener = evl;
    }

    /**
     * Use this function to inject a event into the Spil SDK for
     * processing
     *
     * @param event
     */
    public void trackEvent(Event event) {
        trackEvent(event, null);
    }

    /**
     * Use this function to inject a event into the Spil SDK for
     * processing
     *
     * @param event
     * @param actionListener
     */
    public void trackEvent(final Event event, final EventActionListener actionListener) {
        try {
            Log.i(TAG, "track_event " + event.getName());

            // Add the standard items to the event that we need to records
            event.addData("uid", RegisterDevice.getSharedUID(context));
            event.addData("gcmId", GCMUtils.getGCMID(context));
            event.addData("locale", context.getResources().getConfiguration().locale.getLanguage());
            try {
                event.addData("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            event.addData("apiVersion", "1.6");
            event.addData("os", "Android");
            event.addData("osVersion", Build.VERSION.RELEASE);
            event.addData("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
            event.addData("packageName", context.getPackageName());

            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
// Offset in minutes
            String offset = "" + ((cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (1000 * 60));
            event.addData("timezoneOffset", offset);
            // Add time to open data
            event.addData("tto", DeviceUtil.getTotalTimeOpen(context));
            event.addData("sessionId", DeviceUtil.getSessionId(context));

// Without a response within 10 seconds the event is queued
            final Handler handlerEvent = new Handler(Looper.getMainLooper());
            // Timeout path: the pending job is cancelled and the event is re-added as queued with
            // no listener. Both listeners then get a synthetic ResponseEvent of type "queued".
            // Heartbeat events are only cancelled, never queued.
            final Runnable r = new Runnable() {
                public void run() {

                    try {
                        trigger.cancel(event.getEventId());
                        if (!(event instanceof HeartbeatEvent)) {
                            event.setQueued(true);
                            DataSenderJob.addJob(trigger, event, null);
                            //Build Queued Response Event
                            ResponseEvent responseEvent = new ResponseEvent();
                            responseEvent.setName(event.getName());
                            responseEvent.setType("queued");
                            if (actionListener != null) {
                                actionListener.onResponse(responseEvent);
                            }
                            if (globalEventActionListener != null) {
                                globalEventActionListener.onResponse(responseEvent);
                            }
                        } else {
                            Log.i(TAG, "eventCanceled");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            // The timeout is posted before the job is added. If a response arrived first,
            // removeCallbacks would find nothing and the timeout would still fire later.
            handlerEvent.postDelayed(r, 10000);

            // Add job
            DataSenderJob.addJob(trigger, event,
                    new EventActionListener() {


                        @Override
                        public void onResponse(ResponseEvent responseEvent) {
                            // A fresh uuid is made for every response, so entries are per
                            // response, not per event.
                            final String uuid = UUID.randomUUID().toString();
                            // Drop the 50 oldest listeners once there are more than 100
                            if (actionListenerList.size() > 100) {
                                int c = 0;
                                Iterator it = actionListenerList.keySet().iterator();
                                while (it.hasNext() && c != 50) {
                                    c++;
                                    it.next();
                                    it.remove();
                                }
                            }
                            // The listener may be null. processResponseEvent then finds no
                            // per-call listener for this uuid.
                            actionListenerList.put(uuid, actionListener);
                            processResponseEvent(responseEvent, uuid);
                            //Remove delayed event
                            handlerEvent.removeCallbacks(r);


                        }
                    }

            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************
     * Activity callbacks
     **************************/

    public void onCreate() {
        requestConfig();
        RegisterDevice.reportAppStatus(this.context);
    }

    public void onStart() {
    }

    public void onResume() {
        reportActivityStart();
    }

    public void onPause() {
        reportActivityStop();
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }


    /**
     * This function lets the SDK know that the application
     * has *started*: it starts the session, sends the
     * sessionStart event and starts the heartbeat.
     *
     */
    public void reportActivityStart() {
        isAppRunning = true;
        DeviceUtil.startSession(this.context);
        //before Sync advertisement
        advertisementInit();
        // started is static. sessionStart and the heartbeat happen only on the first start after a
        // stop, while the session restart and advertisementInit run on every call.
        if (started == false) {
            started = true;
            Event event = new Event();
            event.setName("sessionStart");
            trackEvent(event);

            startHeartbeatSession();

        }
    }


    /**
     * This function lets the SDK know that the application
     * has *stopped*: it sends the sessionStop event, stops
     * the session and the heartbeat.
     *
     */
    public void reportActivityStop() {
        isAppRunning = false;
        // sessionStop is sent only if a start was reported. Repeated stops send nothing.
        if (started == true) {
            started = false;

            Event event = new Event();
            event.setName("sessionStop");
            trackEvent(event);
            DeviceUtil.stopSession(this.context);
            stopHeartbeatSession();
        }
    }

    /**
     * Start session heart beat
     */
    private void startHeartbeatSession() {
        // The runnable reposts itself every 60 seconds on the main looper. A new runnable replaces
        // the field on each start, and stop removes the one the field holds.
        runnable = new Runnable() {
            public void run() {

                HeartbeatEvent event = new HeartbeatEvent();
                event.setName("heartBeat");
                trackEvent(event);
                // 1 min trigger
                handler.postDelayed(this, 60000);
            }
        };
        handler.postDelayed(runnable, 60000);


    }

    /**
     * Stop session heart beat
     */
    private void stopHeartbeatSession() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Tracks a custom event with the given name and custom data. Responses
     * are processed and forwarded to Unity.
     *
     * @param name Name of the event
     * @param data Custom data of the event
     */
    public void trackSpecialEvent(String name, HashMap<String, String> data) {
        Event event = new Event();
        event.setName(name);

        // Entries go in through addCustomData, unlike updateGamedData, which uses addData.
        if (data != null && !data.isEmpty()) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                event.addCustomData(entry.getKey(), entry.getValue());
            }
        }
        boolean isLastEventOld = false;

        if (!isLastEventOld) {
            // The response is processed with a null uuid, so no per-call listener is looked up,
            // and is then forwarded to Unity as JSON.
            trackEvent(event, new EventActionListener() {
                @Override
                public void onResponse(ResponseEvent eventReceived) {
                    processResponseEvent(eventReceived,null);
                    sendDataToUnity(eventReceived.toJSONString());
                }
            });
        }

    }

    /**
     * Use this function to update the status of the game
     *
     * @param json Dictionary containing gameData
     */
    public void updateGamedData(HashMap<String, String> json) {
        // A null map sends nothing; an empty map still sends the event.
        if (json != null) {
            Event event = new Event();
            event.setName("playerDataStatus");
            for (Map.Entry<String, String> entry : json.entrySet()) {
                event.addData(entry.getKey(), entry.getValue());
            }

            trackEvent(event);
        }
    }

    /**
     * Register with Google push notifications provding a Google Play Project Id
     *
     * @param projectID Google Project ID (long numeric string value)
     */
    public void registerDevice(String projectID) {

        // Notifications are enabled before registering with the project id.
        NotificationManager.enableNotifications(context);

        RegisterDevice.register(context, projectID);
    }

    public void enableNotifications() {

        NotificationManager.enableNotifications(context.getApplicationContext());
    }

    public void disableNotifications() {

        NotificationManager.disableNotifications(context.getApplicationContext());
    }

    /**
     * Call this function to let the SpilSDK know that a user interacted with a notification
     *
     * @param unique_notification_id Unique notification id for identification
     * @param type                   Name of the event to track
     */
    public void sendNotificationEvent(String unique_notification_id, String type) {
        Event event = new Event();
        event.setName(type);
        event.addCustomData("uniqueNotificationId", unique_notification_id);
        trackEvent(event);
    }

    /**
     * Opens the social activity for the given network and action
     *
     * @param network Name of the social network
     * @param action  Action to perform in the social network
     */
    public void interactWithSocialNetwork(String network, String action) {
        Log.d(TAG, "Social network: " + network + " Action: " + action);

        Intent intent = new Intent(this.context.getApplicationContext(), SpilSocialActivity.class);
        intent.putExtra("networkName", network);
        intent.putExtra("action", action);
        // Launch the social activity in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.getApplicationContext().startActivity(intent);

    }

    public void getPersonInfo() {
    }

    /**
     * Returns if the SpilSDK currently has the app in running state
     *
     * @return true if app is in running state, false otherwise
     */
    public boolean isAppRunning() {
        return isAppRunning;
    }

    public String getSpilUID() {
        return RegisterDevice.getSharedUID(context);
    }
    /*******************
     * Logging Functions
     **************************/
    /**
     * Removes the current log
     */
    public void clearLog() {
        Logging.clearLog();
    }

    /**
     * Gets the current log
     *
     */
    public String getLog() {
        return Logging.getLog();
    }
    /**
     * Initialize advertisement
     *
     */
    protected abstract void advertisementInit();

    /************************************ config ***************************************************/
    public abstract void requestConfig();

    public abstract String getConfigAll();

    public abstract String getConfigValue(String key);

    /************************************ packages **************************************************/
    public abstract void requestPackages();

    public abstract String getAllPackages();

    public abstract String getPackage(String id);

    public abstract String getPromotion(String id);

}
