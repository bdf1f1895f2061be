/*
 * Loads realtime visitor data for a monitoring screen and turns single visits into list rows.
 * initVisitLoad first checks the site-monitoring setting from StorageManager. When it is on, the
 * presenter starts two independent requests through VisitMonitorTask: one for the stored unknown
 * session IDs and one for all visitor data. Each successful response body is parsed from its DATA
 * array into RealtimeVisitorData objects, handed to the VisitController singleton, and followed by
 * a view refresh; a failed request only refreshes. The view is held weakly, so callbacks that
 * arrive after it has been collected skip the refresh.
 */
package com.minomex.www.carchat.CoreP.VisitMonitor;

import com.minomex.www.carchat.Adapters.VisitAdapter.VisitItems;
import com.minomex.www.carchat.CoreP.VisitMonitor.VisitMonitorTask.VisitMonitorTask;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.ChatUtils;
import com.minomex.www.carchat.CoreX.VisitController;
import com.minomex.www.carchat.Gson.GsonBuilder;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Visitor.RealtimeVisitorData;
import com.minomex.www.carchat.Models.Visitor.RealtimeVisitorVisitData;
import com.minomex.www.carchat.Models._Enum._BrowserPlatformType;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitMonitorPresenter {

    /**
     * Weak so a pending network callback does not keep the screen alive; it is read through get()
     * each time it is needed.
     */
    private WeakReference<IVisitMonitorView> view;
    private VisitMonitorTask visitMonitorTask;
    private StorageManager localStorage;
    private String loggedInSubscriberID;

    public VisitMonitorPresenter(IVisitMonitorView view, StorageManager localStorage) {
        this.view = new WeakReference<>(view);
        visitMonitorTask = new VisitMonitorTask();

        this.localStorage = localStorage;

        // Read once at construction; getVisitorItem compares each visit's subscriber with this
        // value, so a later change of the logged-in user is not seen by this instance.
        loggedInSubscriberID = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;
    }

    public void initVisitLoad() {
        // With monitoring off, the view gets the warning and the disabled timer tick, and no
        // request is sent.
        if (!isSiteMonitoringEnabled()) {
            view.get().siteMonitorNotEnabledWarning();
            view.get().disabledVisitTimerTick();
            return;
        }

        view.get().enabledVisitTimerTick();

        String authToken = CWApplication.getInstance().getAuthToken();
        ArrayList<String> uidList = getUnknownSessions();

        // Both requests are enqueued without waiting for each other; their callbacks can arrive in
        // either order, and each one processes its own result and refreshes the view.
        visitMonitorTask.loadUnknownSessions(authToken, uidList, new VisitMonitorTask.IVisitMonitoringCallback() {
            @Override
            public void onSuccess(CC24WebResponse webResponse) {
                ArrayList<RealtimeVisitorData> realtimeVisitorData = getVisitDataFromJson(webResponse.Data);
                onVisitDataLoadSuccess(realtimeVisitorData);
            }

            @Override
            public void onFailed(String message) {
                IVisitMonitorView currentView = view.get();
                if (currentView != null) currentView.refresh();
            }
        });

        loadVisitData();
    }

    private ArrayList<String> getUnknownSessions() {
        return CWApplication.getInstance().getUnknownSessionIDs();
    }

    /**
     * Reads the setting again on every call, so a change is picked up by the next initVisitLoad.
     */
    public boolean isSiteMonitoringEnabled() {
        return localStorage.getCustomSettings().siteMonitoring;
    }

    /**
     * Returns an empty list for a null or empty body or for invalid JSON, including a body with no
     * DATA key; otherwise Gson parses the DATA array using a date pattern with a two-digit
     * fraction and a literal Z.
     */
    private ArrayList<RealtimeVisitorData> getVisitDataFromJson(String data) {
        ArrayList<RealtimeVisitorData> returnValue = new ArrayList<>();
        if (AppUtils.isStringNullOrEmpty(data)) {
            return returnValue;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArr = jsonObject.getJSONArray("DATA");

            // An empty array skips Gson and keeps the empty list, so a body of {"DATA":[]} yields
            // size 0.
            if (!jsonArr.toString().equals("[]")) {
                Gson gson = GsonBuilder.getBuilder("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
                Type type = new TypeToken<ArrayList<RealtimeVisitorData>>() {
                }.getType();
                returnValue = gson.fromJson(jsonArr.toString(), type);
            }

        } catch (JSONException e) {
            returnValue = new ArrayList<>();
        }

        return returnValue;
    }

    public void loadVisitData() {
        String authToken = CWApplication.getInstance().getAuthToken();

        visitMonitorTask.getVisitorData(authToken, new VisitMonitorTask.IVisitMonitoringCallback() {
            @Override
            public void onSuccess(CC24WebResponse webResponse) {
                ArrayList<RealtimeVisitorData> realtimeVisitorData = getVisitDataFromJson(webResponse.Data);
                onVisitDataLoadSuccess(realtimeVisitorData);
            }

            @Override
            public void onFailed(String message) {
                IVisitMonitorView currentView = view.get();
                if (currentView != null) currentView.refresh();
            }
        });
    }

    private void onVisitDataLoadSuccess(ArrayList<RealtimeVisitorData> realtimeVisits) {
        // The visits go to the shared VisitController before the refresh, so the view sees the
        // updated state when it redraws.
        VisitController controller = VisitController.getInstance();
        controller.processData(realtimeVisits);
        // The view is read again after the async call; if it is gone by then, no refresh is done.
        IVisitMonitorView currentView = view.get();
        if (currentView != null) currentView.refresh();
    }

    /**
     * Maps one visit to a list row, filling in defaults for a missing device (Desktop) and a
     * missing entry time (now).
     */
    public VisitItems getVisitorItem(RealtimeVisitorVisitData visitorData) {
        VisitItems visitItem = new VisitItems();
        visitItem.flag = AppUtils.getCountryFlag(visitorData.country);
        visitItem.visitorName = visitorData.visitorName;
        visitItem.chatStatus = visitorData.chatStatus;
        visitItem.ip = visitorData.ipAddress;
        visitItem.address = ChatUtils.getLocation(visitorData.city, visitorData.state, visitorData.country);
        visitItem.pageCount = getPageCount(visitorData.pages);

        // The subscriber name is blanked for the logged-in subscriber's own visits, while
        // subscriberNameAltr keeps the name in every case; equals is called on
        // visitorData.subscriberId, so that field has to be non-null here.
        if (visitorData.subscriberId.equals(loggedInSubscriberID)) {
            visitItem.subscriberName = "";
        } else {
            visitItem.subscriberName = visitorData.subscriberName;
        }

        visitItem.subscriberNameAltr = visitorData.subscriberName;
        visitItem.subscriberID = visitorData.subscriberId;
        visitItem.siteName = visitorData.siteName;
        visitItem.sessionID = visitorData.sessionId;
        visitItem.browserType = AppUtils.getBrowserResource(visitorData.browser);
        _BrowserPlatformType platform = visitorData.device != null ? visitorData.device : _BrowserPlatformType.Desktop;
        visitItem.deviceType = AppUtils.getDeviceType(platform.getValue());

        // A missing site entry time is replaced by the moment the row is built.
        if (visitorData.siteEntryTime == null) {
            visitItem.pageEntryTime = new Date(System.currentTimeMillis());
        } else {
            visitItem.pageEntryTime = visitorData.siteEntryTime;
        }

        visitItem.visitStatus = visitorData.visitStatus;
        visitItem.currentPage = visitorData.currentPage;

        return visitItem;
    }

    /**
     * Zero and one take the singular: 0 gives "0 page", 1 gives "1 page", 2 gives "2 pages".
     */
    private String getPageCount(int pages) {
        return pages == 0 || pages == 1 ? pages + " page" : pages + " pages";
    }
}
