/*
 * Lets the user edit the visit filter: it shows the saved subscriber, site, location and status
 * choices, opens BaseFilterUIActivity with a JSON array of options for each, and marks the stored
 * filter as applied or cleared. The summary is read again from FilterStorage on every onResume, so
 * it reflects changes made while another screen was on top. The filter read in onCreate is kept
 * and written back when the screen is left, unless apply or clear-all set isFilterApplied. Leaving
 * any other way therefore drops the edits. Event bus forwarding and foreground reporting work as
 * in the status screen.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.Subscriber.Site;
import com.minomex.www.carchat.Models.Subscriber.SubscriberData;
import com.minomex.www.carchat.Models.Visitor.VisitFilterData;
import com.minomex.www.carchat.Storage.Filters.FilterStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterVisitActivity extends AppCompatActivity {
    private static final String TAG = FilterVisitActivity.class.getSimpleName();
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.txt_subscriber_name_filter_data)
    TextView subNameData;
    @BindView(R.id.txt_site_name_filter_data)
    TextView siteNameData;
    @BindView(R.id.txt_location_filter_data)
    TextView locationData;
    @BindView(R.id.txt_status_filter_data)
    TextView statusData;
    private FilterStorage filterStorage;
    private SubscriberStorage subscriberStorage;
    private ViewOperation viewOperation;
    /**
     * Set to true only by clear-all and applyFilter; while it is false, onBackPressed writes
     * oldFilterData back over the stored filter.
     */
    private boolean isFilterApplied;
    private VisitFilterData oldFilterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_visit);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        //Actionbar Enable
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Filter");

        filterStorage = (FilterStorage) StorageFactory.getStorageManager(_StorageType.FILTER);
        subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
        viewOperation = new ViewOperation(this);
        // Snapshot used by onBackPressed to restore the filter when the user leaves without
        // applying or clearing.
        oldFilterData = filterStorage.getVisitFilterData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.visit_filter_clear_all:
                VisitFilterData visitFilterData = new VisitFilterData();
                // Clear-all saves a new VisitFilterData with the flag false, then sets
                // isFilterApplied so the back handler does not restore the old filter over it.
                visitFilterData.isFilterApplied = false;

                filterStorage.storeVisitFilterData(visitFilterData);

                isFilterApplied = true;
                onBackPressed();
                return true;
        }


        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Covers the toolbar home button and the system back button, both of which reach this
        // method.
        if (!isFilterApplied) {

            filterStorage.storeVisitFilterData(oldFilterData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract messageContract) {
        viewOperation.processSignalRDataForView(messageContract);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        viewOperation.generalEvent(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);

        // Runs on every resume, not only in onCreate, so the labels refresh after returning from a
        // picker screen.
        initFilterInfo();
    }

    private void initFilterInfo() {
        VisitFilterData visitFilterData = filterStorage.getVisitFilterData();

        // If an array contains "All", the label shows "All" no matter what else it holds. The four
        // arrays and their entries must be non-null, because they are iterated and compared
        // directly.
        if (getAllPresent(visitFilterData.subscriberName)) {
            subNameData.setText("All");
        } else {
            String arrName = getNameFromList(visitFilterData.subscriberName);
            subNameData.setText(arrName);
        }

        if (getAllPresent(visitFilterData.siteName)) {
            siteNameData.setText("All");
        } else {
            String arrName = getNameFromList(visitFilterData.siteName);
            siteNameData.setText(arrName);
        }

        if (getAllPresent(visitFilterData.location)) {
            locationData.setText("All");
        } else {
            String arrName = getNameFromList(visitFilterData.location);
            locationData.setText(arrName);
        }

        if (getAllPresent(visitFilterData.status)) {
            statusData.setText("All");
        } else {
            String arrName = getNameFromList(visitFilterData.status);
            statusData.setText(arrName);
        }
    }

    /**
     * Joins the names with ", ": for example, {"A", "B", "C"} gives "A, B, C" and an empty array
     * gives "". index only marks the first name and stops counting at 1.
     */
    private String getNameFromList(String[] arrName) {

        StringBuilder stringBuilder = new StringBuilder();

        Log.d(TAG, "arrName: " + new Gson().toJson(arrName));

        int index = 0;
        for (String name : arrName) {
            if (index == 0) {
                stringBuilder.append(name);
                ++index;
            } else {
                stringBuilder.append(", ").append(name);
            }
        }

        return stringBuilder.toString();
    }

    private boolean getAllPresent(String[] arrName) {

        for (String name : arrName) {
            if (name.equals("All")) {
                return true;
            }
        }

        return false;
    }

    public void displaySubscriberFilter(View view) {
        Intent filterIntent = new Intent(this, BaseFilterUIActivity.class);
        filterIntent.putExtra("title", "Subscriber Name");

        // The list opens with "All", followed by the stored subscriber names.
        String[] nameArr = getSubscriberNameList();
        filterIntent.putExtra("data", new Gson().toJson(nameArr));

        startActivity(filterIntent);
    }

    private String[] getSubscriberNameList() {

        ArrayList<SubscriberData> subscriberDataList = subscriberStorage.getSubscriberData();
        // One slot longer than the list to make room for "All": for example, 3 subscribers give a
        // 4-entry array.
        String[] nameArr = new String[subscriberDataList.size() + 1];
        int index = 1;

        nameArr[0] = "All";
        for (SubscriberData subscriberData : subscriberDataList) {
            nameArr[index] = subscriberData.name;
            ++index;
        }

        return nameArr;
    }

    public void displaySiteFilter(View view) {
        Intent filterIntent = new Intent(this, BaseFilterUIActivity.class);
        filterIntent.putExtra("title", "Site Name");

        String[] nameArr = getSiteNameList();
        filterIntent.putExtra("data", new Gson().toJson(nameArr));

        startActivity(filterIntent);
    }

    private String[] getSiteNameList() {
        // Which sites are offered depends on the current subscriber choice: every subscriber's
        // sites when "All" is selected, otherwise only the sites of subscribers named in the
        // filter.
        if (getAllSubscriberNameSelected()) {
            return getAllSubscribersSite();
        }

        ArrayList<SubscriberData> subscriberDataList = subscriberStorage.getSubscriberData();

        ArrayList<String> siteList = new ArrayList<>();
        for (SubscriberData subscriberData : subscriberDataList) {

            // Matches on exact subscriber name. Site names are added in storage order and are not
            // de-duplicated.
            if (getIsSubscriberPresentInFilter(subscriberData.name)) {
                for (Site site : subscriberData.sites) {
                    siteList.add(site.name);
                }
            }
        }

        // Same layout as the subscriber list: "All" at index 0, then the collected site names.
        String[] huntTypeArray = new String[siteList.size() + 1];
        huntTypeArray[0] = "All";
        int index = 1;
        for (String obj : siteList) {
            huntTypeArray[index] = obj;
            ++index;
        }

        return huntTypeArray;
    }

    private boolean getIsSubscriberPresentInFilter(String subName) {
        // Reads the filter from storage again for each subscriber that is checked.
        String[] subscriberName = filterStorage.getVisitFilterData().subscriberName;

        for (String name : subscriberName) {
            if (name.equals(subName)) {
                return true;
            }
        }


        return false;
    }

    private boolean getAllSubscriberNameSelected() {
        // Same test as getAllPresent, applied to the stored subscriber names.
        String[] subscriberName = filterStorage.getVisitFilterData().subscriberName;

        for (String name : subscriberName) {
            if (name.equals("All")) {
                return true;
            }
        }

        return false;
    }

    private String[] getAllSubscribersSite() {
        ArrayList<SubscriberData> subscriberDataList = subscriberStorage.getSubscriberData();

        ArrayList<String> siteList = new ArrayList<>();
        for (SubscriberData subscriberData : subscriberDataList) {

            for (Site site : subscriberData.sites) {
                siteList.add(site.name);
            }

        }

        String[] huntTypeArray = new String[siteList.size() + 1];
        huntTypeArray[0] = "All";
        int index = 1;
        for (String obj : siteList) {
            huntTypeArray[index] = obj;
            ++index;
        }

        return huntTypeArray;
    }

    public void displayLocationFilter(View view) {
        Intent filterIntent = new Intent(this, BaseFilterUIActivity.class);
        filterIntent.putExtra("title", "Location");

        String[] locationList = AppUtils.getCountyNameArr();

        filterIntent.putExtra("data", new Gson().toJson(locationList));

        startActivity(filterIntent);
    }

    public void displayStatusFilter(View view) {

        Intent filterIntent = new Intent(this, BaseFilterUIActivity.class);
        filterIntent.putExtra("title", "Status");

        // A fixed list of status options, with "All" first as in the other option lists.
        String[] visitStatus = new String[]{"All", "Ended Chat", "Invited", "In Chat", "New Visitor", "Pre Chat", "Ready To Chat", "Returning"};

        filterIntent.putExtra("data", new Gson().toJson(visitStatus));

        startActivity(filterIntent);
    }

    public void applyFilter(View view) {

        VisitFilterData visitFilterData = filterStorage.getVisitFilterData();
        // Marks the stored filter as applied and sets the local flag before leaving, so
        // onBackPressed keeps it instead of restoring oldFilterData.
        visitFilterData.isFilterApplied = true;
        isFilterApplied = true;
        filterStorage.storeVisitFilterData(visitFilterData);

        onBackPressed();
    }

}
