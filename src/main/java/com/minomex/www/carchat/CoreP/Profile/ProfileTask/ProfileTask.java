/*
 * Performs the three network steps of a profile-picture change, each run asynchronously through
 * Retrofit enqueue and each reporting to an IPUploader with exactly one pass or one fail call.
 * uploadToServer posts the file as multipart and yields a URL. profileToServer posts that URL and
 * a username-based file name to a separately built Retrofit client and yields another URL.
 * updateProfileName posts the file name with the auth token. The caller chains the steps from the
 * callbacks, and every error path reports the same Unable to upload text.
 */
package com.minomex.www.carchat.CoreP.Profile.ProfileTask;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.minomex.www.carchat.CoreP.Profile.IPUploader;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Operator.UploadInformation;
import com.minomex.www.carchat.NetworkServices.ProfileUploader;
import com.minomex.www.carchat.NetworkServices.UploaderService;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileTask {
    private static String SERVER_RVCHAT = "RvChat";
    /**
     * Retrofit requires a base URL ending in '/', hence the appended slash; the host can be
     * overridden by the carchat.server system property.
     */
    private static String BASE_URL_RVCHAT = System.getProperty("carchat.server", "https://static.uploads.example") + "/";

    public void uploadToServer(File file, Uri uri, IPUploader profileUploader, Context context) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        Call<CC24WebResponse> resultCall = UploaderService.uploadFile(body);

        resultCall.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(@NonNull Call<CC24WebResponse> call, @NonNull Response<CC24WebResponse> response) {
                // Only status 200 counts; any other code, including other 2xx codes, goes to the
                // fail callback.
                if (response.code() == 200) {
                    // An empty 200 response, with no body or no Data field, is reported as a
                    // failure.
                    CC24WebResponse result = response.body();
                    String profilePicUrl = result != null ? result.Data : null;

                    if (profilePicUrl != null && !profilePicUrl.equals("")) {
                        profileUploader.onProfileToServerPass(profilePicUrl.replace("\"", ""));
                    } else {
                        profileUploader.onProfileToServerFail("Unable to upload");
                    }
                } else {
                    profileUploader.onProfileToServerFail("Unable to upload");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CC24WebResponse> call, @NonNull Throwable t) {
                profileUploader.onProfileToServerFail("Unable to upload");
            }
        });
    }

    public void profileToServer(String url, final IPUploader profileUploader) {
        // The request body is a two-item list: first the JSON of an UploadInformation carrying
        // server name RvChat and the URL, then the file name.
        List<String> jsonList = new ArrayList<>();
        UploadInformation info = new UploadInformation();
        info.ServerName = SERVER_RVCHAT;
        info.Url = url;
        Gson gson = new Gson();
        String uploadData = (gson.toJson(info));
        // File name is the stored username plus .jpeg, so for username u it is u.jpeg; this needs
        // stored user info to be present.
        String fileName = CWApplication.getInstance().getStorageManager().getUserInfo().UserInfo.Username + ".jpeg";

        jsonList.add(uploadData);
        jsonList.add(fileName);

        // A new Retrofit client is built on every call, against BASE_URL_RVCHAT with a Gson
        // converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL_RVCHAT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ProfileUploader profileUploaderService = retrofit.create(ProfileUploader.class);
        // The response body, a plain String, is the final image URL that onProfileToUploaderPass
        // receives.
        Call<String> imageURL = profileUploaderService.uploadProfileImage(jsonList);

        imageURL.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.code() == 200 && response.body() != null) {
                    // A null body is reported as a failure, since onProfileToUploaderPass calls
                    // methods on it.
                    profileUploader.onProfileToUploaderPass(response.body());
                } else {
                    profileUploader.onProfileToUploaderFail("Unable to upload");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                profileUploader.onProfileToUploaderFail("Unable to upload");
            }
        });
    }

    public void updateProfileName(final IPUploader profileUploader, String fileName) {
        // The auth token comes from stored data and is sent with a one-item list holding the file
        // name.
        String token = CWApplication.getInstance().getStorageManager().getAuthToken();

        List<String> profile = new ArrayList<>();
        profile.add(fileName);

        Call<CC24WebResponse> resultCall = RestServices.uploadProfileImageNameV2(token, profile);

        resultCall.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(@NonNull Call<CC24WebResponse> call, @NonNull Response<CC24WebResponse> response) {
                // Pass needs all three: status 200, a body, and StatusCode 0; for example a 200
                // reply with StatusCode 1 reports a failure.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().StatusCode == 0) {
                            profileUploader.onProfileRestPass("Success");
                        } else {
                            profileUploader.onProfileRestFail("Unable to upload");
                        }
                    } else {
                        profileUploader.onProfileRestFail("Unable to upload");
                    }
                } else {
                    profileUploader.onProfileRestFail("Unable to upload");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CC24WebResponse> call, @NonNull Throwable t) {
                // Network errors and conversion failures land here and are reported the same way
                // as a rejected reply.
                profileUploader.onProfileRestFail("Unable to upload");
            }
        });
    }
}
