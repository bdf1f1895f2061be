/*
 * Declares two realtime-visitor endpoints, both returning CC24WebResponse: a GET keyed only by the
 * auth token, and a POST that also sends a list of strings as the request body.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VisitorAPI {

    @GET("CC24VisitorService/json/Mobile/RealTime/Visitor/{authToken}")
    Call<CC24WebResponse> getRealtimeVisitorsData(@Path("authToken") String authToken);

    @POST("CC24VisitorService/json/Mobile/RealTime/Visitor/Data/{authToken}")
    Call<CC24WebResponse> getRealtimeVisitors(@Path("authToken") String authToken,
                                              @Body ArrayList<String> body);
}
