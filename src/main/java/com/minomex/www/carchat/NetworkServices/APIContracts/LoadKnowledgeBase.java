/*
 * Loads the knowledge base for a target subscriber through UserServices and passes the result to a
 * listener. The constructor builds the proxy from the shared Retrofit instance. loadKnowledgeBase
 * queues a GET and answers with either the response or one fixed error message.
 */
package com.minomex.www.carchat.NetworkServices.APIContracts;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.NetworkServices.RetrofitAPI;
import com.minomex.www.carchat.NetworkServices.UserServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoadKnowledgeBase {
    private Retrofit retrofit;
    private UserServices userServices;

    public LoadKnowledgeBase() {
        this.retrofit = RetrofitAPI.getInstance().getRetrofit();
        this.userServices = retrofit.create(UserServices.class);
    }

    public void loadKnowledgeBase(String token, String targetSubscriberId, final IOnLoadKnowledgeData callback) {
        // The fixed last-update literal travels as the final path segment, unlike the canned-data
        // call, which sends it as the body.
        Call<CC24WebResponse> crmResponse = userServices.getAllKBData(token,
                targetSubscriberId, "01-01-2010");
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse responseData = response.body();
                // Success needs both a parsed body and a non-null Data. A non-2xx reply has no
                // body and lands in onFailure, the same as a transport error.
                if (responseData != null && responseData.Data != null)
                    callback.onSuccess(responseData);
                else
                    callback.onFailure("Error loading knowledge base data");
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailure("Error loading knowledge base data");
            }
        });
    }

    public interface IOnLoadKnowledgeData {
        void onSuccess(CC24WebResponse response);
        void onFailure(String message);
    }
}
