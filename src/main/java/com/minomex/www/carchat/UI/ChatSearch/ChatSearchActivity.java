/*
 * Builds a chat search form, restores the last criteria the user saved, and sends the search to
 * the server. The stored criteria are read from shared preferences in onCreate, written back to
 * the form widgets, and saved again on each search. The chat-type toggles act as a single-choice
 * group. Picking a subscriber reloads the site list from local storage and the operator list from
 * the server. A search turns the form into a ChatSearchParam, posts it, and stores the results
 * before opening the result screen.
 */
package com.minomex.www.carchat.UI.ChatSearch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.Config.AppConfig;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.ChatUtils;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Gson.GsonBuilder;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models._Enum._ChatStatusType;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.BaseActivity;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatSearchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private final static String TAG = ChatSearchActivity.class.getSimpleName();
    /**
     * Preference key for the saved criteria, prefixed with the app category so each category keeps
     * its own saved search.
     */
    private static final String SEARCH_CRITERIA_STORE_KEY = AppConfig.appCategory+"_Search_Criteria_store_key";

    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.acs_rb_group_chat_coverage)
    RadioGroup rbGroupChatCoverage;
    @BindView(R.id.acs_rb_missed_chat)
    RadioButton rbMissedChat;
    @BindView(R.id.acs_rb_completed_chat)
    RadioButton rbCompletedChat;
    @BindView(R.id.acs_toggle_web)
    ToggleButton tbWeb;
    @BindView(R.id.acs_toggle_sms)
    ToggleButton tbSMS;
    @BindView(R.id.acs_toggle_facebook)
    ToggleButton tbFacebook;
    @BindView(R.id.acs_toggle_instagram)
    ToggleButton tbInstagram;
    @BindView(R.id.acs_toggle_google)
    ToggleButton tbGoogle;

    @BindView(R.id.acs_ddl_date_range)
    MaterialBetterSpinner ddlDateRange;
    @BindView(R.id.acs_ddl_sub_name)
    MaterialBetterSpinner ddlSubscriberName;
    @BindView(R.id.acs_ddl_site_name)
    MaterialBetterSpinner ddlSiteName;
    @BindView(R.id.acs_ddl_operator_name)
    MaterialBetterSpinner ddlOperatorName;
    @BindView(R.id.acs_btn_search)
    Button btnApplySearch;

    private String[] arrDateRange;
    private String[] arrSubscriberName;
    private String[] arrSiteName;
    private String[] arrOperatorName;

    SubscriberStorage subscriberStorage;
    /**
     * Operators from the latest successful list request; populateOperators reads it to fill the
     * operator dropdown.
     */
    private ArrayList<OperatorData> operators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_search);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        //noinspection ConstantConditions
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.title_chat_basic_search);

        // Must run before loadDDLData, which reads subscribers and sites through this storage.
        subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);

        loadDDLData();

        // These listeners are attached before populateSearchStoredData, so the toggle it restores
        // also goes through onCheckedChanged.
        tbWeb.setOnCheckedChangeListener(this);
        tbSMS.setOnCheckedChangeListener(this);
        tbFacebook.setOnCheckedChangeListener(this);
        tbInstagram.setOnCheckedChangeListener(this);
        tbGoogle.setOnCheckedChangeListener(this);

        ArrayAdapter<String> arrDateRangeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, arrDateRange);
        ArrayAdapter<String> arrSubscriberNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, arrSubscriberName);
        ArrayAdapter<String> arrSiteNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, arrSiteName);
        ArrayAdapter<String> arrOperatorNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, arrOperatorName);

        ddlDateRange.setAdapter(arrDateRangeAdapter);
        ddlSubscriberName.setAdapter(arrSubscriberNameAdapter);
        ddlSiteName.setAdapter(arrSiteNameAdapter);
        ddlOperatorName.setAdapter(arrOperatorNameAdapter);

        String selectedSubscriber = arrSubscriberName[0];

        ddlDateRange.setText(arrDateRange[0]);
        ddlSubscriberName.setText(selectedSubscriber);
        ddlSiteName.setText("All");
        ddlOperatorName.setText(arrOperatorName[0]);

        btnApplySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });

        // Starts an async load for the signed-in user's subscriber; when it returns,
        // populateOperators replaces the operator list and resets the text to All.
        changeOperatorsList(CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId);

        SearchCriteria searchCriteria = getSearchCriteria();
        searchCriteria.subscriberName = selectedSubscriber;
        Log.d(TAG, "onCreate: Chat Search Criteria: " + new Gson().toJson(searchCriteria));

        // Both radio buttons get the listener because a radio group also calls it on the button
        // being unchecked, and the operator dropdown must follow the completed state either way.
        rbCompletedChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                displayOperatorList();
            }
        });

        rbMissedChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                displayOperatorList();
            }
        });

        // Runs after the radio listeners are attached, so restoring Missed Chat also hides the
        // operator dropdown.
        populateSearchStoredData(searchCriteria);
    }

    /**
     * The operator dropdown is shown only for completed chats; for missed chats no operator is
     * chosen in the UI.
     */
    private void displayOperatorList() {
        boolean isCompleted = rbCompletedChat.isChecked();
        ddlOperatorName.setVisibility(isCompleted ? View.VISIBLE : View.GONE);
    }

    private void populateSearchStoredData(SearchCriteria searchCriteria) {
        // Any category other than the exact text Completed Chat is restored as Missed Chat.
        if (searchCriteria.chatCategory.equals("Completed Chat")) {
            rbCompletedChat.setChecked(true);
        } else {
            rbMissedChat.setChecked(true);
            ddlOperatorName.setVisibility(View.GONE);
            ddlOperatorName.setSelection(0);
        }
        // All toggles are cleared first so that only the restored chat type ends up checked.
        uncheckedAll();

        switch (searchCriteria.chatType) {
            case "SMS":
                tbSMS.setChecked(true);
                break;
            case "WEB":
                tbWeb.setChecked(true);
                break;
            case "FACEBOOK":
                tbFacebook.setChecked(true);
                break;
            case "INSTAGRAM":
                tbInstagram.setChecked(true);
                break;
            case "GOOGLE":
                tbGoogle.setChecked(true);
                break;
            default:
                // unknown stored type falls back to web
                tbWeb.setChecked(true);
                break;
        }

        ddlDateRange.setText(searchCriteria.dateRange);
        ddlSubscriberName.setText(searchCriteria.subscriberName);
        ddlSiteName.setText(searchCriteria.siteName);
        ddlOperatorName.setText(searchCriteria.operatorName);

        // The watcher is added only after the saved text is set, so restoring does not trigger a
        // refresh; the refresh is run once by hand on the next line.
        ddlSubscriberName.addTextChangedListener(onSubscriberChange);
        // For a subscriber other than All, this replaces the restored site name with that
        // subscriber's first site and starts a new operator request.
        onSubscriberNameRefresh();
    }

    private SearchCriteria getSearchCriteria() {
        SharedPreferences preferences = getSharedPreferences("chatlead_shared_preferences", MODE_PRIVATE);
        // With nothing saved yet, the default SearchCriteria is serialized and parsed back, so the
        // form starts from its field defaults.
        String searchCriteriaData = preferences.getString(SEARCH_CRITERIA_STORE_KEY, new Gson().toJson(new SearchCriteria()));

        return new Gson().fromJson(searchCriteriaData, SearchCriteria.class);
    }

    private void setSearchCriteria(SearchCriteria searchCriteria) {
        SharedPreferences preferences = getSharedPreferences("chatlead_shared_preferences", MODE_PRIVATE);
        preferences.edit().putString(SEARCH_CRITERIA_STORE_KEY, new Gson().toJson(searchCriteria)).apply();
    }

    /**
     * For All, the site and operator lists keep whatever they already hold.
     */
    private void onSubscriberNameRefresh() {
        String tempSubName = ddlSubscriberName.getText().toString();
        if (!tempSubName.equals("All")) {
            String subscriberID = ChatUtils.getSubscriberID(tempSubName, subscriberStorage);
            changeSites(subscriberID);
            changeOperatorsList(subscriberID);
        }
    }

    private final TextWatcher onSubscriberChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onSubscriberNameRefresh();
        }
    };

    private void changeOperatorsList(String subscriberID) {
        // Each call shows a progress dialog that only the callback dismisses, on success or on
        // failure.
        Call<CC24WebResponse> requestOperators = RestServices.getOpratorsList(CWApplication.getInstance().getAuthToken(), subscriberID);
        showProgress("Please wait...");

        requestOperators.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                dismissProgress();

                Log.d(TAG, "onResponse: operators: " + new Gson().toJson(response.body()));
                int code = response.code();
                CC24WebResponse data = response.body();

                if (code == 200 && data != null) {
                    int responseStatus = data.StatusCode;

                    // Status 0 means the Data string holds a JSON array of operators; the other
                    // codes only produce a toast.
                    if (responseStatus == 0) {
                        String strOperatorsData = data.Data;
                        operators = new Gson().fromJson(strOperatorsData, new TypeToken<ArrayList<OperatorData>>() {
                        }.getType());
                        Log.d(TAG, "onResponse: operators: " + strOperatorsData);

                        populateOperators();
                    } else if (responseStatus == -20000) {
                        showToastShortTime("Database error");
                    } else {
                        showToastShortTime("Connection error");
                    }
                } else {
                    showToastShortTime("Network error");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: operators: ", t);
                dismissProgress();
                showToastShortTime("Network error");
            }
        });
    }

    /**
     * All is always placed at index 0, so after each reload the dropdown shows All and the
     * previous operator choice is dropped.
     */
    private void populateOperators() {
        ArrayList<String> arrOperators = new ArrayList<>();
        arrOperators.add("All");

        for (OperatorData o : operators) {
            arrOperators.add(o.DisplayName);
        }

        arrOperatorName = arrOperators.toArray(new String[0]);

        ArrayAdapter<String> arrOperatorNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, arrOperatorName);
        ddlOperatorName.setAdapter(arrOperatorNameAdapter);
        ddlOperatorName.setText(arrOperatorName[0]);
    }

    private void changeSites(String subscriberID) {
        // Index 0 is read right after, so this list is expected to have at least one entry.
        arrSiteName = ChatUtils.getSiteList(subscriberID, subscriberStorage);
        ArrayAdapter<String> arrSiteNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, arrSiteName);
        ddlSiteName.setAdapter(arrSiteNameAdapter);
        ddlSiteName.setText(arrSiteName[0]);
    }

    private void loadDDLData() {
        arrDateRange = new String[3];
        arrDateRange[0] = "Last 24 hours";
        arrDateRange[1] = "Last 3 days";
        arrDateRange[2] = "Last 7 days";

        // These arrays feed the adapters built in onCreate; later, changeSites and
        // populateOperators replace the site and operator arrays.
        arrSubscriberName = ChatUtils.getAllSubscriberName(subscriberStorage);
        arrSiteName = ChatUtils.getAllSiteName(subscriberStorage);
        arrOperatorName = ChatUtils.getAllOperatorsName();
    }

    private void onSearchClick() {
        SearchCriteria searchCriteria = new SearchCriteria();
        _ChatStatusType chatStatus;
        _VisitorConnection channelType = _VisitorConnection.SignalR;
        String OperatorUserName;
        String SubscriberId;
        String siteId;
        Date startDate;
        Date endDate;

        // The toggles can all be off, for example after the user unchecks the selected one, so the
        // search is blocked until a type is picked.
        boolean isChatMenuChecked = tbWeb.isChecked() || tbSMS.isChecked() || tbFacebook.isChecked() || tbInstagram.isChecked() || tbGoogle.isChecked();

        if(!isChatMenuChecked) {
            showToastShortTime("Please check chat type");
            return;
        }

        long currentMillis = System.currentTimeMillis();
        String tempDateRange = ddlDateRange.getText().toString();
        searchCriteria.dateRange = tempDateRange;
        // One day is 24*60*60*1000 = 86,400,000 ms; Last 3 days gives 259,200,000 ms. Any other
        // text, including Last 7 days, uses 604,800,000 ms, which still fits in an int.
        if ("Last 24 hours".equals(tempDateRange)) {
            startDate = new Date(currentMillis - (24 * 60 * 60 * 1000));
        } else if ("Last 3 days".equals(tempDateRange)) {
            startDate = new Date(currentMillis - (3 * 24 * 60 * 60 * 1000));
        } else {
            startDate = new Date(currentMillis - (7 * 24 * 60 * 60 * 1000));
        }
        // The window ends one day after now, not at now.
        endDate = new Date(currentMillis + (24 * 60 * 60 * 1000));

        String tempOperatorName = ddlOperatorName.getText().toString();
        searchCriteria.operatorName = tempOperatorName;
        if (!tempOperatorName.equals("All")) {
            OperatorUserName = ChatUtils.getOperatorName(tempOperatorName);
        } else
            OperatorUserName = "";


        String tempSubName = ddlSubscriberName.getText().toString();
        searchCriteria.subscriberName = tempSubName;
        // For All, the subscriber id stays null, and that null is also passed to the site lookup
        // below.
        if (!tempSubName.equals("All")) {
            SubscriberId = ChatUtils.getSubscriberID(tempSubName, subscriberStorage);
        } else
            SubscriberId = null;


        String tempSiteName = ddlSiteName.getText().toString();
        searchCriteria.siteName = tempSiteName;
        if (!tempSiteName.equals("All")) {
            siteId = ChatUtils.getSiteID(tempSiteName, SubscriberId, subscriberStorage);
        } else
            siteId = "00000000-0000-0000-0000-000000000000";


        // For missed chats only the saved operator is reset to All; OperatorUserName was already
        // taken from the dropdown text above.
        if (rbMissedChat.isChecked()) {
            chatStatus = _ChatStatusType.Missed;
            searchCriteria.chatCategory = "Missed Chat";
            searchCriteria.operatorName = "All";
        } else {
            chatStatus = _ChatStatusType.Completed;
            searchCriteria.chatCategory = "Completed Chat";
        }

        // Checked in priority order, with Web first. Web keeps the initial SignalR channel, and
        // every other toggle sets its own channel.
        if (tbWeb.isChecked()) {
            searchCriteria.chatType = "WEB";
        } else if (tbSMS.isChecked()) {
            channelType = _VisitorConnection.SMS;
            searchCriteria.chatType = "SMS";
        } else if (tbFacebook.isChecked()) {
            channelType = _VisitorConnection.Facebook;
            searchCriteria.chatType = "FACEBOOK";
        } else if (tbInstagram.isChecked()) {
            channelType = _VisitorConnection.Instagram;
            searchCriteria.chatType = "INSTAGRAM";
        } else if (tbGoogle.isChecked()) {
            channelType = _VisitorConnection.GoogleBusinessChat;
            searchCriteria.chatType = "GOOGLE";
        }

        // The criteria are saved before the request is sent, so they are kept even if the search
        // fails.
        setSearchCriteria(searchCriteria);

        ChatSearchParam chatSearchParam = new ChatSearchParam();
        chatSearchParam.Chatstatus = chatStatus;
        chatSearchParam.ChatMode = channelType;
        // Times are sent as epoch milliseconds in the /Date(ms-offset)/ text form, with a fixed
        // -0400 suffix.
        chatSearchParam.StartDate = "/Date(" + startDate.getTime() + "-0400)/";
        chatSearchParam.EndDate = "/Date(" + endDate.getTime() + "-0400)/";
        chatSearchParam.SubscriberId = SubscriberId;
        chatSearchParam.siteId = siteId;
        chatSearchParam.OperatorUserName = OperatorUserName;

        String authToken = CWApplication.getInstance().getAuthToken();
        Call<CC24WebResponse> chatSearchRequest = RestServices.chatSearchRequest(authToken, chatSearchParam);
        Log.d(TAG, "onSearchClick: param = " + new Gson().toJson(chatSearchParam));
        showProgress("Please wait...");

        chatSearchRequest.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                dismissProgress();
                Log.d(TAG, "onResponse: " + new Gson().toJson(response.body()));
                if (response.code() == 200) {
                    int statusCode = response.body().StatusCode;
                    if (statusCode == 0) {
                        String strChatSearchData = response.body().Data;
                        // Status 0 with an empty or null Data string ends with no toast and no
                        // navigation.
                        if (strChatSearchData != null && !strChatSearchData.equals("")) {
                            // Result dates are parsed with this fixed pattern, with two
                            // fractional-second digits.
                            ArrayList<ChatSearchResultData> chatSearchResultDataArrayList = GsonBuilder.getBuilder("yyyy-MM-dd'T'HH:mm:ss.SS").fromJson(strChatSearchData, new TypeToken<ArrayList<ChatSearchResultData>>() {
                            }.getType());
                            CWApplication.getInstance().getStorageManager().storeChatSearchData(chatSearchResultDataArrayList);

                            if (chatSearchResultDataArrayList.size() > 0) {
                                CWApplication.getInstance().getStorageManager().storeChatSearchData(chatSearchResultDataArrayList);

                                Intent i = new Intent(getApplicationContext(), ChatSearchResultActivity.class);
                                // If the result screen is already in the task, the activities
                                // above it are cleared instead of stacking a new copy.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            } else {
                                showToastShortTime("No search record found");
                            }
                        }
                    } else if (statusCode == -20000) {
                        showToastShortTime("Database error");
                    } else if (statusCode == -20001) {
                        // This status is handled as an empty result: an empty list is stored so
                        // the previous results are cleared.
                        ArrayList<ChatSearchResultData> chatSearchResultDataArrayList = new ArrayList<>();
                        CWApplication.getInstance().getStorageManager().storeChatSearchData(chatSearchResultDataArrayList);
                        showToastShortTime("No search record found");
                    } else {
                        showToastShortTime("Unable to fetch data");
                    }
                } else {
                    showToastShortTime("Server response error. Please try again later.");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                dismissProgress();
                Log.d(TAG, "onFailure: ", t);
                showToastShortTime("Server response error. Please try again later.");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        uncheckedAll();

        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.acs_toggle_web:
                    tbWeb.setChecked(true);
                    break;
                case R.id.acs_toggle_sms:
                    tbSMS.setChecked(true);
                    break;
                case R.id.acs_toggle_facebook:
                    tbFacebook.setChecked(true);
                    break;
                case R.id.acs_toggle_instagram:
                    tbInstagram.setChecked(true);
                    break;
                case R.id.acs_toggle_google:
                    tbGoogle.setChecked(true);
                    break;
            }
        }
    }

    private void uncheckedAll() {
        tbWeb.setChecked(false);
        tbSMS.setChecked(false);
        tbFacebook.setChecked(false);
        tbInstagram.setChecked(false);
        tbGoogle.setChecked(false);
    }

    /**
     * Saved as JSON in preferences. The string values are compared literally in
     * populateSearchStoredData and onSearchClick, so they must match those literals exactly.
     */
    private class SearchCriteria {
        public String chatCategory = "Completed Chat";
        public String chatType = "WEB";
        public String dateRange = "Last 24 hours";
        public String subscriberName = "All";
        public String siteName = "All";
        public String operatorName = "All";
    }
}
