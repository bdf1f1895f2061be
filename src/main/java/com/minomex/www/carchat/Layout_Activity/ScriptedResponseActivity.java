/*
 * Shows a subscriber's scripted replies in an expandable list grouped by header, with a dropdown
 * that picks the category and a text box that filters the entries. onCreate reads the subscriber
 * ID and then does one of two things: it starts a download and waits for the "Canned data loaded"
 * EventBus message, or it builds the list at once through populateExpandableListView. A category
 * choice goes through populateListItems, which swaps the header and child data in the adapter,
 * reapplies the search text and expands every group. Tapping an entry stores its text and closes
 * the screen, returning it to the caller under "selectedText".
 */
package com.minomex.www.carchat.Layout_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.minomex.www.carchat.Adapters.CannedAdapter;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.CannedController;
import com.minomex.www.carchat.CoreX.DataService;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScriptedResponseActivity extends AppCompatActivity {

    private final static String TAG = ScriptedResponseActivity.class.getSimpleName();

    private ViewOperation viewOperation;
    private Toolbar mToolbar;
    private ActionBar actionBar;
    private ExpandableListView listView;
    private MaterialSpinner ddlTopCat;
    private CannedAdapter adapter;
    private EditText searchTextInput;
    /**
     * Stays "" when neither the intent nor the saved state supplies an ID, and onCreate then shows
     * an error instead of loading data.
     */
    private String subscriberID = "";
    private CannedController cannedController;
    /**
     * Text of the last tapped entry, sent back by onBackPressed; it is still "" when the user
     * leaves without picking anything.
     */
    private String selectedText = "";
    private TextView textViewEmptyText;

    /**
     * The adapter receives these header and child collections; populateListItems clears them and
     * then replaces them with the controller's lists for the chosen category.
     */
    private List<String> listDataHeader = null;
    private HashMap<String, List<String>> listDataChild = null;
    private List<String> listDropdownItems;


    /**
     * Set only when onCreate had to start a download, so that only then does a "Canned data
     * loaded" event rebuild the list and hide the loading dialog.
     */
    private boolean shouldRefreshPage = false;

    public interface ScriptedFilterHandler{
        public void refresh(boolean EmptyResult);
    }
    /**
     * The adapter receives this handler and reports through it whether filtering left nothing to
     * show. True swaps the list for the "no result" text, and false swaps it back.
     */
    private ScriptedFilterHandler handler = new ScriptedFilterHandler() {
        @Override
        public void refresh(boolean EmptyResult) {
            if(EmptyResult){
                showEmptyResult();
            }else{
                hideEmptyResult();
            }
        }
    };

    public void showEmptyResult(){

        listView.setVisibility(View.GONE);
        textViewEmptyText.setVisibility(View.VISIBLE);
    }
    public void hideEmptyResult(){
        listView.setVisibility(View.VISIBLE);
        textViewEmptyText.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scripted_response);
        viewOperation = new ViewOperation(this);
        initView();
        initSubscriberID(savedInstanceState);
        // With no subscriber ID there is nothing to load, so no controller is made and no
        // listeners are attached.
        if (subscriberID != null && !subscriberID.equals("")) {
            cannedController = new CannedController(subscriberID);
            // When data is missing, the list is built later in onMessageEvent once the download
            // posts its result, and the dialog here cannot be cancelled.
            if (!cannedController.isCannedDataLoaded()) {
                shouldRefreshPage = true;
                AppUtils.showLoadingDialog(this, "Please wait while canned data loading...", false);
                new DataService().downloadAndStoreCanned(subscriberID);
            } else {
                shouldRefreshPage = false;
                try {
                    populateExpandableListView();
                }catch (Exception e){
                    Log.d(TAG,"Exception: ", e);
                    Toast.makeText(getApplicationContext(),"Unable to populate scripted response",Toast.LENGTH_SHORT).show();
                }
            }

            initDDLandListviewOnClickListener();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Moves the group expand indicator to the right edge, from 50dp to 10dp before the
            // screen width. For example, at width 1080 and density 2.0 the bounds are 980 to 1060.
            listView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));

            // Restores the category the user last picked, which the application object remembers
            // across screens, and selects it only if it is among the dropdown items.
            String val = CWApplication.getInstance().getUserSelectedCanned();
            if(!AppUtils.isStringNullOrEmpty(val)){
                setDDLValue(val);
            }
        } else {
            Toast.makeText(this, "Some error happens", Toast.LENGTH_SHORT).show();
        }

    }

    private void initView() {

        mToolbar = findViewById(R.id.toolbar_layout);
        listView = findViewById(R.id.canned_list_item);
        ddlTopCat = findViewById(R.id.ddl_top_category);
        searchTextInput = findViewById(R.id.cannedSearchTextInput);
        textViewEmptyText = findViewById(R.id.tv_no_result_found);

        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.title_scripted_response);

        // The listener is attached here, before any adapter exists, so typing triggers
        // searchCannedMessage, which uses the adapter.
        searchTextInput.addTextChangedListener(textSearchWatcher);

    }

    private void initSubscriberID(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                subscriberID = "";
            } else {
                subscriberID = extras.getString("subscriberID");
            }
        } else {

            // A restored state reads the ID back as a Serializable; if the key is absent, the
            // field keeps its initial "".
            Object obj = savedInstanceState.getSerializable("subscriberID");
            if(obj!=null){
                subscriberID = (String) obj;
            }
        }
    }

    public int GetPixelFromDips(float pixels) {
        // Converts dips to pixels with the display density and rounds to nearest by adding 0.5
        // before truncating; 50 dips at density 1.5 give 75.5, which becomes 75.
        return (int) (pixels * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setDDLValue(String value){
        // Values not present in the dropdown are ignored, leaving the current selection and list
        // unchanged.
        if(listDropdownItems != null && listDropdownItems.indexOf(value)>-1){
            ddlTopCat.setSelectedIndex(listDropdownItems.indexOf(value));
            populateListItems(value);
        }
    }

    private TextWatcher textSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String query = s.toString();
            // Every keystroke refilters the adapter and then re-expands all groups, so matches are
            // never hidden inside collapsed groups.
            searchCannedMessage(query.toString());
            expandAll();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void searchCannedMessage(String query) {
        if (adapter != null) {
            adapter.filterData(query);
        }
    }

    private void initDDLandListviewOnClickListener() {
        ddlTopCat.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Rebuilds the list for the chosen label and remembers the label application-wide,
                // so setDDLValue in onCreate selects it on the next visit.
                populateListItems(item.toString());
                CWApplication.getInstance().setUserSelectedCanned(item.toString());
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d(TAG,String.format("groupPosition: %d, childPosition: %d, id: %d",groupPosition,childPosition,id));
                Log.d(TAG,String.format("Activity Object\nData_Child: %s"+"\nData_Header: %s",
                        new Gson().toJson(listDataChild),new Gson().toJson(listDataHeader)));
                if (listDataChild != null && listDataHeader != null) {
                    // Looks up children by the header string at groupPosition, so the positions
                    // must match the header list that populatePopulateListItems last gave the
                    // adapter.
                    List<String> listDetail = listDataChild.get(listDataHeader.get(groupPosition));
                    String selectedItem = listDetail.get(childPosition);
                    getScriptedText(selectedItem);
                }
                // Returning false leaves the click unconsumed; the screen is already closing
                // through getScriptedText.
                return false;
            }
        });
    }

    /**
     * Maps a dropdown label to a controller category index. "User Created" and "User Canned" both
     * use 1, and the two "Auto Generated For" labels for dealer and firm both use 0. A label
     * matching no case leaves the just-cleared, empty lists.
     */
    private void populateListItems(String item) {


        listDataHeader.clear();
        listDataChild.clear();

        switch (item) {

            case "Auto Generated For Dealer":
                listDataHeader = cannedController.getGroupList(0);
                listDataChild = cannedController.getChildList(0);
                break;
            case "User Created":
                listDataHeader = cannedController.getGroupList(1);
                listDataChild = cannedController.getChildList(1);
                break;
            case "Distributed":
                listDataHeader = cannedController.getGroupList(2);
                listDataChild = cannedController.getChildList(2);
                break;
            case "AutoGenerated For MinoMex":
                listDataHeader = cannedController.getGroupList(3);
                listDataChild = cannedController.getChildList(3);
                break;
            case "Manually Created By MinoMex":
                listDataHeader = cannedController.getGroupList(4);
                listDataChild = cannedController.getChildList(4);
                break;
            case "User Canned":
                listDataHeader = cannedController.getGroupList(1);
                listDataChild = cannedController.getChildList(1);
                break;
            case "Auto Generated For Firm":
                listDataHeader = cannedController.getGroupList(0);
                listDataChild = cannedController.getChildList(0);
                break;
        }

        adapter.updateItems(listDataHeader, listDataChild);
        // Reapplies whatever is already typed in the search box, so a category switch keeps the
        // current filter.
        searchCannedMessage(searchTextInput.getText().toString());
        expandAll();
    }

    private void getScriptedText(String selectedText) {
        this.selectedText = selectedText;
        // Closing through onBackPressed is what packs the chosen text into the result intent.
        onBackPressed();
    }

    private void expandAll() {
        // Uses the adapter's group count, which after filtering may be smaller than the header
        // list.
        int count = adapter == null ? 0 : adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    private void populateExpandableListView() throws Exception {
        // Order matters: the controller is initialised before the dropdown items are read, and the
        // adapter must exist before populateListItems calls updateItems. The first list shown is
        // for whatever label the dropdown displays after setItems.
        cannedController.init();
        prepareListData();
        ddlTopCat.setItems(listDropdownItems);
        adapter = new CannedAdapter(this, listDataHeader, listDataChild, handler);
        listView.setAdapter(adapter);
        populateListItems(ddlTopCat.getText().toString());

    }

    private void prepareListData() {
        listDropdownItems = new ArrayList<>();
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Replaces the empty list made above with the controller's items; the dropdown and
        // setDDLValue both use this list.
        listDropdownItems = cannedController.getDropdownloadListItem();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Download results arrive as plain string events on the main thread; every event, handled
        // here or not, is then also passed to viewOperation.
        switch (message) {
            case "Canned download failed":
            case "Canned load failed":
                AppUtils.hideLoadingDialog();
                Toast.makeText(this,"Unable to download canned messages",Toast.LENGTH_SHORT).show();
                break;
            case "Canned data loaded":
                if(shouldRefreshPage){
                    AppUtils.hideLoadingDialog();
                    try {
                        populateExpandableListView();
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(TAG,"Exception: ", e);
                        Toast.makeText(getApplicationContext(),
                                "Unable to populate scripted response",Toast.LENGTH_SHORT).show();

                    }
                }

                break;
        }

        viewOperation.generalEvent(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract contract) {
        viewOperation.processSignalRDataForView(contract);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity receives bus events only between onStart and onStop.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("subscriberID", subscriberID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Always reports RESULT_OK, even on a plain back press, with an empty "selectedText" when
        // nothing was picked.
        data.putExtra("selectedText", selectedText);
        setResult(RESULT_OK, data);
        super.onBackPressed();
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
    }
}
