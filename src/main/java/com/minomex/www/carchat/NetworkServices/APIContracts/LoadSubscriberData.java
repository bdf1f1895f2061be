/*
 * Fetches subscriber data and user rights through UserServices, and both report to the same
 * listener type. The constructor builds the proxy from the shared Retrofit instance. Each load
 * method queues one request and calls onSuccess with any parsed body, otherwise onFailure with one
 * shared message.
 */
package com.minomex.www.carchat.NetworkServices.APIContracts;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.NetworkServices.RetrofitAPI;
import com.minomex.www.carchat.NetworkServices.UserServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoadSubscriberData {
    private Retrofit retrofit;
    private UserServices userServices;

    public LoadSubscriberData() {
        this.retrofit = RetrofitAPI.getInstance().getRetrofit();
        this.userServices = retrofit.create(UserServices.class);
    }

    public void loadSubscriberData(String token, final IOnLoadSubscriberData callback) {
        // The mode and last-update path segments are fixed literals here, so only the token
        // changes from call to call.
        Call<CC24WebResponse> crmResponse = userServices.getSubscriberData("0", "01-01-2010", token);
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse responseData = response.body();
                // Any parsed body counts as success, leaving Data and the status for the listener
                // to check. A non-2xx reply has no body and so fails.
                if (responseData != null)
                    callback.onSuccess(responseData);
                else
                    callback.onFailure("Error loading subscriber data");
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailure("Error loading subscriber data");
            }
        });
    }

    //For User rights
    public void loadUserRights(String token, final IOnLoadSubscriberData callback) {
        // Reuses IOnLoadSubscriberData and the subscriber-data error text, so a listener cannot
        // tell from the message which of the two loads failed.
        Call<CC24WebResponse> crmResponse = userServices.getUserRights(token);
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse responseData = response.body();
                if (responseData != null)
                    callback.onSuccess(responseData);
                else
                    callback.onFailure("Error loading subscriber data");
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailure("Error loading subscriber data");
            }
        });
    }

    public interface IOnLoadSubscriberData {
        void onSuccess(CC24WebResponse response);
        void onFailure(String message);
    }
}
