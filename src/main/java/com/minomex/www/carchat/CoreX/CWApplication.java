/*
 * Android application class that sets up process-wide services at startup and holds shared session
 * state for the rest of the app. onCreate opens preferences, saves the push token, registers
 * notification, network and activity-lifecycle listeners, sets up logging and the database,
 * creates the SignalR client and loads the cached user. Activity callbacks track the current
 * activity and a count of started activities. When the app returns to the foreground, or the
 * network reconnects, outside login and splash, validate checks the auth token and reconnects
 * SignalR. Other classes reach the instance through getInstance for the auth token, user info,
 * unknown session IDs and the server-disconnected dialog.
 */
package com.minomex.www.carchat.CoreX;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.NetworkServices.APIContracts.ValidatorAuthToken;
import com.minomex.www.carchat.PushNotification.AppNotificationManager;
import com.minomex.www.carchat.PushNotification.LocalNotificationManager;
import com.minomex.www.carchat.SignalR.SignalRClientV2;
import com.minomex.www.carchat.Storage.Chat.IChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;
import com.minomex.www.carchat.UI.Splash.SplashV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.NetworkStateReceiver;
import com.chatlead.servicespro.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.raizlabs.android.dbflow.StringUtils;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;

public class CWApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = CWApplication.class.getSimpleName();
    /**
     * Assigned in onCreate after lifecycle registration; getInstance returns null until then.
     */
    private static CWApplication cwApplication = null;
    private String userSelectedCanned = "";
    private AppNotificationManager appNotificationManager;

    private Context currentContext;
    private SharedPreferences sharedPreferences;
    private FirebaseAnalytics firebaseAnalytics;

    private Dialog serverDownAlert;
    private UserInfo userInfo;
    private boolean isAppForeground;
    /**
     * Number of started activities not yet stopped; reaching 1 on a start means foreground, and
     * reaching 0 on a stop means background.
     */
    private int activityReferences = 0;
    /**
     * Written on every stop, so the stop and start pair of a configuration change is not treated
     * as leaving and re-entering the app.
     */
    private boolean isActivityChangingConfigurations = false;
    private UserStorage userStorage;

    /**
     * Class of the most recently created activity; when it is login or splash, validate is
     * skipped.
     */
    private Class currentClass;

    /**
     * Bound to the main looper, so dialog work runs on the main thread whichever thread calls the
     * show and hide methods.
     */
    private final Handler alertHandler = new Handler(Looper.getMainLooper());
    private boolean isSettingsFetchedFromServer;
    /**
     * Null until storeUnknownSessionID first runs; after that one list is reused and refilled.
     */
    private ArrayList<String> unknownSessionID;
    private final ValidatorAuthToken authTokenValidator = new ValidatorAuthToken();
    private SignalRClientV2 signalRClient;

    /**
     * A reconnect triggers validate unless the most recently created activity was login or splash.
     */
    private final NetworkStateReceiver.NetworkStateChanged networkStateChanged = new NetworkStateReceiver.NetworkStateChanged() {
        @Override
        public void onConnected() {
            CWApplication application = (CWApplication) getApplicationContext();

            if (currentClass != LoginV2Activity.class && currentClass != SplashV2Activity.class) {
                validate();
            }
        }

        @Override
        public void onDisconnected() {

        }
    };

    public static synchronized CWApplication getInstance() {
        return cwApplication;
    }

    public StorageManager getStorageManager() {
        return StorageManager.getInstance();
    }

    /**
     * Creates a notification manager lazily if onCreate has not set one yet.
     */
    public AppNotificationManager getNotificationManager() {
        if (appNotificationManager == null) {
            appNotificationManager = new LocalNotificationManager(getApplicationContext());
        }

        return appNotificationManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Preferences have to be opened first, because the token listener, isFirstTimeUser and
        // setFirstTimeUser below all read sharedPreferences.
        initializeInstance();
        // The token arrives asynchronously and is saved under the same key that getPushToken
        // reads.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                } else {
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    String msg = getString(R.string.msg_token_fmt, token);
                    Log.d(TAG + "--token-received", msg);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("fcm_push_token", token);
                    editor.apply();
                }
            }
        });

        AppNotificationManager.registerContext(getApplicationContext());
        appNotificationManager = new LocalNotificationManager(getApplicationContext());

        registerActivityLifecycleCallbacks(this);
        cwApplication = this;

        AppUtils.registerNetService(this);
        NetworkStateReceiver.Register(networkStateChanged);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        FlowManager.init(new FlowConfig.Builder(this).build());
        // This adapter reports nothing as loggable, so Logger calls produce no output.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

        // userStorage has to exist before getUserInfo or getAuthToken fall back to it.
        userStorage = (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);

        signalRClient = new SignalRClientV2();

        // On the very first launch only the flag is cleared; later launches load the stored
        // other-chat data into OthersChatDataController.
        if (isFirstTimeUser()) {
            Log.d(TAG, "First time user detected...");
            setFirstTimeUser(false);
        } else {
            Log.d(TAG, "Loading data in cache...");
            initBasicFunctionality();
        }

        // The cached user, if there is one, is kept and its details are tagged on crash reports
        // and analytics.
        UserInfo userInfo = userStorage.getUserInfo();
        this.userInfo = userInfo;

        if (userInfo != null) {
            loadFabric(userInfo);
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        NetworkStateReceiver.DeregisterSignalRStateNotifier(networkStateChanged);
        AppUtils.unregisterNetService(this);

        CWApplication.getInstance().getSignalRClient().Stop();
        Log.d(TAG, "App closed");
    }

    /**
     * Attaches the subscriber name, subscriber ID and username to crash reports, and the username
     * to analytics once analytics has been created.
     */
    private void loadFabric(UserInfo userInfo) {

        FirebaseCrashlytics.getInstance().setCustomKey("Subscriber_Name", userInfo.SubscriberName);
        FirebaseCrashlytics.getInstance().setCustomKey("Subscriber_Id", userInfo.UserInfo.SubscriberId);
        FirebaseCrashlytics.getInstance().setUserId(userInfo.UserInfo.Username);


        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userInfo.UserInfo.Username);
        }
    }

    /**
     * Cached in memory; getAuthToken reloads it from UserStorage while it is null or empty, so
     * setAuthToken(null) makes the next read go back to storage.
     */
    private String authToken;

    public String getAuthToken() {
        if (StringUtils.isNullOrEmpty(authToken)) {
            authToken = userStorage.getAuthToken();
        }

        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void initBasicFunctionality() {
        IChatStorageHelper chatStorageManager = (IChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        ArrayList<OthersChatData> list = chatStorageManager.getAllOthersChatData();
        OthersChatDataController.getInstance().setActiveOthersChatData(list);
    }

    /**
     * Same lazy fallback to UserStorage, but only when the value is null.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = userStorage.getUserInfo();
        }

        return userInfo;
    }

    /**
     * A non-null user also refreshes the crash-report keys.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            loadFabric(userInfo);
        }
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    public String getUserSelectedCanned() {
        return userSelectedCanned;
    }

    public void setUserSelectedCanned(String userSelectedCanned) {
        this.userSelectedCanned = userSelectedCanned;
    }


    // preference keys
    private static final String PREFERENCE_KEY = "cc24_preference_key";
    private static final String KEY_IS_FIRST_TIME_USER = "is_first_time_user";
    private static final String KEY_FCM_PUSH_TOKEN = "fcm_push_token";

    /**
     * Called at the start of onCreate; the preference methods below depend on it.
     */
    public void initializeInstance() {
        sharedPreferences = getApplicationContext().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isFirstTimeUser() {
        return sharedPreferences.getBoolean(KEY_IS_FIRST_TIME_USER, true);
    }

    public void setFirstTimeUser(boolean isFirstTimeUser) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_IS_FIRST_TIME_USER, isFirstTimeUser);
        editor.apply();
    }

    public boolean isSettingsFetchedFromServer() {
        return isSettingsFetchedFromServer;
    }

    public void setSettingsFetchedFromServer(boolean settingsFetchedFromServer) {
        isSettingsFetchedFromServer = settingsFetchedFromServer;
    }

    /**
     * Replaces the contents rather than the list itself, so once the list exists, anyone holding
     * it from getUnknownSessionIDs sees the new IDs.
     */
    public void storeUnknownSessionID(ArrayList<String> sessionIds) {
        if (unknownSessionID == null) {
            unknownSessionID = new ArrayList<>();
        }

        unknownSessionID.clear();
        unknownSessionID.addAll(sessionIds);
    }

    /**
     * Returns a fresh empty list before the first store, and the stored list itself after that.
     */
    public ArrayList<String> getUnknownSessionIDs() {
        return unknownSessionID == null ? new ArrayList<String>() : unknownSessionID;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Empty string until the token listener in onCreate has saved a token.
     */
    public String getPushToken() {
        return sharedPreferences.getString(KEY_FCM_PUSH_TOKEN, "");
    }

    public boolean isApplicationForeground() {
        return isAppForeground;
    }

    public void setApplicationForeground(boolean applicationForeground) {
    }

    public SignalRClientV2 getSignalRClient() {
        return signalRClient;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentContext = activity;
        currentClass = activity.getClass();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only a start that lifts the count to 1, and is not part of a configuration change, marks
        // the app foreground and runs validate. For example, A starts (count 1, validate), B
        // starts (count 2, nothing), then A stops (count 1).
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            isAppForeground = true;

            if (currentClass != LoginV2Activity.class && currentClass != SplashV2Activity.class) {
                validate();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Recorded before the count is lowered, so the start that follows a rotation skips the
        // foreground logic.
        isActivityChangingConfigurations = activity.isChangingConfigurations();

        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            isAppForeground = false;
        }
    }

    /**
     * Token validation runs asynchronously; the SignalR reconnect is requested right away when a
     * network is available, without waiting for the validation result.
     */
    private void validate() {
        String authToken = getAuthToken();

        authTokenValidator.validateAuthToken(authToken, new ValidatorAuthToken.IOnValidateAuth() {
            @Override
            public void onSuccess(CC24WebResponse webResponse) {
                // Either of these two status codes forces a logout; any other code, and any
                // failure, is ignored.
                if (webResponse.StatusCode == -16005 || webResponse.StatusCode == 20032) {
                    forceLogout();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });

        if (AppUtils.isNetworkAvailable(this)) {
            signalRClient.Reconnect();
        }
    }

    /**
     * Shows a toast, then after 2000 ms stops SignalR, clears the stored auth and data, and opens
     * login as a new task with the back stack cleared.
     */
    private void forceLogout() {
        Toast.makeText(this, "Someone logged in with same user", Toast.LENGTH_LONG).show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CWApplication.getInstance().getSignalRClient().Stop();
                AppUtils.clearUserAuthAndData();
                Intent intent = new Intent(getApplicationContext(), LoginV2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        }, 2000);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentContext = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only destroying the activity recorded as current dismisses the alert and clears the
        // reference, because the dialog was built on that activity.
        if (currentContext == activity) {
            if (serverDownAlert != null) {
                serverDownAlert.dismiss();
            }
            currentContext = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Builds a non-cancelable, full-width dialog at the bottom of the current activity; it is
     * shown only in the foreground and outside login and splash, but it is kept in serverDownAlert
     * either way. The try covers only the post call, because the lambda runs later on the main
     * thread.
     */
    public void showServerDisconnectedAlert() {
        try {
            this.alertHandler.post(() -> {
                // With no current activity, no dialog is built.
                if (currentContext != null) {

                    // The old dialog is dismissed, then replaced by a new one tied to the
                    // current activity.
                    if (this.serverDownAlert != null && this.serverDownAlert.isShowing()) {
                        serverDownAlert.dismiss();
                    }

                    serverDownAlert = new Dialog(currentContext);
                    serverDownAlert.setCancelable(false);
                    serverDownAlert.setContentView(R.layout.alert_server_disconnected);

                    WindowManager.LayoutParams p = serverDownAlert.getWindow().getAttributes();
                    p.gravity = Gravity.BOTTOM;
                    p.width = WindowManager.LayoutParams.MATCH_PARENT;
                    serverDownAlert.getWindow().setAttributes(p);

                    if (isAppForeground) {
                        if (!(currentContext instanceof LoginV2Activity) && !(currentContext instanceof SplashV2Activity))
                            serverDownAlert.show();
                    }
                }

            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void hideServerDisconnectedAlert() {
        if (serverDownAlert != null) {
            // The dismiss is posted, so it runs after any show already queued on the same handler
            // and acts on whichever dialog is stored at that moment.
            this.alertHandler.post(() -> serverDownAlert.dismiss());
        }
    }

    public void registerVisitHandler(VisitController.VisitHandler handler) {
    }
}
