/*
 * Receives Firebase Cloud Messaging callbacks. onCreate builds the FCMMessagingProcessor that
 * onMessageReceived relies on; Android runs onCreate before delivering messages, so the field is
 * set by then. Pushes are skipped when the app is in the foreground with a connected SignalR
 * client. Otherwise they are processed and followed by a timed screen wake lock. New tokens are
 * stored in the shared preference file that LocalNotificationManager also uses.
 */
package com.minomex.www.carchat.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.MessageProcessor;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessagingService  extends FirebaseMessagingService {

    private static final String TAG = FCMMessagingService.class.getSimpleName();
    private FCMMessagingProcessor fcmProcessor = null;
    public FCMMessagingService() {
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        boolean foreground = CWApplication.getInstance().isApplicationForeground();
        boolean isSignalRConnected = CWApplication.getInstance().getSignalRClient().getIsConnected();
        message.getData();
        Log.d(TAG, "IS APP FOREGROUND: " + foreground);
        Log.d(TAG, "IS SIGNALR Connected: " + isSignalRConnected);

        // Both conditions must hold to skip the push; an app in the foreground without a live
        // connection still has the push processed and notified.
        if(foreground && isSignalRConnected) {
            AppUtils.isDisplayOn(this);
            return;
        }

        //This will create and process push notification
        fcmProcessor.populateNotification(message);

        //holding the current device wake-lock or get the lock in some other way so it doesn't turn off.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Whether the screen is on or off, a bright screen wake lock turns it on and keeps it on.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "servicespro:fcmwakelocktag");
        // The timed acquire releases the lock by itself after 15000 ms, so no release call
        // follows.
        wakeLock.acquire(15 * 1000); //We can play sound till this wake-lock is active

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }


    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed Token: " + token);
        CWApplication app = CWApplication.getInstance();
        // The same file holds the saved notification state under another key; only fcm_push_token
        // is written here.
        SharedPreferences mPreferences = app.getSharedPreferences("cc24_preference_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString("fcm_push_token", token);
        mEditor.apply();
        super.onNewToken(token);
    }

    @Override
    public void onCreate() {
        // Registers the application context rather than the service, so the shared context
        // outlives this service instance.
        AppNotificationManager.registerContext(getApplicationContext());
        ChatStorageHelper chatStorageHelper = (ChatStorageHelper)StorageFactory.getStorageManager(_StorageType.CHAT);
        MessageProcessor messageProcessor = new MessageProcessor();
        fcmProcessor = new FCMMessagingProcessor(this,messageProcessor,chatStorageHelper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
