/*
 * Abstract base for the app's notification managers, declaring chat and general notification
 * operations and holding one static Context shared by all subclasses.
 */
package com.minomex.www.carchat.PushNotification;

import android.content.Context;

import java.util.ArrayList;

/**
 * Notification manager base class
 */
public abstract class AppNotificationManager {
    protected static Context context = null;


    abstract void removeChatNotification(int notificationId);

    abstract void showChatNotificationWithAction(String header, ArrayList<String> body,String chatID,String operatorID);

    abstract void showAppNotification(String header, String body,String chatID,String operatorID,Class activity);

    /**
     * Each call replaces the shared context; after the first call, the swap happens under a lock
     * on the previous context object.
     */
    public static void registerContext(Context cntxt) {
        if (context == null)
            context = cntxt;
        else
            synchronized (context) {
                context = cntxt;
            }

    }
}
