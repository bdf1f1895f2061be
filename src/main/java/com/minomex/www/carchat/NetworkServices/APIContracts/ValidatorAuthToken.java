/*
 * Checks an auth token against the user service and always reports an HTTP reply as success.
 * validateAuthToken queues the V2 request through the UserServices proxy built in the constructor,
 * and only a transport failure reaches onFailure.
 */
package com.minomex.www.carchat.NetworkServices.APIContracts;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.NetworkServices.RetrofitAPI;
import com.minomex.www.carchat.NetworkServices.UserServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ValidatorAuthToken {
    private Retrofit retrofit;
    private UserServices userServices;

    public ValidatorAuthToken() {
        this.retrofit = RetrofitAPI.getInstance().getRetrofit();
        this.userServices = retrofit.create(UserServices.class);
    }

    public void validateAuthToken(String authToken, final IOnValidateAuth callback) {

        Call<CC24WebResponse> crmResponse = userServices.validateAuthToken_V2(authToken);
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                CC24WebResponse responseData = response.body();
                // Retrofit leaves body() null for non-2xx replies. A 401 reply therefore arrives
                // as a synthetic response whose StatusCode is 401, so listeners must branch on
                // StatusCode rather than on which callback fired.
                if (responseData != null) {
                    callback.onSuccess(responseData);
                } else {
                    responseData = new CC24WebResponse();
                    responseData.StatusCode = response.code();
                    callback.onSuccess(responseData);
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                // Transport errors drop the exception's message, unlike the login calls, which
                // show it when present.
                callback.onFailure("Please try again later");
            }
        });
    }

    public interface IOnValidateAuth {
        void onSuccess(CC24WebResponse response);
        void onFailure(String message);
    }
}
