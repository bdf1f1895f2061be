/*
 * Lets the user turn auto translation on or off for one ongoing chat and pick the operator or
 * visitor language from a searchable list. The chat ID comes from the launching intent or from
 * saved state, and the chat's stored data supplies the starting switch state and the current
 * languages. A switch flip or a list tap each sends one REST call. On success the shared chat
 * snapshot is updated and the screen refreshed; on failure a toast is shown, and a failed switch
 * change is flipped back. While started, the activity also forwards event bus messages to a
 * ViewOperation.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.Adapters.AdapterModel.TranslateItems;
import com.minomex.www.carchat.Adapters.TranslateLanguageAdapter;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models._Enum._TranslationLanguage;
import com.minomex.www.carchat.Models._Enum._UserType;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TranslateActivity extends AppCompatActivity {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate through the generated
     * binding class, so they are null before that call.
     */
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;

    @BindView(R.id.enable_translation_switch)
    Switch enableTrans;

    @BindView(R.id.list_all_language)
    ListView transListView;

    @BindView(R.id.language_search_input_text)
    EditText searchText;

    @BindView(R.id.at_radio_group)
    RadioGroup rbGroupUser;

    @BindView(R.id.at_operator_language)
    RadioButton rbOperatorLanguage;

    @BindView(R.id.at_visitor_language)
    RadioButton rbVisitorLanguage;

    private ViewOperation viewOperation;
    /**
     * Stays empty until loadBundleData runs; it keys both the stored chat lookup and every REST
     * call made from this screen.
     */
    private String chatID = "";
    /**
     * Shared snapshot of the chat that both network callbacks change; it is null when storage
     * holds no chat for chatID.
     */
    private OnGoingChatData onGoingChatData;
    private ChatStorageHelper chatStorageHelper;

    private TranslateLanguageAdapter adapter;
    /**
     * Handed to the adapter once; populateLanguage clears and refills this same instance rather
     * than replacing it, and setLanguage reads it by position.
     */
    private ArrayList<TranslateItems> data;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Passes the whole current text on each change, not just the changed range, so the
            // filter always matches what the box shows.
            filterLanguage(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is built into the toast text: "enable" gives "Auto translation is enabled."
            // on success and "Unable to enable auto translation" on failure.
            String enableTag = "";
            if (isChecked) enableTag = "enable";
            else enableTag = "disable";

            enableAutoTranslation(enableTag, isChecked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);

        viewOperation = new ViewOperation(this);

        // Must run after setContentView so the bound views exist, and before initView, which uses
        // them.
        ButterKnife.bind(this);

        initView();

        chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);

        // chatID has to be loaded before the storage lookup on the next line uses it.
        loadBundleData(savedInstanceState);

        onGoingChatData = chatStorageHelper.getOngoingChatData(chatID);
        if (onGoingChatData == null) {
            showMessage("Chat not found");
            finish();
            return;
        }

        boolean transPrefer = onGoingChatData != null ? onGoingChatData.startChatResponse.isTranslationEnabled : false;
        // Set before the listener is attached below, so this initial state sends no request.
        enableTrans.setChecked(transPrefer);

        data = new ArrayList<>();
        adapter = new TranslateLanguageAdapter(this, data);
        transListView.setAdapter(adapter);

        transListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setLanguage(position);
            }
        });

        enableTrans.setOnCheckedChangeListener(checkedChangeListener);

        populateLanguage(_UserType.Operator);

    }

    private void initView() {
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.title_translate));

        // Only this button has a listener; with two buttons in the group, its unchecking means the
        // visitor button was chosen, so one listener covers both sides.
        rbOperatorLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) populateLanguage(_UserType.Operator);
                else populateLanguage(_UserType.Visitor);
            }
        });

        searchText.addTextChangedListener(textWatcher);


    }

    private void filterLanguage(String filterBy) {
        adapter.filter(filterBy);

    }

    /**
     * Asks the server to change the translation state. A zero status saves the new state to chat
     * storage; otherwise the switch is set back without firing its listener again.
     */
    private void enableAutoTranslation(final String enableTag, final boolean isChecked) {
        String auth = CWApplication.getInstance().getAuthToken();
        Call<CC24WebResponse> translate = RestServices.setTranslationState(auth, chatID, isChecked);
        translate.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse res = response.body();
                // A zero status code counts as success; a null body, as Retrofit gives for a
                // non-2xx response, is handled like a failure.
                if (res != null && res.getStatusCode() == 0) {
                    // Changes the shared snapshot and then persists it under the same chatID.
                    onGoingChatData.startChatResponse.isTranslationEnabled = isChecked;
                    chatStorageHelper.storeOngoingChat(chatID, onGoingChatData);
                    showMessage("Auto translation is " + enableTag + "d.");
                } else {
                    showMessage("Unable to " + enableTag + " auto translation");
                    // !isChecked is the state the switch had before the tap.
                    restoreCheck(!isChecked);
                }

            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                showMessage("Unable to " + enableTag + " auto translation");
                restoreCheck(!isChecked);
            }
        });
    }

    // Detach the listener while resetting the switch so no new request is sent
    private void restoreCheck(boolean restore) {
        enableTrans.setOnCheckedChangeListener(null);
        enableTrans.setChecked(restore);
        enableTrans.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Rebuilds the list for one side and marks the language whose value matches that side's stored
     * language name. An empty stored name falls back to "English". The name must match a
     * _TranslationLanguage constant, since Enum.valueOf throws IllegalArgumentException for an
     * unknown one.
     */
    private void populateLanguage(_UserType userType) {
        String language = "English";
        int key = 0;

        if (userType == _UserType.Operator) {
            language = onGoingChatData.startChatResponse.operatorLanguage.equals("") ?
                    language : onGoingChatData.startChatResponse.operatorLanguage;

            _TranslationLanguage translationLanguage = Enum.valueOf(_TranslationLanguage.class, language);
            key = translationLanguage.getValue();

        } else if (userType == _UserType.Visitor) {
            language = onGoingChatData.startChatResponse.visitorLanguage.equals("") ?
                    language : onGoingChatData.startChatResponse.visitorLanguage;

            _TranslationLanguage translationLanguage = Enum.valueOf(_TranslationLanguage.class, language);
            key = translationLanguage.getValue();
        }


        data.clear();

        // Walks every enum constant except None, so the list follows declaration order, and items
        // whose value equals key are marked selected.
        for (_TranslationLanguage lang : _TranslationLanguage.values()) {
            if (lang == _TranslationLanguage.None) continue;

            if (lang.getValue() == key) {
                data.add(new TranslateItems(true, lang.getValue(), lang.getDescription()));
            } else {
                data.add(new TranslateItems(false, lang.getValue(), lang.getDescription()));
            }
        }

        // Refreshes the adapter's original list first and then reapplies the current search text,
        // so a rebuilt list keeps the user's filter.
        adapter.updateOriginal(data);
        adapter.filter(searchText.getText().toString());
        adapter.notifyDataSetChanged();

    }

    /**
     * Sends the clicked language for whichever side's radio button is checked, and shows a
     * non-cancelable loading dialog until the call returns.
     */
    private void setLanguage(final int position) {

        TranslateItems item = data.get(position);
        // Turns the item's value back into a constant name by using it as an index into values():
        // a value of 3 picks the fourth declared constant. That name is what gets stored on
        // success.
        final String lang = _TranslationLanguage.values()[item.value].toString();
        String auth = CWApplication.getInstance().getAuthToken();

        _UserType userType = rbOperatorLanguage.isChecked() ? _UserType.Operator : _UserType.Visitor;
        // Copied into a final local so the callback uses the side that was checked when the
        // request was sent, even if the radio button changes meanwhile.
        final _UserType selectedUser = userType;

        Call<CC24WebResponse> translate = RestServices.changeLanguage(auth, chatID, selectedUser.getValue(), item.value);
        AppUtils.showLoadingDialog(this, "Please wait...", false);
        translate.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // The dialog is hidden on every path, including a null body and onFailure.
                AppUtils.hideLoadingDialog();
                CC24WebResponse body = response.body();
                if (body == null) {
                    showMessage("Unable to change language");
                    return;
                }
                int status = body.getStatusCode();
                if (status == 0) {
                    String mUser = "";
                    if (selectedUser == _UserType.Operator) {
                        mUser = "Operator";
                        // Changes the shared snapshot, which is then persisted like the
                        // translation switch.
                        onGoingChatData.startChatResponse.operatorLanguage = lang;
                    } else if (selectedUser == _UserType.Visitor) {
                        mUser = "Visitor";
                        onGoingChatData.startChatResponse.visitorLanguage = lang;
                    }
                    chatStorageHelper.storeOngoingChat(chatID, onGoingChatData);
                    showMessage(mUser + " Language changed");
                    // Rebuilds the list so the selected mark moves to the newly set language.
                    populateLanguage(selectedUser);
                } else showMessage("Unable to change language: " + status);

            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                AppUtils.hideLoadingDialog();
                showMessage("Error: " + t.getMessage());
            }
        });

    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A fresh start reads the "chatID" intent extra, and a restore reads the saved "chatID" entry.
     * If the restored entry is missing, chatID keeps its empty default.
     */
    private void loadBundleData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                this.chatID = "";
            } else {
                this.chatID = extras.getString("chatID");
            }
        } else {
            Serializable serializable = savedInstanceState.getSerializable("chatID");
            if (serializable != null) this.chatID = (String) serializable;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("chatID", chatID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and every other item is also reported as handled, so no menu item
        // reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while this screen is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both subscribers run on the main thread and pass the event unchanged to viewOperation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract messageContract) {
        viewOperation.processSignalRDataForView(messageContract);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String tag) {
        viewOperation.generalEvent(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The application-wide foreground flag is cleared on every pause and set on every resume
        // of this screen.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
    }
}
