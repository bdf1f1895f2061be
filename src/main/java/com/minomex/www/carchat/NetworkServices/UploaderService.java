/*
 * Static holder. At class load it builds a Retrofit from RetrofitAPI and then the FileUploader
 * proxy, in that order. uploadFile returns an unexecuted Call from that shared proxy.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class UploaderService {
    private static Retrofit retrofit = RetrofitAPI.getInstance().getRetrofit();
    private static FileUploader fileUploader = retrofit.create(FileUploader.class);
    public static Call<CC24WebResponse> uploadFile(MultipartBody.Part file) {
        return fileUploader.uploadFile(file);
    }
}
