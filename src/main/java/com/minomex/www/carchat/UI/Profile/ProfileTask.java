/*
 * Sends profile-related requests to the server through Retrofit and reports each outcome to a
 * callback supplied by the caller. Every method enqueues one call and returns at once, so the
 * result arrives later through onSuccess or onFailed. Three methods go through static methods of
 * UploaderService and RestServices, while profileToServer builds its own Retrofit client for each
 * call. Failures carry only a fixed message, and the cause and HTTP code are dropped.
 */
package com.minomex.www.carchat.UI.Profile;

import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Operator.UploadInformation;
import com.minomex.www.carchat.NetworkServices.ProfileUploader;
import com.minomex.www.carchat.NetworkServices.UploaderService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileTask {

    /**
     * Uploads one multipart file part and hands the parsed CC24WebResponse to the callback.
     */
    public void uploadToServer(MultipartBody.Part file, final IWebCallback callback){
        // Only HTTP 200 with a body counts as success; its Data can still be null, so callers
        // must check it.
        UploaderService.uploadFile(file).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                if(response.code() == 200 && response.body() != null){
                    CC24WebResponse webResponse = response.body();
                    callback.onSuccess(webResponse);
                    return;
                }
                callback.onFailed("Unable to upload");
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                // A network error or a failure to convert the body ends here, with the same
                // message as a bad status code.
                callback.onFailed("Unable to upload");
            }
        });
    }

    /**
     * Sends the profile image's file name to the upload server as a two-string list and passes the
     * raw string reply to the callback. The first string is the JSON of an UploadInformation whose
     * Url holds the auth key, and the second is the name with a .jpeg suffix.
     */
    public void profileToServer(String authKey, final String fileName, final ProfileContract$IProfileToServerCallback callback){
        // The server root can be set through the carchat.server system property. The trailing
        // slash is appended because Retrofit rejects a base URL whose path does not end in one.
        String baseUrl = System.getProperty("carchat.server", "https://static.uploads.example") + "/";

        final ArrayList<String> filePathList = new ArrayList<>();
        UploadInformation uploadInformation = new UploadInformation();
        uploadInformation.ServerName = "ServicesPro";
        uploadInformation.Url = authKey;

        String json = new Gson().toJson(uploadInformation);
        // For fileName "123" this gives "123.jpeg", so fileName should come without an extension.
        String profileFileName = fileName+".jpeg";

        // The list keeps the JSON descriptor at index 0 and the file name at index 1.
        filePathList.add(json);
        filePathList.add(profileFileName);

        // A new Retrofit instance with a Gson converter is built on every call, so a changed
        // carchat.server value takes effect on the next upload.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ProfileUploader uploader = retrofit.create(ProfileUploader.class);
        Call<String> call = uploader.uploadProfileImage(filePathList);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 200 with a null body, or any other code, is reported as a failure.
                if(response.code() == 200 && response.body() != null){
                    String reply = response.body();
                    callback.onSuccess(reply);
                    return;
                }
                callback.onFailed("Unable to upload");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailed("Unable to upload");
            }
        });


    }

    /**
     * Sends the new image name to the server as a one-element list. Status 200 alone counts as
     * success, so the body passed on to the callback may be null.
     */
    public void updateProfileName(String authKey, String fileName, final IWebCallback callback){
        List<String> sendList = new ArrayList<>();
        sendList.add(fileName);

        RestServices.uploadProfileImageNameV2(authKey, sendList).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                if(response.code() == 200){
                    CC24WebResponse webResponse = response.body();
                    callback.onSuccess(webResponse);
                    return;
                }
                callback.onFailed("Unable to upload");
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Unable to upload");
            }
        });
    }

    /**
     * Sends the integer status for the operator. The callback receives whatever body Retrofit
     * produced, and only a transport or conversion failure reaches onFailed.
     */
    public void changeOperatorStatus(String authKey, int iStatus, final IWebCallback callback){

        RestServices.changeOperatorStatus(authKey, iStatus).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse webResponse = response.body();
                callback.onSuccess(webResponse);
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Unable to change status");
            }
        });
    }
}
