/*
 * Lets the user pick which values of one visit filter (subscriber, site, location or status) stay
 * checked, and saves that choice to filter storage. The intent extras give the screen title and a
 * JSON array of option names. loadData turns the array into checkable rows and pre-checks them
 * from the stored VisitFilterData. The row named "All" is kept in sync with the other rows on
 * every click. The Done menu item writes the checked names back through FilterStorage. While the
 * screen is visible it also forwards EventBus messages to ViewOperation and reports foreground
 * state to CWApplication.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.Adapters.VisitAdapter.VisitFilterAdapter;
import com.minomex.www.carchat.Adapters.VisitAdapter.VisitItemsFilter;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.Visitor.VisitFilterData;
import com.minomex.www.carchat.Storage.Filters.FilterStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFilterUIActivity extends AppCompatActivity {

    @BindView(R.id.list_filter_data)
    ListView listView;
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.checkbox_visit_filter_all_item)
    ImageView allCheckbox;
    /**
     * Created in loadData, so the text watcher below relies on loadData having run before any
     * search text is typed.
     */
    private VisitFilterAdapter adapter;
    /**
     * Stays "Filter" when the intent has no extras; that value matches none of the four names
     * loadData and storeSelectedData check, so nothing is pre-checked or saved in that case.
     */
    private String title = "Filter";
    /**
     * JSON array of option names from the "data" extra, for example ["All","Site A","Site B"],
     * parsed with Gson in loadData.
     */
    private String strData;
    /**
     * The rows shown in the list; the click listener and the save step read and change isChecked
     * on these same objects.
     */
    private ArrayList<VisitItemsFilter> data;
    private FilterStorage filterStorage;
    private EditText searchText;
    private LinearLayout linearLayoutSearchFilter;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke passes the whole current text to the adapter filter and then
                // redraws the list.
                filterResult(s.toString());
                adapter.notifyDataSetChanged();
            }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private ViewOperation viewOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because the bound ids are looked up in the
        // inflated layout.
        setContentView(R.layout.activity_base_filter_ui);
        ButterKnife.bind(this);
        linearLayoutSearchFilter = findViewById(R.id.linear_layout_search_filter);
        searchText = findViewById(R.id.filter_option_search);
        searchText.addTextChangedListener(textWatcher);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the toolbar's up arrow; a tap on it arrives as android.R.id.home in
        // onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        filterStorage = (FilterStorage) StorageFactory.getStorageManager(_StorageType.FILTER);
        viewOperation = new ViewOperation(this);

        // init has to run before the title is set and before loadData, because it replaces title
        // and strData with the intent extras.
        init();
        actionBar.setTitle(title);

        loadData();
    }

    private void filterResult(String txt){
        adapter.filter(txt);
    }

    /**
     * Builds a row per parsed name, all unchecked at first, then checks rows from the stored
     * filter that matches the title. If that stored array holds "All", every row is checked, the
     * "All" row included. Otherwise a row is checked only when its name equals a stored name
     * exactly. Example: stored siteName {"Site B"} and options [All, Site A, Site B] leave only
     * Site B checked.
     */
    private void loadData() {
        data = new ArrayList<>();
        String[] modelArray = new Gson().fromJson(strData, String[].class);
        for (String item : modelArray) {
            VisitItemsFilter model = new VisitItemsFilter();
            model.isChecked = false;
            model.name = item;
            data.add(model);
        }

        VisitFilterData localData = filterStorage.getVisitFilterData();

        if(title.equals("Subscriber Name")){
            if(getIsAllDataSelected(localData.subscriberName)){
                for(VisitItemsFilter item : data){
                    item.isChecked = true;
                }
            }

            for(String subscribe : localData.subscriberName){
                for(VisitItemsFilter item : data){
                    if(item.name.equals(subscribe)){
                        item.isChecked = true;
                    }
                }
            }
        }

        if(title.equals("Site Name")){
            if(getIsAllDataSelected(localData.siteName)){
                for(VisitItemsFilter item : data){
                    item.isChecked = true;
                }
            }

            for(String site : localData.siteName){
                for(VisitItemsFilter item : data){
                    if(item.name.equals(site)){
                        item.isChecked = true;
                    }
                }
            }
        }

        if(title.equals("Location")){
            // Only the Location filter shows the search box; it stays hidden for the other three
            // titles.
            linearLayoutSearchFilter.setVisibility(View.VISIBLE);
            if(getIsAllDataSelected(localData.location)){
                for(VisitItemsFilter item : data){
                    item.isChecked = true;
                }
            }

            for(String location : localData.location){
                for(VisitItemsFilter item : data){
                    if(item.name.equals(location)){
                        item.isChecked = true;
                    }
                }
            }
        }

        if(title.equals("Status")){
            if(getIsAllDataSelected(localData.status)){
                for(VisitItemsFilter item : data){
                    item.isChecked = true;
                }
            }

            for(String status : localData.status){
                for(VisitItemsFilter item : data){
                    if(item.name.equals(status)){
                        item.isChecked = true;
                    }
                }
            }
        }

        adapter = new VisitFilterAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VisitItemsFilter modelData = data.get(position);
                // The clicked row is toggled first, so the branches below read its new state.
                modelData.isChecked = !modelData.isChecked;

                // Clicking "All" copies its new state to every other row, so one tap checks or
                // clears the whole list.
                if(modelData.name.equals("All")){
                    if(modelData.isChecked){
                        for(VisitItemsFilter item : data){
                            if(item.name.equals("All"))
                                continue;
                            item.isChecked = modelData.isChecked;
                        }
                    }else{
                        for(VisitItemsFilter item : data){
                            if(item.name.equals("All"))
                                continue;
                            item.isChecked = modelData.isChecked;
                        }
                    }
                }else{
                    // Clicking any other row recomputes "All": it becomes checked only when every
                    // other row is checked. Example: with options [All, A, B] and B already
                    // checked, checking A checks All, and unchecking A clears All again.
                    boolean allBottomSelected = getAllBottomItemSelected();
                    if(allBottomSelected){
                        for(VisitItemsFilter item : data){
                            if(item.name.equals("All")){
                                item.isChecked = true;
                            }
                        }
                    }else{
                        for(VisitItemsFilter item : data){
                            if(item.name.equals("All")){
                                item.isChecked = false;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True when the stored filter array has an "All" entry; the match is exact and case-sensitive.
     */
    private boolean getIsAllDataSelected(String[] datas){
        for(String item : datas){
            if(item.equals("All")){
                return true;
            }
        }

        return false;
    }

    /**
     * Ignores the "All" row and returns false at the first unchecked row; with no other rows it
     * returns true.
     */
    private boolean getAllBottomItemSelected(){
        for(VisitItemsFilter item : data){
            if(!item.name.equals("All") && !item.isChecked){
                return false;
            }
        }

        return true;
    }

    private void init(){
        // Without extras the defaults of title and strData are kept.
        Bundle b = getIntent().getExtras();
        if (b != null){
            title = b.getString("title");
            strData = b.getString("data");
        }
    }

    public void checkBoxAllClick(View v){
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up arrow only closes the screen; Done saves the selection first and then closes it.
        switch (item.getItemId()){
            case android.R.id.home :
                onBackPressed();
                return true;

            case R.id.menu_done_option:
                storeSelectedData();
                onBackPressed();

        }

        return true;
    }

    /**
     * Reads the current VisitFilterData, replaces only the array that matches the title, and
     * stores the whole object again. A checked "All" row saves {"All"} whatever the other rows
     * are. Otherwise the names of the checked rows are saved in list order.
     */
    private void storeSelectedData(){
        VisitFilterData localData = filterStorage.getVisitFilterData();
        if(title.equals("Subscriber Name")){
            if(getAllOptionSelected()){
                String[] _ary = {"All"};
                localData.subscriberName = _ary;
            }else{
                ArrayList<String> selectedArray = new ArrayList<>();
                // Passes an empty query to the adapter filter before the checked rows are read.
                filterResult("");
                for(VisitItemsFilter item : data){
                    if(item.isChecked){
                        selectedArray.add(item.name);
                    }
                }

                localData.subscriberName = getStringArr(selectedArray);
            }
        }

        if(title.equals("Site Name")){
            if(getAllOptionSelected()){
                String[] _ary = {"All"};
                localData.siteName = _ary;
            }else{
                ArrayList<String> selectedArray = new ArrayList<>();
                for(VisitItemsFilter item : data){
                    if(item.isChecked){
                        selectedArray.add(item.name);
                    }
                }

                localData.siteName = getStringArr(selectedArray);
            }
        }

        if(title.equals("Location")){
            if(getAllOptionSelected()){
                String[] _ary = {"All"};
                localData.location = _ary;
            }else{
                ArrayList<String> selectedArray = new ArrayList<>();
                filterResult("");
                for(VisitItemsFilter item : data){
                    if(item.isChecked){
                        selectedArray.add(item.name);
                    }
                }

                localData.location = getStringArr(selectedArray);
            }
        }

        if(title.equals("Status")){
            if(getAllOptionSelected()){
                String[] _ary = {"All"};
                localData.status = _ary;
            }else{
                ArrayList<String> selectedArray = new ArrayList<>();
                for(VisitItemsFilter item : data){
                    if(item.isChecked){
                        selectedArray.add(item.name);
                    }
                }

                localData.status = getStringArr(selectedArray);
            }
        }

        FilterStorage _fStorage = (FilterStorage) StorageFactory.getStorageManager(_StorageType.FILTER);
        _fStorage.storeVisitFilterData(localData);
    }

    /**
     * Copies the names into an array in the same order. An empty list becomes {"All"}, so clearing
     * every row is stored the same way as selecting all of them. Example: [A, C] gives {"A","C"}.
     */
    private String[] getStringArr(ArrayList<String> selectedArray){
        if(selectedArray.size() == 0){
            String[] _ary = {"All"};
            return _ary;
        }else{
            String[] _ary = new String[selectedArray.size()];
            int i = 0;
            for(String item : selectedArray){
                _ary[i] = item;
                i++;
            }

            return _ary;
        }
    }

    /**
     * True only when a row named "All" exists and is checked.
     */
    private boolean getAllOptionSelected(){
        boolean isSelected = false;
        for(VisitItemsFilter item : data){
            if(item.name.equals("All") && item.isChecked){
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * EventBus delivers both kinds of event on the main thread, and ViewOperation handles them for
     * this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(final IMessageContract messageContract) {
        viewOperation.processSignalRDataForView(messageContract);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        viewOperation.generalEvent(s);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to the time the
        // activity is visible; each register call is matched by one unregister.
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
        // Marks the app as background while this screen is paused, and onResume marks it as
        // foreground again.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
    }

}
