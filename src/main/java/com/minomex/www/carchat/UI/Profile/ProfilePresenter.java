/*
 * Runs the profile screen's server work: uploading a new avatar in three chained steps, and
 * changing the operator's presence status. Each step calls ProfileTask with a callback and shows
 * progress text on the view. On success it updates the user info from CWApplication and persists
 * it through UserStorage. An upload runs uploadToServer, then profileToServer, then
 * updateProfileName; each step starts only from the previous one's success, and the dialog closes
 * at whichever step fails or at the end. The view is held through a WeakReference, so this
 * reference alone does not keep the activity alive.
 */
package com.minomex.www.carchat.UI.Profile;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfilePresenter {

    private static final String TAG = "ProfilePresenter";

    private WeakReference<ProfileContract$IProfileView> view;

    private ProfileTask profileTask;

    private ChatStorageHelper chatStorageHelper;
    private UserStorage userStorage;
    private Context context;

    /**
     * The context is used only to resolve a picked image's URI into a file.
     */
    public ProfilePresenter(ProfileContract$IProfileView view, Context context, UserStorage userStorage, ChatStorageHelper chatStorageHelper) {
        this.view = new WeakReference<>(view);
        this.profileTask = new ProfileTask();
        this.chatStorageHelper = chatStorageHelper;
        this.userStorage = userStorage;
        this.context = context;
    }

    public void uploadProfile(Uri fileUri){

        // The part is built before the progress dialog shows; FileUtils must resolve the URI here
        // as it did in the activity.
        final MultipartBody.Part multiPartBody = prepareFilePart("photo", fileUri, context);
        view.get().showLoadingProgress("Uploading to server...");

        profileTask.uploadToServer(multiPartBody, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {

                // Data carries the uploaded image's URL, possibly wrapped in double quotes, which
                // are stripped before the next step.
                String imageURL = response.Data;

                // A null or empty URL counts as failure and ends the chain here.
                if (imageURL != null && !imageURL.equals("")) {
                    onProfileToServerPass(imageURL.replace("\"", ""));
                } else {
                    view.get().hideProgress();
                    view.get().showMessage("Unable to upload");
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                view.get().hideProgress();
                view.get().showMessage(errorMessage);
            }
        });

    }

    /**
     * Wraps the file as a multipart form part under partName with the file's own name, labelled
     * image/jpeg whatever type was picked.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri, Context context) {
        // use the FileUtils to get the actual file by uri
        File file = FileUtils.getFile(context, fileUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpeg"), file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Second step: registers the uploaded path against the current username, and the URL it
     * returns feeds the final step.
     */
    private void onProfileToServerPass(final String urlPath) {
        view.get().showLoadingProgress("Setting up profile...");
        profileTask.profileToServer(urlPath,
                CWApplication.getInstance().getUserInfo().UserInfo.Username,
                new ProfileContract$IProfileToServerCallback() {
                    @Override
                    public void onSuccess(String url) {
                        onProfileToUploaderPass(url);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        view.get().hideProgress();
                        view.get().showMessage(errorMessage);
                    }
                });
    }


    /**
     * Final step: saves the new image URL locally, then reports the image's file name to the
     * server.
     */
    private void onProfileToUploaderPass(final String url) {
        view.get().showLoadingProgress("Almost done...");
        // The name is the text after the last slash, so .../photos/abc.jpg gives abc.jpg. With no
        // slash, lastIndexOf gives -1 and the whole URL is used.
        String username = url.substring( url.lastIndexOf('/')+1, url.length());

        Log.d(TAG, "onProfileToUploaderPass: URL: "+url);

        UserInfo userInfo = CWApplication.getInstance().getUserInfo();
        // The URL is stored before the server call below, so it stays saved even if that call
        // fails.
        userInfo.UserInfo.ImageURL = url;

        // Store the new profile picture locally
        userStorage.storeUserInfo(userInfo);

        // Update profile picture name to server
        profileTask.updateProfileName(userStorage.getAuthToken(), username, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                view.get().hideProgress();
                // Here a StatusCode of 0 means success, unlike the status change below, which
                // expects 1.
                if (response != null && response.StatusCode == 0) {
                    view.get().showMessage("Profile picture changed");
                    view.get().refreshImage(url);
                } else {
                    view.get().showMessage("Unable to upload");
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                view.get().hideProgress();
                view.get().showMessage("Unable to upload");
            }
        });

    }

    /**
     * id is both the status value sent to the server and an index into _XmppSatus.values() for the
     * description and the stored status.
     */
    public void changeOperatorStatus(int id) {
        final String description = _XmppSatus.values()[id].getDescription();
        view.get().showLoadingProgress("Changing status to "+description+"...");
        // Progress hides on any response, and the sheet is dismissed on every path. The activity
        // then reruns onResume and redraws the radio group from the stored status.
        profileTask.changeOperatorStatus(userStorage.getAuthToken(), id, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                view.get().hideProgress();
                if (response != null) {
                    // Only StatusCode 1 counts as success. The new status is then saved both to
                    // storage and to CWApplication before any chat is touched.
                    if (response.StatusCode == 1) {

                        _XmppSatus xmpStatus = _XmppSatus.values()[id];

                        UserInfo userInfo = CWApplication.getInstance().getUserInfo();
                        userInfo.UserInfo.XmppStatus = xmpStatus;

                        userStorage.storeUserInfo(userInfo);

                        CWApplication.getInstance().setUserInfo(userInfo);

                        // Going offline ends all live chats that are not taken over
                        if (userInfo.UserInfo.XmppStatus == _XmppSatus.Offline) {
                            List<ReadyToChat> readyToChats = chatStorageHelper.getAllStartChat();

                            for (ReadyToChat readyToChat : readyToChats) {
                                _ChatStatus chatStatus = chatStorageHelper.getChatStatus(readyToChat.chatId);
                                // Only chats whose stored status is InChat change; each is set to
                                // Ended and its notification messages are cleared.
                                if (chatStatus == _ChatStatus.InChat &&
                                        !chatStorageHelper.getConferenceMode(readyToChat.chatId).equals(_ConferenceMode.TakeOver.toString())) {

                                    Log.d(TAG, "onResponse: ---cs: ended");
                                    chatStorageHelper.setChatStatus(readyToChat.chatId, _ChatStatus.Ended);

                                    chatStorageHelper.clearNotificationMessage(readyToChat.chatId);
                                }
                            }
                        }

                        // The confirmation text uses the status description, the same text shown
                        // in the progress message.
                        view.get().showMessage("You are " + xmpStatus.getDescription());
                    } else {
                        view.get().showMessage("Unable to change status");
                    }
                } else {
                    view.get().showMessage("Unable to change status");
                }
                view.get().dismissSheet();
            }

            @Override
            public void onFailed(String errorMessage) {
                view.get().hideProgress();
                view.get().showMessage("Unable to change status");

                view.get().dismissSheet();
            }
        });
    }
}
