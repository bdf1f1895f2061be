/*
 * Sends the block-visitor request with the application's stored auth token and maps the outcome to
 * IBlockVisitor callbacks carrying fixed user-facing texts.
 */
package com.minomex.www.carchat.CoreP.VisitorInfo.VisitorInfoTask;

import com.minomex.www.carchat.CoreP.VisitorInfo.IBlockVisitor;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockVisitorTask {

    /**
     * visitorId is sent as the identifier to block; BlockVisitorPresenter passes a session ID
     * here.
     */
    public void blockVisitor(final IBlockVisitor callback, String visitorId) {
        String authToken = CWApplication.getInstance().getAuthToken();

        RestServices.blockVisitor(authToken, visitorId).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                if (response.code() == 200) {
                    CC24WebResponse webResponse = response.body();
                    // A 200 with no body is reported as a failure so the loading indicator is
                    // dismissed.
                    if (webResponse != null) {
                        // Any 200 with a body counts as success: StatusCode 0 gives the blocked
                        // message, and every other code gives the already-blocked message.
                        if (webResponse.StatusCode == 0) {
                            callback.onBlockVisitorSuccess("Visitor successfully blocked.");
                        } else {
                            callback.onBlockVisitorSuccess("Visitor already blocked");
                        }
                    } else {
                        callback.onBlockVisitorFail("Unable to block visitor");
                    }
                } else {
                    callback.onBlockVisitorFail("Unable to block visitor");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onBlockVisitorFail("Unable to block visitor");
            }
        });
    }

}
