/*
 * Retrofit login calls. loginCall posts a MobileLogin as a JSON body. logout puts the user name
 * and token into URL-encoded path segments. Both reply with CC24WebResponse.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.MobileLogin;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginAPI {


    @POST("CC24UserService/json/Mobile/Login/")
    Call<CC24WebResponse>loginCall(@Body MobileLogin loginObj);

    @POST("CC24UserService/json/User/Logout/{userName}/{authToken}")
    Call<CC24WebResponse>logout(@Path("userName") String username,@Path("authToken") String auth);
}
