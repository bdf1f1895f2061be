/*
 * Wraps the two realtime visitor REST calls and reduces each Retrofit outcome to either a success
 * or a failure message. Both methods enqueue asynchronously and answer through
 * IVisitMonitoringCallback. HTTP 200 hands over the response body; any other status or a transport
 * error produces a fixed failure text.
 */
package com.minomex.www.carchat.CoreP.VisitMonitor.VisitMonitorTask;

import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitMonitorTask {

    /**
     * Success carries the CC24WebResponse; failure carries only a fixed text, never the HTTP
     * status or the exception.
     */
    public interface IVisitMonitoringCallback {
        void onSuccess(CC24WebResponse webResponse);

        void onFailed(String errorMessage);
    }

    public void loadUnknownSessions(String authToken, ArrayList<String> unknownSessionUids, final IVisitMonitoringCallback callback) {
        RestServices.getRealtimeVisitors(authToken, unknownSessionUids).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse webResponse = response.body();

                // Only status 200 counts as success, and the body is passed on unchanged.
                if (response.code() == 200) {
                    callback.onSuccess(webResponse);
                } else {
                    callback.onFailed("Visit unknown session load failed");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Visit unknown session load failed");
            }
        });
    }

    /**
     * Same status handling as loadUnknownSessions, but without a session list and with its own
     * failure text.
     */
    public void getVisitorData(String authToken, final IVisitMonitoringCallback callback) {
        RestServices.getRealtimeVisitorsData(authToken).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse webResponse = response.body();

                if (response.code() == 200) {
                    callback.onSuccess(webResponse);
                } else {
                    callback.onFailed("Visit load failed");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Visit load failed");
            }
        });
    }

}
