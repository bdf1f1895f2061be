/*
 * Declares the Retrofit endpoints for user, subscriber and presence services. Retrofit turns each
 * method into a Call for its path relative to the Retrofit base URL. Every method returns
 * CC24WebResponse, and the auth token always travels as a path segment.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserServices {
    @GET("CC24UserService/json/Mobile/User/Rights/{authToken}")
    Call<CC24WebResponse> getUserRights(@Path("authToken") String authToken);

    @GET("CC24SubscriberService/json/Mobile/Init/Subscribers/Cache/{dataRequestMode}/{lastUpdateAt}/{authToken}")
    Call<CC24WebResponse> getSubscriberData(@Path("dataRequestMode") String dataRequestMode,
                                            @Path("lastUpdateAt") String lastUpdateAt,
                                            @Path("authToken") String authToken);

    /**
     * This is a POST with the last-update value as the body rather than a path segment, so its
     * wire form depends on the Retrofit converter.
     */
    @POST("CC24SubscriberService/json/Mobile/Canned/All/{authToken}/{targetSubscriberId}")
    Call<CC24WebResponse> getCannedData(@Path("authToken") String authToken,
                       @Path("targetSubscriberId") String targetSubscriberId,
                       @Body String lastUpdateAt);

    @GET("CC24SubscriberService/json/Mobile/KnowledgeBase/All/{authToken}/{targetSubscriberId}/{lastUpdatedAt}")
    Call<CC24WebResponse> getAllKBData(@Path("authToken") String authToken,
                                            @Path("targetSubscriberId") String targetSubscriberId,
                                            @Path("lastUpdatedAt") String lastUpdatedAt);

    @GET("CC24UserService/json/SubscriberId/V2/{authToken}")
    Call<CC24WebResponse> validateAuthToken_V2(@Path("authToken") String token);

    @GET("CC24UserService/json/Get/All/User/{subscriberID}/{authToken}")
    Call<CC24WebResponse> getOperatorsList(@Path("authToken") String token,
                                          @Path("subscriberID") String subscriberId);

    @POST("CC24UserService/json/User/Auto/Presence/Search/{authToken}")
    Call<CC24WebResponse> searchOnlineScheduleInfo(@Path("authToken") String token,
                                                   @Body ArrayList<String> body);

    /**
     * The int operation is written into the path as its decimal string.
     */
    @POST("CC24UserService/json/User/Auto/Presence/Set/{operation}/{authToken}")
    Call<CC24WebResponse> storeOnlineScheduleInfo(@Path("operation") int operation,
                                                  @Path("authToken") String token,
                                                  @Body ArrayList<String> body);
    @GET("CC24ChatService/json/Mobile/Xmpp/status/{authToken}/{presence}")
    Call<CC24WebResponse> changeOperatorStatus(@Path("authToken") String authToken,
                                               @Path("presence") String presence);
}
