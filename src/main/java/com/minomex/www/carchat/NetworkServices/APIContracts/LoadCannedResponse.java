/*
 * Loads canned responses for a target subscriber through UserServices and hands the outcome to a
 * listener. The constructor builds the service proxy from the shared Retrofit instance.
 * loadCannedResponsedData queues a POST and reports either the full response or a fixed error
 * text.
 */
package com.minomex.www.carchat.NetworkServices.APIContracts;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.NetworkServices.RetrofitAPI;
import com.minomex.www.carchat.NetworkServices.UserServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoadCannedResponse {

    private Retrofit retrofit;
    private UserServices userServices;

    public LoadCannedResponse() {
        this.retrofit = RetrofitAPI.getInstance().getRetrofit();
        this.userServices = retrofit.create(UserServices.class);
    }

    public void loadCannedResponsedData(String token, String targetSubscriberId, final IOnCannedResponseLoad callback) {
        // The last-update value is a fixed literal sent as the request body, so every call sends
        // the same value whatever was loaded before.
        Call<CC24WebResponse> crmResponse = userServices.getCannedData(token, targetSubscriberId, "01-01-2010");
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse responseData = response.body();
                // There is no status check here. A non-2xx reply leaves body() null and fails, and
                // a parsed body without Data fails too.
                if (responseData != null && responseData.Data != null)
                    callback.onSuccess(responseData);
                else
                    callback.onFailure("Error loading canned data");
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailure("Error loading canned data");
            }
        });
    }

    public interface IOnCannedResponseLoad  {
        void onSuccess(CC24WebResponse response);
        void onFailure(String message);
    }
}
