/*
 * Fetches a user's active chats and reports the outcome to a caller-supplied listener. The
 * constructor builds the ChatAPI proxy from the shared Retrofit instance. loadActiveChat then
 * queues the request, and the callback maps every reply to exactly one listener call.
 */
package com.minomex.www.carchat.NetworkServices.APIContracts;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.NetworkServices.ChatAPI;
import com.minomex.www.carchat.NetworkServices.RetrofitAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChatTasks {
    private Retrofit retrofit;
    private ChatAPI chatAPI;

    public ChatTasks() {
        this.retrofit = RetrofitAPI.getInstance().getRetrofit();
        this.chatAPI = retrofit.create(ChatAPI.class);
    }

    public void loadActiveChat(String token, final IOnActiveChatLoad callback) {
        Call<CC24WebResponse> crmResponse = chatAPI.getActiveChats(token);
        // enqueue returns at once, so the listener is only called later, when the request
        // completes.
        crmResponse.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse responseData = response.body();
                // Only an exact 200 with a parsed body counts as success. A 201 with a body still
                // fails, and so does any non-2xx reply, because Retrofit leaves its body null.
                if (response.code() == 200 && responseData != null)
                    callback.onSuccess(responseData);
                else
                    callback.onFailure("Unable to load active chat");
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailure("Unable to load active chat");
            }
        });
    }

    public interface IOnActiveChatLoad {
        void onSuccess(CC24WebResponse response);
        void onFailure(String message);
    }
}
