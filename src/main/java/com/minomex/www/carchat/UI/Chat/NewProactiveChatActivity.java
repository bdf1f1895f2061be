/*
 * Lets an operator send a proactive SMS chat invite by choosing a subscriber and a site from two
 * spinners and entering the visitor's name, phone and message. onCreate binds the views and wires
 * the listeners. init then reads subscriber data from storage and fills the spinners only if some
 * site has SMS enabled; otherwise it shows a warning and disables every input. Spinner picks are
 * copied into the subName and siteName text fields, which the site list and validation read.
 * Sending stays disabled until the terms checkbox is checked, and a successful server reply closes
 * the screen.
 */
package com.minomex.www.carchat.UI.Chat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.ProactiveNewSMSChatRequest;
import com.minomex.www.carchat.Models.Subscriber.Site;
import com.minomex.www.carchat.Models.Subscriber.SubscriberData;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.BaseActivity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProactiveChatActivity extends BaseActivity {

    //region =========== Private Members ===========
    private static final String TAG = NewProactiveChatActivity.class.getSimpleName();

    /**
     * The bound view fields are package-visible rather than private so that the binding class in
     * the same package can assign them directly.
     */
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;

    @BindView(R.id.npc_txt_warning)
    TextView txtWarningView;

    @BindView(R.id.npc_ms_subscriber_name)
    MaterialSpinner ddlSubscriberName;

    @BindView(R.id.npc_ms_site_name)
    MaterialSpinner  ddlSiteName;

    @BindView(R.id.npc_edt_name)
    EditText name;

    @BindView(R.id.npc_edt_sub_name)
    EditText subName;

    @BindView(R.id.npc_edt_site_name)
    EditText siteName;

    @BindView(R.id.npc_edt_visitor_phone)
    EditText phone;

    @BindView(R.id.npc_edt_message)
    EditText message;

    @BindView(R.id.npc_chk_agree_term)
    CheckBox chkAgreeTerm;

    @BindView(R.id.npc_txt_sms_invite_confirm)
    TextView txtSendInviteWarning;

    @BindView(R.id.npc_btn_send_invite)
    Button btnSendInvite;
    //endregion

    //region =========== Private Fields ===========
    private SubscriberStorage subscriberStorage;

    /**
     * Loaded once in init and searched by name to build both spinner lists and to turn names into
     * ids. It may be null, which getIsEnableForSMSInvite checks before any list is built.
     */
    ArrayList<SubscriberData>subscriberData;
    /**
     * Both arrays hold the placeholder "Select" at index 0, followed by the real names.
     */
    private String[]subscriberNames;
    private String[]siteNames;
    //endregion

    //region =========== Override Methods ===========
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.new_proactive_chat);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_proctive_sms_chat));

        subscriberStorage = (SubscriberStorage)StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
        txtWarningView.setVisibility(View.GONE);

        // The subscriber name must be written into subName before loadSiteList runs, because
        // getSitesList filters subscribers by that field's text.
        ddlSubscriberName.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
            subName.setText(item.toString());
            loadSiteList();
        });

        // Only the site name is kept; its id is looked up from this text when the invite is sent.
        ddlSiteName.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) ->
                siteName.setText(item.toString()));

        // The checkbox alone decides whether the send button is enabled.
        chkAgreeTerm.setOnCheckedChangeListener((compoundButton, checked) -> {
            btnSendInvite.setEnabled(checked);
        });

        btnSendInvite.setOnClickListener(view -> {
            sendInvite();
        });

        init();
        // init can enable every input, including the send button, so the button is disabled again
        // afterwards to keep sending tied to the terms checkbox.
        btnSendInvite.setEnabled(false);
    }

    /**
     * Rebuilds the site spinner for the current subscriber text and resets the site field to index
     * 0, which is always "Select". This stops a site picked for one subscriber from carrying over
     * to another.
     */
    private void loadSiteList(){
        siteNames = getSitesList();
        ddlSiteName.setItems(siteNames);
        siteName.setText(siteNames[0]);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. The "Select"
     * checks catch a placeholder entry that is still chosen. Only after every field passes are
     * names turned into ids and the progress dialog shown.
     */
    private void sendInvite() {
        String visitorName = name.getText().toString().trim();
        if(visitorName.equals("")){
            showToastShortTime("Please enter name");
            return;
        }

        String subsriberName = subName.getText().toString().trim();
        if(subsriberName.equals("Select")){
            showToastShortTime("Please select subscriber name");
            return;
        }

        String siteName_local = siteName.getText().toString().trim();
        if(siteName_local.equals("Select")){
            showToastShortTime("Please select site name");
            return;
        }

        String mobileNumber = phone.getText().toString().trim();
        if(!AppUtils.isValidPhone(mobileNumber)){
            showToastShortTime("Please enter valid phone number");
            return;
        }

        String messagetxt = message.getText().toString().trim();
        if(messagetxt.equals("")){
            showToastShortTime("Please enter message");
            return;
        }

        ProactiveNewSMSChatRequest request = new ProactiveNewSMSChatRequest(visitorName, mobileNumber,messagetxt);
        // A name with no match gives an empty id, not null, and the request is still sent.
        request.SubscriberId = getSubscriberID(subsriberName);
        request.SiteId = getSiteID(siteName_local);
        request.OperatorUserName = CWApplication.getInstance().getUserInfo().UserInfo.Username;

        showProgress("Please wait...");
        sendInviteToServer(request);
    }

    /**
     * The JSON body is sent as the only element of a list, together with the auth token.
     * Retrofit's enqueue runs the call in the background and delivers onResponse or onFailure on
     * the main thread, so the UI calls inside them are allowed.
     */
    private void sendInviteToServer(ProactiveNewSMSChatRequest request){
        ArrayList<String>postDataArray = new ArrayList<>();
        String chatPostData = new Gson().toJson(request);
        postDataArray.add(chatPostData);
        String authToken = CWApplication.getInstance().getAuthToken();
        Log.d(TAG, "sendInviteToServer: POST DATA = " + chatPostData);
        final Call<CC24WebResponse> call = RestServices.inviteProactiveSMSChat(authToken, postDataArray);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // The progress dialog is dismissed first on every path, so it never stays up after
                // a reply.
                dismissProgress();
                Log.d(TAG, "onResponse: " + new Gson().toJson(response.body()));
                // Success needs both HTTP 200 and an application StatusCode of 0; only then is the
                // screen closed through onBackPressed.
                if(response.code() == 200){
                    if(response.body().StatusCode == 0 ){
                        showToastLongTime("Invite sent successfully");
                        NewProactiveChatActivity.this.onBackPressed();
                    }
                    else{
                        showToastShortTime("Unable to process your request");
                    }
                }
                else{
                    showToastShortTime("Server response error");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: ", t);
                dismissProgress();
                showToastShortTime("Unable to process your request");
            }
        });
    }

    /**
     * Searches the sites of the subscribers whose name matches the selected subscriber text. It
     * returns the id of the first site whose name matches exactly, or "" if none does.
     */
    private String getSiteID(String siteName){
        for(SubscriberData subObj : subscriberData){
            if(!subName.getText().toString().trim().equals(subObj.name))
                continue;
            for(Site site : subObj.sites){
                if(site.name.equals(siteName))
                    return site.id;
            }
        }

        return  "";
    }

    /**
     * Returns the id of the first subscriber whose name matches exactly, in storage order, or ""
     * if none does.
     */
    private String getSubscriberID(String subsriberName){
        for(SubscriberData subObj : subscriberData){
            if(subsriberName.equals(subObj.name))
                return subObj.id;
        }

        return "";
    }

    private void init(){
        subscriberData = subscriberStorage.getSubscriberData();
        if(getIsEnableForSMSInvite()){
            txtWarningView.setVisibility(View.GONE);
            enabledAllInputs(true);
            subscriberNames = getSubscribersList();
            ddlSubscriberName.setItems(subscriberNames);
            // subName starts as "Select", so the loadSiteList call below yields just ["Select"]
            // until a real subscriber is picked.
            subName.setText(subscriberNames[0]);

            loadSiteList();
        }
        else {
            txtWarningView.setVisibility(View.VISIBLE);
            enabledAllInputs(false);
        }
    }

    /**
     * Example: with subscriber text "A" and a stored subscriber A that has sites s1 and s2, the
     * result is ["Select","s1","s2"]. A placeholder or unknown name gives ["Select"], so index 0
     * always exists. Subscribers sharing a name have their sites joined together.
     */
    private String[] getSitesList(){
        ArrayList<String> siteList = new ArrayList<>();
        siteList.add("Select");
        for(SubscriberData subObj : subscriberData){
            if(subName.getText().toString().trim().equals(subObj.name)){
                for (Site obj : subObj.sites){
                    siteList.add(obj.name);
                }
            }
        }

        // toArray with a presized array fills that same array and returns it.
        String[] sites = new String[siteList.size()];
        sites = siteList.toArray(sites);
        return sites;
    }

    /**
     * Returns "Select" followed by every subscriber name in storage order, with duplicates kept.
     */
    private String[] getSubscribersList() {
        ArrayList<String> subNameList = new ArrayList<>();
        subNameList.add("Select");
        for(SubscriberData subObj : subscriberData){
                subNameList.add(subObj.name);
        }

        String[] subsArrays = new String[subNameList.size()];
        subsArrays = subNameList.toArray(subsArrays);
        return subsArrays;
    }

    /**
     * The confirmation text is included so that it also looks disabled when SMS invites are
     * unavailable.
     */
    private void enabledAllInputs(boolean enabled){
        name.setEnabled(enabled);
        ddlSubscriberName.setEnabled(enabled);
        ddlSiteName.setEnabled(enabled);
        phone.setEnabled(enabled);
        message.setEnabled(enabled);
        chkAgreeTerm.setEnabled(enabled);
        btnSendInvite.setEnabled(enabled);
        txtSendInviteWarning.setEnabled(enabled);
    }

    /**
     * Returns true once any site of any subscriber has isSMSEnabled. The break leaves only the
     * inner loop, so the remaining subscribers are still scanned, but result can never return to
     * false.
     */
    private boolean getIsEnableForSMSInvite(){
        boolean result = false;
        if(subscriberData == null) return false;

        for(SubscriberData subObj : subscriberData){
            for(Site st : subObj.sites){
                if(st.isSMSEnabled){
                    result =  true;
                    break;
                }
            }
        }

        return result;
    }


    //endregion
}
