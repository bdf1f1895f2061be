/*
 * Reports whether the app may show notifications by asking NotificationManagerCompat for the given
 * context and returning its answer unchanged.
 */
package com.minomex.www.carchat.CoreX;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class SettingsUtil {

    public static boolean isPushNotificationIsEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        return areNotificationsEnabled;
    }
}
