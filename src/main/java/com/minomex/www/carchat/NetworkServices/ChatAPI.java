/*
 * Retrofit service for chat operations. Each method builds an unexecuted Call, which the caller
 * must execute or enqueue, and its relative path is resolved against the base URL. Retrofit fills
 * path placeholders from the @Path arguments and URL-encodes them. The Gson converter turns each
 * @Body into JSON, and every reply is parsed into CC24WebResponse. Every method takes the auth
 * token as a path segment, not as a header.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.MobileSearchParam;
import com.minomex.www.carchat.Models.Chat.OperatorMessageParam;
import com.minomex.www.carchat.Models.TransferChatRequestParam;
import com.minomex.www.carchat.Models.VObject;
import com.minomex.www.carchat.UI.ChatSearch.ChatSearchParam;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ChatAPI {

    @GET("CC24ChatService/json/Mobile/historicalChat/{chatId}/{authToken}/{subscriberId}")
     Call<CC24WebResponse> getHistoricalChat(@Path("chatId") String chatId, @Path("authToken") String authToken, @Path("subscriberId") String targetSubscriberID);

    /**
     * userType and language are ints written into the path as decimal text, so 2 and 13 give
     * .../2/13.
     */
    @GET("CC24SiteService/json/Mobile/Change/ChatParticipant/Language/{authToken}/{ChatID}/{userType}/{language}")
     Call<CC24WebResponse> changeLanguage(@Path("authToken") String authToken, @Path("ChatID") String chatId, @Path("userType") int userType, @Path("language") int language);

    /**
     * The boolean becomes the path segment "true" or "false".
     */
    @GET("CC24SiteService/json/Mobile/Enable/Translation/{authToken}/{ChatID}/{isEnable}")
     Call<CC24WebResponse> setTranslationState(@Path("authToken") String authToken, @Path("ChatID") String chatId, @Path("isEnable") boolean isEnable);

    /**
     * The id list is sent as a JSON array, for example ["a","b"].
     */
    @POST("CC24ChatService/json/Chat/Moile/Typing/Status/{authToken}")
     Call<CC24WebResponse> setTypingStatus(@Path("authToken") String authToken, @Body ArrayList<String> chatId);

    /**
     * startChat and endChat post the map as a JSON object of string pairs; an empty map sends {}.
     */
    @POST("CC24ChatService/json/Mobile/Chat/Start/{chatId}/{authToken}")
     Call<CC24WebResponse> startChat(@Path("chatId") String chatId, @Path("authToken") String authToken,@Body HashMap<String, String> params);

    @POST("CC24ChatService/json/Mobile/Chat/End/{chatId}/{authToken}")
     Call<CC24WebResponse> endChat(@Path("chatId") String chatId, @Path("authToken") String authToken,@Body HashMap<String, String > params);

    /**
     * Gson writes a String body as a quoted JSON string, so the id abc goes out as "abc" with the
     * quotes.
     */
    @POST("CC24ChatService/json/Mobile/Chat/Type/Update/{authToken}")
     Call<CC24WebResponse> updateChatType(@Path("authToken") String authToken,@Body String chatId);
    /**
     * Posts TransferChatRequestParam, serialised field by field by Gson.
     */
    @POST("CC24ChatService/json/Chat/Transfer/V2/{authToken}")
    Call<CC24WebResponse> transferChatRequest(@Path("authToken") String authToken,@Body TransferChatRequestParam requestParam);

    /**
     * The array goes out as a JSON array of strings.
     */
    @POST("CC24ChatService/json/Mobile/blockvisitor/{authToken}")
     Call<CC24WebResponse> blockVisitor(@Path("authToken") String authToken,@Body String[] ipAddress);

    /**
     * GET request that carries only the token and no body.
     */
    @GET("CC24ChatService/json/Mobile/Active/Chat/V2/{authToken}")
     Call<CC24WebResponse> getActiveChats(@Path("authToken") String authToken);

    /**
     * As in updateChatType, the lead id is sent as a quoted JSON string.
     */
    @POST("CC24ChatService/json/Mobile/Previous/Lead/Details/{authToken}")
   Call<CC24WebResponse> getPreviousLead(@Path("authToken") String authToken,@Body String leadId);

    /**
     * The last path segment is fixed, so only the token varies from call to call.
     */
    @GET("CC24ChatService/json/Mobile/Others/Chat/Data/{authToken}/53a0754b-126d-49f5-91bb-3e53b91d747c")
     Call<CC24WebResponse> getOthersChat(@Path("authToken") String authToken);

    ///Chat Search Apis --------------------------
    @POST("CC24ChatService/json/Mobile/ChatSearchData/{authToken}")
     Call<CC24WebResponse> chatSearchRequest(@Path("authToken") String authToken,@Body ChatSearchParam chatSearchParam);
    /**
     * Posts MobileSearchParam, while chatSearchRequest above posts ChatSearchParam to a different
     * path.
     */
    @POST("CC24ChatService/json/Search/ChatInfo/{authToken}")
     Call<CC24WebResponse> getChatSearchData(@Path("authToken") String authToken,@Body MobileSearchParam chatSearchParam);

    ///------Operator Messaging----------------

    @POST("CC24ChatService/json/OperatorChat/Context/{authToken}")
     Call<CC24WebResponse> getAllOperatorChatMessages(@Path("authToken") String authToken,@Body OperatorMessageParam operatorMessageParam);
    /////---------- Conference related ---------------
    @POST("CC24ChatService/json/Mobile/Conference/{authToken}")
     Call<CC24WebResponse> conference(@Path("authToken") String authToken,@Body ArrayList<VObject> param);

    /**
     * conference and conferenceResponse both post a JSON array of VObject items to sibling paths.
     */
    @POST("CC24ChatService/json/Mobile/Conference/Response/{authToken}")
     Call<CC24WebResponse> conferenceResponse(@Path("authToken") String authToken,@Body ArrayList<VObject> param);

    /**
     * Posts the lead as a list of strings, unlike submitLeadSP, which posts a single string.
     */
    @POST("CC24ChatService/json/Mobile/Chat/Lead/{authToken}")
    Call<CC24WebResponse> submitLead2(@Path("authToken") String authToken,@Body ArrayList<String> param);


    ///---------VIDEO API ----------------

    @POST("CC24ChatService/json/Chat/UpdateOperatorToVisitorVideoChatState/Mobile/{authToken}")
     Call<CC24WebResponse> initOperatorToVisitorVideoChat(@Path("authToken") String authToken, @Body ArrayList<VObject> param);
    @POST("CC24ChatService/json/Chat/StartOperatorToVisitorVideoChat/Mobile/{AUTHTOKEN}")
     Call<CC24WebResponse> startOperatorToVisitorVideoChatV2(@Path("AUTHTOKEN") String authToken,@Body ArrayList<VObject> param);

    /**
     * The video calls use the same VObject list body as the conference calls.
     */
    @POST("CC24ChatService/json/Chat/OperatorToVisitorEndVideoChatByOperator/Mobile/{authToken}")
    Call<CC24WebResponse> endOperatorToVisitorVideoChat(@Path("authToken") String authToken,@Body ArrayList<VObject> param);


    //////---------- Proactive SMS API  -------------------
    @POST("CC24ChatService/json/Mobile/Request/Proactive/SMS/chat/{authToken}")
    Call<CC24WebResponse> inviteProactiveSMSChat(@Path("authToken") String authToken, @Body ArrayList<String> arrayList);


    ///----------- Other APIs ---------
    @POST("CC24ChatService/json/Mobile/MinimalChatData/{authToken}")
    Call<CC24WebResponse> getMinimalChatData_V3(@Path("authToken") String authToken, @Body ArrayList<String> chatArray);

    /**
     * Like getMinimalChatData_V3 and inviteProactiveSMSChat, this posts a JSON array of strings.
     */
    @POST("CC24ChatService/json/Mobile/ReconnectChat/{authToken}")
    Call<CC24WebResponse> reconnectFBSMS(@Path("authToken") String authToken,@Body ArrayList<String> param);
    //Submit lead
    @POST("CC24ChatService/json/Submit/Lead/ServicesPro/{authToken}")
    Call<CC24WebResponse> submitLeadSP(@Path("authToken") String authToken,@Body String  leadDataStr);


    // Add to chat
    @POST("CC24ChatService/json/Mobile/Request/Operator/Join/Conference/{authToken}")
    Call<CC24WebResponse> addToChatRequest(@Path("authToken") String authToken,@Body ArrayList<String> chatIds);

}
