/*
 * Issues three asynchronous REST requests through RestServices and turns each reply into an
 * IWebCallback result. A reply counts as success only with HTTP code 200 and a StatusCode of 0.
 * HTTP errors, other StatusCodes and network failures all end in onFailed, with one fixed message
 * per request. Only loadOthersChatData works on the payload itself, merging the parsed chats into
 * OthersChatDataController before reporting success; the other two hand the whole response to the
 * caller to parse.
 */
package com.minomex.www.carchat.UI.Main;

import android.util.Log;

import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreX.OthersChatDataController;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.OperatorMessageParam;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainTask {

    private static final String TAG = "MainTask";

    /**
     * Data is expected to be a JSON object holding the chat array under the key DATA.
     */
    public void loadOthersChatData(String token, IWebCallback callback) {

        RestServices.getOthersChat(token).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // Every failure branch in this method passes the same text, so the caller cannot
                // tell an HTTP error, a non-zero StatusCode and a network failure apart.
                if(response.code() == 200) {
                    CC24WebResponse body = response.body();

                    if(body.StatusCode == 0) {
                        String jsonData = body.Data;
                        Log.d(TAG, "onResponse: " + jsonData);
                        JSONObject jsonRootObject;

                        try {
                            jsonRootObject = new JSONObject(jsonData);
                            // getJSONArray throws JSONException when DATA is missing or not an
                            // array, and that lands in the catch below.
                            JSONArray dataArray = jsonRootObject.getJSONArray("DATA");

                            Type type = new TypeToken<ArrayList<OthersChatData>>(){}.getType();
                            // The array is turned back into a string so Gson can build typed
                            // OthersChatData objects from it.
                            ArrayList<OthersChatData> mOthersChatData = new Gson().fromJson(dataArray.toString(), type);
                            // Merging before onSuccess means the controller already holds the new
                            // chats when the callback runs.
                            OthersChatDataController.getInstance().mergeActiveOthersChatData(mOthersChatData);
                            callback.onSuccess(body);

                        } catch (JSONException e) {
                            // On a JSONException only the stack trace is printed, and neither
                            // onSuccess nor onFailed is called.
                            e.printStackTrace();
                        }

                    }else {
                        callback.onFailed("Please try again later");
                    }
                }else {
                    callback.onFailed("Please try again later");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Please try again later");
            }
        });
    }

    /**
     * The reply is only checked here, not parsed; the caller decodes Data into operators.
     */
    public void loadOperatorData(String token, String subscriberId, IWebCallback callback) {
        RestServices.getOpratorsList(token, subscriberId).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // Serialises the response body for the debug log on every reply.
                Log.d(TAG, "onResponse: operators: " + new Gson().toJson(response.body()));
                if(response.code() == 200) {
                    CC24WebResponse body = response.body();

                    // Only StatusCode 0 counts as success; other replies are reported through
                    // onFailed.
                    if(body.StatusCode == 0) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailed("Unable to load operator data");
                    }
                } else {
                    callback.onFailed("Unable to load operator data");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Unable to load operator data");
            }
        });
    }

    /**
     * Like loadOperatorData, this passes the whole response to the caller, which decides how to
     * handle an empty Data.
     */
    public void loadOperatorMessages(String token, OperatorMessageParam param, IWebCallback callback) {
        RestServices.getAllOperatorMessages(token, param).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                if(response.code() == 200) {
                    CC24WebResponse body = response.body();

                    // Only StatusCode 0 counts as success; other replies are reported through
                    // onFailed.
                    if(body.StatusCode == 0) {
                        callback.onSuccess(body);
                    }else {
                        callback.onFailed("HTTP server response error: Get operator chat message");
                    }
                }else {
                    callback.onFailed("HTTP server response error: Get operator chat message");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                // Network errors share one message with HTTP and StatusCode failures.
                callback.onFailed("HTTP server response error: Get operator chat message");
            }
        });
    }
}
