/*
 * Downloads canned responses and knowledge-base data for one subscriber through asynchronous
 * Retrofit calls. Successful results are stored in SubscriberStorage under that subscriber's ID.
 * Every outcome is reported by posting a plain string on the default EventBus, and callers learn
 * of completion only through those strings. Listeners therefore have to match the exact wording,
 * which differs between failure paths.
 */
package com.minomex.www.carchat.CoreX;

import android.util.Log;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.CannedResponse;
import com.minomex.www.carchat.Models.CannedResponseContainer;
import com.minomex.www.carchat.Models.KnowledgeRepository;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataService {
    private static final String TAG = "DataService";

    private EventBus eventBus;

    public DataService() {
        eventBus = EventBus.getDefault();
    }

    /**
     * Success posts "Canned data loaded". A missing body or data, or a nonzero status, posts
     * "Canned download failed", while a transport failure posts "Canned load failed".
     */
    public void downloadAndStoreCanned(String subscriberID) {
        Call<CC24WebResponse> call = RestServices.downloadCannedData(CWApplication.getInstance().getAuthToken(), subscriberID);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse cannedWebResponse = response.body();
                Log.d(TAG, "Canned Raw Data: " + new Gson().toJson(cannedWebResponse));
                if (cannedWebResponse != null && cannedWebResponse.getData() != null) {
                    int statusCode = cannedWebResponse.getStatusCode();
                    cannedWebResponse.getData();
                    // A nonzero status with data present is reported as a download failure.
                    if (statusCode == 0) {
                        Map<String, Object> resMap = AppUtils.getResponseMapped(cannedWebResponse);
                        CannedResponseContainer cannedResponseContainer = new CannedResponseContainer();
                        // "DATA" is cast without checks, so the mapped value has to already be a
                        // list of canned responses.
                        cannedResponseContainer.cannedResponses = (ArrayList<CannedResponse>) resMap.get("DATA");
                        SubscriberStorage subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
                        // Stored under the requested subscriber's ID, which
                        // `CannedController.isCannedDataLoaded` later checks for.
                        subscriberStorage.storeCanned(subscriberID, cannedResponseContainer);
                        Log.d(TAG, "Canned Loaded Data: " + new Gson().toJson(cannedResponseContainer));
                        eventBus.post("Canned data loaded");
                    } else {
                        eventBus.post("Canned download failed");
                    }
                } else {
                    eventBus.post("Canned download failed");
                    Log.d(TAG, "Canned load failed");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                Log.d(TAG, "Canned load failed. Reason: ", t);
                // This wording differs from the `onResponse` failures, so a listener needs to
                // handle both strings.
                eventBus.post("Canned load failed");
            }
        });
    }

    /**
     * Success, and the not-found status, both post "Knowledge base data loaded". Other failures
     * post "Knowledge base data load failed". When the mapped response is null, nothing is posted.
     */
    public void downloadAndStoreKB(String subscriberID) {
        Call<CC24WebResponse> call = RestServices.downloadKBData(CWApplication.getInstance().getAuthToken(), subscriberID);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse knowledgeBaseWebResponse = response.body();
                Log.d(TAG, "KB Raw Data" + (new Gson()).toJson(knowledgeBaseWebResponse));
                if (knowledgeBaseWebResponse != null && knowledgeBaseWebResponse.getData() != null) {
                    Map<String, Object> resMap = AppUtils.getResponseMapped(knowledgeBaseWebResponse);
                    int statusCode = knowledgeBaseWebResponse.getStatusCode();
                    if (statusCode == 0) {
                        ArrayList<KnowledgeRepository> allRepositories = new ArrayList<KnowledgeRepository>();
                        if (resMap != null) {
                            Object t = resMap.get("DATA");

                            // Checked before DATA. A -20001 status posts the loaded event and
                            // returns without storing anything for this subscriber. The value is
                            // cast to `double`, so it has to be a number.
                            if (((double) resMap.get("STATUSCODE")) == -20001) {
                                Log.d(TAG, "KB Data not found");
                                eventBus.post("Knowledge base data loaded");
                                return;
                            }

                            // A null DATA ends with no store and a load-failed event.
                            if (t != null) {
                                // Copied into a new list before storing, so the stored list is
                                // separate from the mapped response.
                                ArrayList<KnowledgeRepository> data = (ArrayList<KnowledgeRepository>) t;
                                allRepositories.addAll(data);
                                SubscriberStorage subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
                                subscriberStorage.storeKB(subscriberID, allRepositories);
                                Log.d(TAG, "KB Data Loaded: " + new Gson().toJson(allRepositories));
                                eventBus.post("Knowledge base data loaded");
                            } else {
                                eventBus.post("Knowledge base data load failed");
                            }
                        }
                    } else {
                        eventBus.post("Knowledge base data load failed");
                    }
                } else {
                    eventBus.post("Knowledge base data load failed");
                    Log.d(TAG, "KB load failed.");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                Log.d(TAG, "KB load failed. Reason: ", t);
                eventBus.post("Knowledge base data load failed");
            }
        });
    }
}
