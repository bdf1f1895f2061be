/*
 * Pass and fail callbacks for the three ordered profile-picture steps: server upload, uploader
 * call, and REST name update.
 */
package com.minomex.www.carchat.CoreP.Profile;

public interface IPUploader {
    void onProfileToServerPass(String url);

    void onProfileToServerFail(String msg);

    void onProfileToUploaderPass(String url);

    void onProfileToUploaderFail(String msg);

    void onProfileRestPass(String msg);

    void onProfileRestFail(String msg);
}
