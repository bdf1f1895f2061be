/*
 * Retrofit calls for knowledge base and canned data, each addressed by the token and the target
 * subscriber id in the path. getKBByID adds a knowledge id segment and uses GET with no body.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestClient {

    @GET("CC24SubscriberService/json/Mobile/KnowledgeBase/Individual/{authToken}/{targetSubscriberId}/{KnowledgeId}")
     Call<CC24WebResponse> getKBByID(@Path("authToken") String authToken, @Path("targetSubscriberId") String targetSubscriberID, @Path("KnowledgeId") String knowledgeID);

    /**
     * Gson writes the ip String body as a quoted JSON string, and getCannedData sends it the same
     * way.
     */
    @POST("CC24SubscriberService/json/Mobile/KnowledgeBase/All/{authToken}/{targetSubscriberId}")
     Call<CC24WebResponse> getAllKBData(@Path("authToken") String authToken, @Path("targetSubscriberId") String targetSubscriberID,@Body String ip);


    @POST("CC24SubscriberService/json/Mobile/Canned/All/{authToken}/{targetSubscriberId}")
     Call<CC24WebResponse> getCannedData(@Path("authToken") String authToken, @Path("targetSubscriberId") String targetSubscriberID,@Body String ip);


}
