/*
 * Retrofit multipart upload: it posts one file part to FileUploader.aspx under the base URL and
 * parses the reply into CC24WebResponse.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploader {
    @Multipart
    @POST("FileUploader.aspx")
    Call<CC24WebResponse>uploadFile(@Part MultipartBody.Part file);
}
