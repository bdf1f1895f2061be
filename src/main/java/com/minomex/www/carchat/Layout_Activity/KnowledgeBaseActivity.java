/*
 * Shows a searchable list of knowledge-base entries for one subscriber. Tapping an entry fetches
 * its full HTML over REST and shows it in a dialog that can copy the entry as plain text to the
 * clipboard. onCreate reads the subscriber ID and builds a KnowledgeBaseController from it. It
 * then fills the list at once if the data is already loaded; otherwise it starts a DataService
 * download whose outcome arrives later as a String EventBus event in onMessageEvent. The activity
 * is registered with EventBus only between onStart and onStop, so events reach it only while it is
 * started. Each edit in the search box is passed to the adapter's filter.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.minomex.www.carchat.Adapters.KBAdapter;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.DataService;
import com.minomex.www.carchat.CoreX.KnowledgeBaseController;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.KnowledgeRepository;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KnowledgeBaseActivity extends AppCompatActivity {
    private ViewOperation viewOperation;
    private KnowledgeBaseController knowledgeBaseController;
    private String subscriberID = "";
    private ListView listView;
    private KBAdapter adapter;
    private String title = "Knowledge Base";
    /**
     * Set by populateKBListView and handed to the adapter; item clicks read from it by list
     * position.
     */
    private ArrayList<KnowledgeRepository> data;
    private EditText searchText;
    private TextView txtNoDataFound;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        viewOperation = new ViewOperation(this);
        initView();
        initSubscriberID(savedInstanceState);
        // Must run after initSubscriberID, because the controller is built from the ID that call
        // sets.
        knowledgeBaseController = new KnowledgeBaseController(subscriberID);
        // The dialog is hidden either by populateKBListView or by the load-failed branch of
        // onMessageEvent.
        AppUtils.showLoadingDialog(this,"Please wait while Knowledge Base data loading...",false);
        if(!knowledgeBaseController.isKBLoaded()){
            DataService dataService = new DataService();
            // The result does not come back here; it is posted as a String event to
            // onMessageEvent.
            dataService.downloadAndStoreKB(subscriberID);
        }else{
            populateKBListView();
        }
    }

    private void initView(){
        Toolbar toolbar = findViewById(R.id.toolbar_layout);
        listView = findViewById(R.id.listview_kb_data);
        searchText = findViewById(R.id.kb_search_input_text);
        txtNoDataFound = findViewById(R.id.txt_no_data_found);
        setSupportActionBar(toolbar);
        ActionBar actionBar =getSupportActionBar();
        //for showing back button.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                KnowledgeRepository knowledgeRepository = data.get(i);
                displayKBFullData(knowledgeRepository.Id);
            }
        });
        // The no-data text shows in place of the list whenever the list's adapter is missing or
        // has no items.
        listView.setEmptyView(txtNoDataFound);
        searchText.addTextChangedListener(textWatcher);
    }

    /**
     * A value saved by onSaveInstanceState takes priority over the intent extra, so a recreated
     * activity keeps its subscriber. If the extras lack the key, getString gives null, so
     * subscriberID can end up null. If the saved bundle lacks it, the initial empty string stays.
     */
    private void initSubscriberID(Bundle bundle){
        if(bundle == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                subscriberID= "";
            } else {
                subscriberID= extras.getString("subscriberID");
            }
        } else {
            Serializable serializable = bundle.getSerializable("subscriberID");
            if(serializable != null){
                subscriberID = (String) serializable;
            }
        }
    }

    /**
     * Fetches one entry by its ID and opens it only when the response has status code 0 and
     * non-empty Content. A null body or another status code just hides the loading dialog, and so
     * does a network failure.
     */
    private void displayKBFullData(String KID){
        Call<CC24WebResponse> getKnowledgeBaseDataResponseCall = RestServices.downloadKBInfo(
                CWApplication.getInstance().getAuthToken(), subscriberID, KID);
        AppUtils.showLoadingDialog(this, "Please wait while Knowledge Base data loading...",true);
        getKnowledgeBaseDataResponseCall.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                AppUtils.hideLoadingDialog();
                CC24WebResponse cc24WebResponse = response.body();
                if(cc24WebResponse != null && cc24WebResponse.getStatusCode()==0){
                    String kbResponseData = cc24WebResponse.getData();
                    KnowledgeRepository knowledgeRepository = new KnowledgeRepository();
                    try {
                        // The response data is a JSON string; its "DATA" object is mapped onto
                        // KnowledgeRepository by Gson.
                        JSONObject kbJSONObject = new JSONObject(kbResponseData);
                        JSONObject datatjsonobject = kbJSONObject.getJSONObject("DATA");
                        Gson gson = new Gson();
                        knowledgeRepository  = gson.fromJson(datatjsonobject.toString(),
                                KnowledgeRepository.class);
                    } catch (Exception e) {
                        // If parsing throws, the repository is still the empty one created above;
                        // blanking its Content sends the flow to the "No content found" toast.
                        knowledgeRepository.Content = "";
                    }
                    String content = knowledgeRepository.Content;
                    // This local title shadows the activity's title field.
                    String title = knowledgeRepository.Title;
                    // If the parsed JSON has no Content, this is null and is treated as empty.
                    if(content != null && !content.isEmpty()){
                        DisplayWebviewDialog(content,title);
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"No content found",Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                AppUtils.hideLoadingDialog();
            }
        });
    }

    /**
     * The plain-text copy is worked out from the HTML up front, so the Copy button needs no work
     * beyond setting the clipboard.
     */
    private void DisplayWebviewDialog(String content, String title) {
        String KB_data= content;
        final String copyData = AppUtils.html2text(content);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        WebView wv = new WebView(this);
        wv.loadData(KB_data, "text/html; charset=utf-8", "UTF-8");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });
        builder.setView(wv);
        builder.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holds the text from html2text, not the HTML markup.
                ClipData clip = ClipData.newPlainText("KB_DATA", copyData);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(),"Data copy to clipboard",Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only onTextChanged acts, running the filter on every change; the other two callbacks are
     * left empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            filterKB(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void filterKB(String query){
        // The adapter exists only after populateKBListView has run, so typing before the data
        // loads filters nothing.
        if (adapter != null) {
            adapter.filter(query);
        }
    }

    /**
     * Runs once the data is available, either directly from onCreate or after the "loaded" event.
     * Each call builds a new adapter over the controller's repositories and hides the loading
     * dialog.
     */
    private void populateKBListView() {
        knowledgeBaseController.init();
        data = knowledgeBaseController.getKnowledgeRepositories();
        adapter = new KBAdapter(this, data);
        listView.setAdapter(adapter);
        AppUtils.hideLoadingDialog();
    }

    /**
     * Events are matched by exact string. The loaded case falls through to default, which only
     * breaks. Every event, matched or not, is then passed to viewOperation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        switch (event){
            case "Knowledge base data load failed":
                AppUtils.hideLoadingDialog();
                Toast.makeText(this, "Unable to download knowledge base data", Toast.LENGTH_SHORT)
                        .show();
                break;
            case "Knowledge base data loaded":
                populateKBListView();
            default:
                break;
        }
        viewOperation.generalEvent(event);
    }

    /**
     * SignalR messages are not handled here; they go straight to viewOperation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract message){
        viewOperation.processSignalRDataForView(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow does anything; the method returns true for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initSubscriberID when the activity is recreated.
        outState.putSerializable("subscriberID", subscriberID);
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
        // The foreground flag is false from onPause until the next onResume sets it true again.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
    }
}
