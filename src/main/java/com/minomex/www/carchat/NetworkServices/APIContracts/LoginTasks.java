/*
 * Sends login, force-login and logout requests through LoginAPI and maps each reply onto a
 * listener. Both login methods post the same MobileLogin through loginCall and map replies the
 * same way. Any HTTP reply becomes onSuccess, with a synthetic response carrying the status code
 * when it is not 200, and only transport errors reach onFailure. Logout is stricter and treats
 * anything but a 200 with a body as failure.
 */
package com.minomex.www.carchat.NetworkServices.APIContracts;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.MobileLogin;
import com.minomex.www.carchat.NetworkServices.LoginAPI;
import com.minomex.www.carchat.NetworkServices.RetrofitAPI;
import com.minomex.www.carchat.Utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginTasks {
    private Retrofit retrofit;
    private LoginAPI loginAPI;

    public LoginTasks() {
        this.retrofit = RetrofitAPI.getInstance().getRetrofit();
        this.loginAPI = retrofit.create(LoginAPI.class);
    }

    public void doLogin(MobileLogin login, final IOnDoLogin callback) {
        Call<CC24WebResponse> crmResponse = loginAPI.loginCall(login);
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse responseData;
                // raw().code() is the HTTP status of the underlying OkHttp response, the same
                // value response.code() returns.
                int statusCode = response.raw().code();
                if (statusCode == 200) {
                    // On 200 the parsed body is passed through as is, so the listener may get null
                    // if the converter produced no body.
                    responseData = response.body();
                } else {
                    // For any other status, such as 401, a fresh CC24WebResponse with StatusCode
                    // 401 is built. The listener can then branch on the code rather than on a
                    // message.
                    responseData = new CC24WebResponse();
                    responseData.StatusCode = statusCode;
                }

                callback.onSuccess(responseData);
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                // Transport errors such as timeouts end here. The exception's own message is shown
                // when it has text; otherwise a fixed timeout prompt is used.
                String message = t.getMessage();
                if (!AppUtils.isStringNullOrEmpty(message))
                    callback.onFailure(message);
                else
                    callback.onFailure("Request timeout\nPlease try again later");
            }
        });
    }

    public void doForceLogin(MobileLogin login, final IOnForceLogin callback) {
        // Same request and same reply mapping as doLogin; only the listener type differs.
        Call<CC24WebResponse> crmResponse = loginAPI.loginCall(login);
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse responseData;
                int statusCode = response.raw().code();
                if (statusCode == 200) {
                    responseData = response.body();
                    callback.onSuccess(responseData);
                } else {
                    responseData = new CC24WebResponse();
                    responseData.StatusCode = statusCode;
                    callback.onSuccess(responseData);
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                String message = t.getMessage();
                if (!AppUtils.isStringNullOrEmpty(message))
                    callback.onFailure(message);
                else
                    callback.onFailure("Request timeout\nPlease try again later");
            }
        });
    }

    public void doLogout(String token, String subscriberId, final IOnLogout callback) {
        // LoginAPI.logout takes the subscriber id first, the reverse of this method's parameter
        // order.
        Call<CC24WebResponse> crmResponse = loginAPI.logout(subscriberId, token);
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // Success requires status 200 and a parsed body. Every other case, including a
                // transport failure, gives the same retry message.
                if (response.code() == 200) {
                    CC24WebResponse responseData = response.body();
                    if (responseData != null)
                        callback.onSuccess(responseData);
                    else
                        callback.onFailure("Please try again later");
                } else
                    callback.onFailure("Please try again later");
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailure("Please try again later");
            }
        });
    }

    public interface IOnDoLogin {
        void onSuccess(CC24WebResponse response);
        void onFailure(String message);
    }

    public interface IOnForceLogin {
        void onSuccess(CC24WebResponse response);
        void onFailure(String message);
    }

    public interface IOnLogout {
        void onSuccess(CC24WebResponse response);
        void onFailure(String message);
    }
}
