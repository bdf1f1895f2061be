/*
 * Two image upload calls. uploadProfileImage posts the string list as a JSON array with an
 * explicit JSON content type, and Gson parses the reply into a String. uploadProfileImageNameV2
 * posts a list to a token-addressed path and returns CC24WebResponse.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ProfileUploader {

    @Headers("Content-Type: application/json")
    @POST("UploaderService/api/Upload/UploadImageForMobile/")
    Call<String>uploadProfileImage(@Body List<String>base64);


    @POST("CC24UserService/json/Mobile/Update/Image/Operator/{authToken}")
    Call<CC24WebResponse>uploadProfileImageNameV2(@Path("authToken") String authToken,@Body List<String>base64);
}
