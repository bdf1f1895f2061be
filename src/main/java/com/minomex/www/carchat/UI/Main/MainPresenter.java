/*
 * Drives the main screen: it fills the operator header from the signed-in user held by
 * CWApplication, runs web requests through MainTask and LoginTasks, and saves parsed results into
 * StorageManager. The main, chat and visit views are all held as weak references. The chat and
 * visit views take part in refresh only between their register and unregister calls. userInfo is
 * captured once in the constructor, so AuthToken comes from that snapshot, while Username and
 * SubscriberId are re-read from CWApplication on each call. Logout clears shared session state
 * across several singletons before sending the view to the login screen.
 */
package com.minomex.www.carchat.UI.Main;

import android.content.SharedPreferences;
import android.util.Log;

import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.CoreX.OthersChatDataController;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.OperatorMessageParam;
import com.minomex.www.carchat.Models.Chat.OperatorToOperatorMessageDetails;
import com.minomex.www.carchat.Models.Operator.CWUserInfo;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum._Sounds;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoginTasks;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainPresenter {

    private static final String TAG = "MainPresenter";

    /**
     * Weak so the presenter does not keep the screen alive; the request callbacks read it once
     * into a local and check it for null.
     */
    private WeakReference<MainContract.IMainView> view;
    private MainTask task;
    private UserInfo userInfo;
    private LoginTasks loginTasks;
    private StorageManager localStorage;
    private WeakReference<IChatView> chatView;
    private WeakReference<IVisitView> visitView;
    private SharedPreferences sharedPreferences;

    public MainPresenter(MainContract.IMainView view, SharedPreferences sharedPreferences,StorageManager localStorage, LoginTasks loginTasks) {
        this.view = new WeakReference<>(view);
        this.task = new MainTask();
        this.loginTasks = loginTasks;
        this.sharedPreferences = sharedPreferences;
        this.localStorage = localStorage;
        // Snapshot taken at construction; a later setUserInfo call on the application does not
        // replace this field.
        this.userInfo = CWApplication.getInstance().getUserInfo();
    }


    public void initView() {
        // Without user details the header is left unchanged and nothing is shown in its place.
        CWUserInfo cwUserInfo = CWApplication.getInstance().getUserInfo().UserInfo;

        if(cwUserInfo != null) {
            //set up user information
            String profileImage = cwUserInfo.ImageURL;
            view.get().setOperatorProfile(profileImage);

            String operatorName = cwUserInfo.DisplayName;
            view.get().setOperatorName(operatorName);

            String statusValue = cwUserInfo.XmppStatus.getDescription();
            view.get().setOperatorStatus(statusValue);
        }
    }

    public void loadOthersData() {

        // Both callback bodies are empty: on success MainTask has already merged the chats into
        // OthersChatDataController, and failures are ignored.
        task.loadOthersChatData(userInfo.AuthToken, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {}
            @Override
            public void onFailed(String error) {}
        });
    }


    public void logout() {
        // The dialog shown here is hidden in both outcomes of the logout request.
        view.get().showLoadingMessage("Please wait...");

        String accessToken = userInfo.AuthToken;
        String UserName = CWApplication.getInstance().getUserInfo().UserInfo.Username;

        loginTasks.doLogout(accessToken, UserName, new LoginTasks.IOnLogout() {
            @Override
            public void onSuccess(CC24WebResponse response) {

                // Read once so every later step in this callback works against the same reference,
                // which may already be cleared.
                MainContract.IMainView mainView = view.get();
                if(mainView != null) {
                    mainView.hideLoadingDialog();
                }

                // StatusCode 0 and -16005 show the same toast; any other code, for example 5,
                // shows no toast but still goes through the full sign-out below.
                if(response.StatusCode == 0) {
                    if(mainView != null) mainView.showToastMessage("You successfully signed out!");

                }else if(response.StatusCode == -16005) {
                    if(mainView != null) mainView.showToastMessage("You successfully signed out!");
                }

                // Local session state is torn down whatever StatusCode came back: user info,
                // database, active chats, preferences, the SignalR connection, unknown session IDs
                // and realtime visitor data.
                AppUtils.playSound(_Sounds.operator_logout);
                CWApplication.getInstance().setUserInfo(null);
                localStorage.clearDatabase();
                OthersChatDataController.getInstance().removeActiveChats();

                if(sharedPreferences != null) {
                    sharedPreferences.edit().clear().apply();
                }

                CWApplication.getInstance().getSignalRClient().Stop();
                CWApplication.getInstance().storeUnknownSessionID(new ArrayList<>());
                DataCacheManager.getInstance().resetRealtimeVisitorData();

                // Launched last, so the login screen opens only after all the session state above
                // is cleared.
                if(mainView != null) {
                    mainView.launchLoginScreen();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure nothing is cleared, so the operator stays signed in and only sees the
                // error.
                MainContract.IMainView mainView = view.get();
                if(mainView != null) {
                    mainView.hideLoadingDialog();
                    mainView.showToastMessage(errorMessage);
                }
            }
        });
    }

    public void registerChatView(IChatView view) {
        // Replaces any earlier registration; only one chat view is kept at a time.
        this.chatView = new WeakReference<>(view);
    }

    public void unregisterChatView() {
        // Setting the field itself to null is what makes refresh skip the chat view.
        this.chatView = null;
    }

    public void registerVisitView(IVisitView view) {
        this.visitView = new WeakReference<>(view);
    }

    public void unregisterVisitView() {
        this.visitView = null;
    }

    public void refresh() {
        // The three chat reloads run in this order, and then the visit view reloads.
        if(this.chatView != null) {
            this.chatView.get().loadStartChatData();
            this.chatView.get().refreshOthersChatData();
            this.chatView.get().refreshOperatorsData();
        }

        if(this.visitView != null) {
            this.visitView.get().loadData();
        }
    }

    public void loadOperatorsData() {
        task.loadOperatorData(userInfo.AuthToken, CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {

                // Data is parsed as a JSON array; the TypeToken lets Gson build typed OperatorData
                // entries rather than generic maps.
                String operatorsJson = response.Data;
                Gson operatorGson = new Gson();
                Type operatorType = new TypeToken<ArrayList<OperatorData>>(){}.getType();
                ArrayList<OperatorData> operators = operatorGson.fromJson(operatorsJson, operatorType);
                Log.d(TAG, "onResponse: operators: " + operatorsJson);

                // The parsed list goes straight to local storage; nothing is passed back to the
                // view.
                localStorage.storeOperatorsData(operators);
            }

            @Override
            public void onFailed(String error) {}
        });
    }

    public void loadOperatorMessages(long lastUpdatedTime) {
        OperatorMessageParam param = new OperatorMessageParam();
        // The caller's timestamp travels to the server as LastTextUpdatedTime.
        param.LastTextUpdatedTime = lastUpdatedTime;

        task.loadOperatorMessages(userInfo.AuthToken, param, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {

                String messagesJson = response.Data;
                Log.d(TAG, "onResponse: " + messagesJson);

                // A null or empty Data string skips parsing, so storage is not called for a reply
                // with no messages.
                if(messagesJson != null && !messagesJson.equals("")) {
                    Gson messageGson = new Gson();
                    Type messageType = new TypeToken<ArrayList<OperatorToOperatorMessageDetails>>(){}.getType();
                    ArrayList<OperatorToOperatorMessageDetails> messages = messageGson.fromJson(messagesJson, messageType);
                    localStorage.storeOperatorMessage(messages);
                }
            }

            @Override
            public void onFailed(String error) {
                // Reached on a network failure, a non-200 reply or a non-zero StatusCode.
                MainContract.IMainView mainView = view.get();
                if(mainView != null) {
                    mainView.showToastMessage(error);
                }
            }
        });
    }

}
