/*
 * Drives a three-step profile-picture change by chaining ProfileTask calls: uploadProfile sends
 * the file, and each pass callback starts the next step (the uploader call, then the name update).
 * Any fail callback hides progress and shows an error. The view is told about progress at each
 * step. The URL from the first step is kept in imageURL so the final success can refresh the image
 * with it.
 */
package com.minomex.www.carchat.CoreP.Profile;

import android.content.Context;
import android.net.Uri;

import com.minomex.www.carchat.CoreP.Profile.ProfileTask.ProfileTask;
import com.minomex.www.carchat.Utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ProfilePresenter implements IPUploader {

    private ProfileTask task;
    /**
     * Held weakly so a pending network callback does not keep the view alive; every callback
     * checks it for null before use.
     */
    private WeakReference<IProfileView> view;
    private Context context;
    private String imageURL;

    public ProfilePresenter(IProfileView view, Context context) {
        this.view = new WeakReference<>(view);
        task = new ProfileTask();
        this.context = context;
    }

    public void uploadProfile(Uri uri) {
        File file = FileUtils.getFile(context, uri);

        task.uploadToServer(file, uri, this, context);

        view.get().showProfilePicUploadingProgress("Uploading to server...");
    }

    @Override
    public void onProfileToServerPass(String url) {
        // Step two is started before imageURL is stored; the field is read only later, in
        // onProfileRestPass, after step three returns.
        task.profileToServer(url, this);
        imageURL = url;

        IProfileView v = view.get();
        if (v == null) return;
        v.showProfilePicUploadingProgress("Setting up profile...");
    }

    @Override
    public void onProfileToServerFail(String msg) {
        IProfileView v = view.get();
        if (v == null) return;
        v.hideProgress();
        v.showMessage("Unable to upload");
    }

    @Override
    public void onProfileToUploaderPass(String url) {
        // file name is the part after the last slash
        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        // For a URL ending /img/user.jpeg the name passed to step three is user.jpeg; with no
        // slash, lastIndexOf gives -1 and the whole URL is used.
        task.updateProfileName(this, fileName);

        IProfileView v = view.get();
        if (v == null) return;
        v.showProfilePicUploadingProgress("Almost done...");
        // The image is refreshed with the uploader's URL and progress is hidden here, before step
        // three finishes; onProfileRestPass refreshes again with the step-one URL.
        v.refreshImage(url);
        v.hideProgress();
    }

    @Override
    public void onProfileToUploaderFail(String msg) {
        IProfileView v = view.get();
        if (v == null) return;
        v.hideProgress();
        v.showMessage("Unable to upload");
    }

    @Override
    public void onProfileRestPass(String msg) {
        IProfileView v = view.get();
        if (v == null) return;
        v.hideProgress();
        v.showMessage("Profile picture changed");
        v.refreshImage(imageURL);
    }

    @Override
    public void onProfileRestFail(String msg) {
        IProfileView v = view.get();
        if (v == null) return;
        v.hideProgress();
        v.showMessage("Unable to upload");
    }
}
