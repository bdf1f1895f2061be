/*
 * Shows an HTML info text passed in the launching intent and, when the user taps the confirm menu
 * item, asks the server to set the operator's status to the status code also passed in. On success
 * the new status is written into the cached user info, saved through user storage and set back on
 * the application. If the new status is Offline, each stored chat that is InChat and not in
 * TakeOver conference mode is marked Ended and its notification messages are cleared. A progress
 * dialog covers the request, and the screen closes only when the change succeeds. Between onStart
 * and onStop it forwards event bus messages to a ViewOperation, and it reports foreground changes
 * to the application.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Operator.CWUserInfo;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.chatlead.servicespro.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeStatusInfoActivity extends AppCompatActivity {


    private static final String TAG = ChangeStatusInfoActivity.class.getSimpleName();
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.info_text)
    TextView txtInfoText;
    private String title = "Info";
    /**
     * Status code read from the "cStatus" extra and sent to the server as is; on success it is
     * used as an index into _XmppSatus.values(), so it has to be a valid ordinal of that enum.
     */
    private int cStatus;
    private String infoText;
    private ProgressDialog progressDialog;
    private ChatStorageHelper chatStorageHelper;
    private CWUserInfo cwUserInfo;
    private UserInfo userInfo;
    private ViewOperation viewOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_status_info);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        //Actionbar Enable
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        viewOperation = new ViewOperation(this);

        // init and the user info lookup both run in onCreate, before the menu exists, because
        // changeOpStatus dereferences userInfo and cwUserInfo.
        init();
        userInfo = CWApplication.getInstance().getUserInfo();
        // cwUserInfo refers to the object held in userInfo.UserInfo, so setting its XmppStatus
        // later changes what storeUserInfo(userInfo) saves.
        cwUserInfo = userInfo.UserInfo;

    }

    private void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, and if there are no extras at all
            // cStatus also stays 0, so confirming still sends status 0.
            cStatus = extras.getInt("cStatus");
            infoText = extras.getString("infoText");
            txtInfoText.setText(Html.fromHtml(infoText));
        } else {
            txtInfoText.setText("Please try again later");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_status, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.status_confirm:
                changeOpStatus(cStatus);
                break;
        }


        // Returns true for every item, including ids not handled by the switch, so each selection
        // is reported as consumed.
        return true;
    }

    /**
     * Change operator status
     */
    private void changeOpStatus(int s) {

        showProgressDialog("Please wait...", false);
        // enqueue runs the request asynchronously; on Android, Retrofit delivers the callbacks on
        // the main thread, which the Toasts and onBackPressed below rely on.
        Call<CC24WebResponse> changeStatusCall = RestServices.changeOperatorStatus(CWApplication.getInstance().getAuthToken(), s);

        changeStatusCall.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                hideProgressDialog();
                CC24WebResponse changeStatusResponse = response.body();

                // Retrofit gives a null body for a non-2xx reply, so a server error is reported
                // the same way as a network failure.
                if (changeStatusResponse == null) {
                    Toast.makeText(getApplicationContext(), "Unable to change status", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only StatusCode 1 counts as success; any other code shows the failure toast and
                // leaves the screen open so the user can retry.
                if (changeStatusResponse.StatusCode == 1) {
                    // The number sent is mapped back by ordinal: for example, s = 2 selects the
                    // third _XmppSatus constant.
                    _XmppSatus xmppSatus = _XmppSatus.values()[s];
                    cwUserInfo.XmppStatus = xmppSatus;

                    UserStorage userStorage = (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);
                    userStorage.storeUserInfo(userInfo);

                    CWApplication.getInstance().setUserInfo(userInfo);

                    // Going Offline ends local chats, because an offline operator cannot continue
                    // them.
                    if (cwUserInfo.XmppStatus == _XmppSatus.Offline) {
                        List<ReadyToChat> readyToChats = chatStorageHelper.getAllStartChat();

                        for (ReadyToChat chat : readyToChats) {
                            if (chatStorageHelper.getChatStatus(chat.chatId) == _ChatStatus.InChat) {

                                String conferenceMode = chatStorageHelper.getConferenceMode(chat.chatId);
                                // Chats in TakeOver conference mode are skipped and keep their
                                // InChat status.
                                if (!conferenceMode.equals(_ConferenceMode.TakeOver.toString())) {
                                    Log.d(TAG, "onResponse: ---cs: ended");
                                    chatStorageHelper.setChatStatus(chat.chatId, _ChatStatus.Ended);
                                    chatStorageHelper.clearNotificationMessage(chat.chatId);
                                }

                            }
                        }
                    }


                    Toast.makeText(getApplicationContext(), "You are " + xmppSatus.getDescription(), Toast.LENGTH_SHORT).show();

                    // Closes the screen only after a successful change; every failure path keeps
                    // it open.
                    onBackPressed();
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to change status", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Unable to change status", Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * s is the message and b the cancelable flag; passing false stops the user from dismissing the
     * dialog while the request is pending.
     */
    private void showProgressDialog(String s, boolean b) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(b);
        progressDialog.setMessage(s);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            // dismiss() removes the dialog's window. Each call to showProgressDialog
            // builds a new one.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Events are received on the main thread, and only while the activity is registered between
     * onStart and onStop.
     */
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
        // Cleared on pause and set again on resume, so the application flag follows whichever of
        // these screens is visible.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
    }
}
