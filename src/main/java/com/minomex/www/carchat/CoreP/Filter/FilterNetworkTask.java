/*
 * Sends a chat search to the REST service and turns the reply into a result list for the caller.
 * The request is queued with the application's auth token, and Retrofit calls back later.
 * Transport failures, non-200 HTTP codes and unknown service status codes go to onError, while
 * status 0, -20001 and -20000 go to onSuccess. For status 0 and -20001 the list is first saved
 * through ChatStorageHelper, so storage already holds that search when the caller hears of it.
 */
package com.minomex.www.carchat.CoreP.Filter;

import android.text.TextUtils;
import android.util.Log;

import com.minomex.www.carchat.CoreP.RCallback$Callback;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Gson.GsonBuilder;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.MobileSearchParam;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterNetworkTask {

    private static final String TAG = FilterNetworkTask.class.getSimpleName();

    public void getSearchChatData (final RCallback$Callback<List<Object>> callback, MobileSearchParam mobileSearchParam) {
        Call<CC24WebResponse> call = RestServices.getChatSearchData(CWApplication.getInstance().getAuthToken(), mobileSearchParam);
        Gson gson = new Gson();
        Log.d(TAG, "Search Data: \n" + gson.toJson(mobileSearchParam));
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                response.message();
                int code = response.code();
                Log.d(TAG, String.valueOf(code));
                // Only HTTP 200 reaches the body; the service's own StatusCode inside the body
                // then picks the outcome.
                if (code == 200) {
                    int statusCode = response.body().StatusCode;
                    ChatStorageHelper chatStorageHelper = (ChatStorageHelper)StorageFactory.getStorageManager(_StorageType.CHAT);
                    if (statusCode == 0) {

                        // With status 0 and empty Data, an empty result is stored and reported.
                        if (response.body().Data != null && !TextUtils.isEmpty(response.body().Data)) {
                            Log.d(TAG, response.body().Data);

                            // Data holds a JSON array as a string; it is parsed into a list of
                            // plain Objects, with a date pattern that has two fraction digits.
                            Type listType = new TypeToken<ArrayList<Object>>() {}.getType();
                            List<Object> mobileSearchResponse = GsonBuilder.getBuilder("yyyy-MM-dd'T'HH:mm:ss.SS").fromJson(response.body().Data, listType);
                            // Saved before the callback, so storage has this result by the time
                            // onSuccess runs.
                            chatStorageHelper.storeChatSearchResult(mobileSearchResponse);
                            callback.onSuccess(mobileSearchResponse);
                        } else {
                            chatStorageHelper.storeChatSearchResult(new ArrayList<>());
                            callback.onSuccess(new ArrayList<>());
                        }
                    } else if (statusCode == -20001) {
                        // no matching records
                        chatStorageHelper.storeChatSearchResult(new ArrayList<>());
                        callback.onSuccess(new ArrayList<>());
                        Log.d(TAG, "No record found");
                    } else if (statusCode == -20000) {
                        Log.d(TAG, "Database error");
                        callback.onSuccess(new ArrayList<>());
                    } else {
                        callback.onError(new Throwable("Search request error: " + statusCode));
                    }
                } else {
                    callback.onError(new Throwable("Http request error"));
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                String error = t.getMessage();
                callback.onError(t);
            }
        });
    }
}
