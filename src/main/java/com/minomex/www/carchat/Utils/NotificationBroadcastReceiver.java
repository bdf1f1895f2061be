/*
 * Handles the "notificationCancelled" broadcast by removing the cancelled notification's ID from
 * NotificationContract.
 */
package com.minomex.www.carchat.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.minomex.www.carchat.PushNotification.NotificationContract;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private static String TAG = NotificationBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("notificationCancelled")) {

            // 0 is both the default for a missing extra and the value skipped below, so a
            // notification with ID 0 is never removed.
            int notificationId = intent.getIntExtra("notificationId", 0);
            Log.d(TAG, "Cancelled notification received, ID = " + notificationId);

            if (notificationId != 0){
                NotificationContract.removeNotification(notificationId);
            }
        }
    }
}
