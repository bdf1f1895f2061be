/*
 * Drives the operator's screen for one chat. It shows the conversation, sends plain and scripted
 * messages, reports typing status and handles conference modes, visitor blocking and reconnecting
 * channel chats, plus an OpenTok video call. Intent extras are read once in init, which picks the
 * ChatDetailsPresenter setup. onResume rebuilds the message list from local storage. EventBus
 * events arrive only between the register in onStart and the unregister in onStop. The presenter
 * reports back through the IChatDetailsView callbacks, such as sending success or failure and
 * video start or end. Video state lives in the static SESSION_ID and TOKEN fields, the Session,
 * Publisher and Subscriber fields, and the isVideoChatRunning flag, which back navigation, menus
 * and notification taps all check.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.Adapters.ChatAdapter.ChatMessageAdapter;
import com.minomex.www.carchat.Adapters.ChatAdapter.ChatMessageItems;
import com.minomex.www.carchat.Adapters.ChatAdapter.ReadyToChatItems;
import com.minomex.www.carchat.Config.AppConfig;
import com.minomex.www.carchat.CoreP.ChatDetails.ChatDetailsPresenter;
import com.minomex.www.carchat.CoreP.ChatDetails.IChatDetailsView;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.ChatUtils;
import com.minomex.www.carchat.CoreX.OnGoingChatController;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Enum._AppCategory;
import com.minomex.www.carchat.Message.ChatEnded;
import com.minomex.www.carchat.Message.ChatText;
import com.minomex.www.carchat.Message.ExitConsole;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatSurveyData;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.ReconnectChatData;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models.Operator.CWUserInfo;
import com.minomex.www.carchat.Models.VObject;
import com.minomex.www.carchat.Models.VideoChatInfo;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Models._Enum._Sounds;
import com.minomex.www.carchat.Models._Enum._TypingStatus;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Types.VisitorBlockParams;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.Connectivity;
import com.minomex.www.carchat.Utils.FileUtils;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OngoingChatActivity extends AppCompatActivity
        implements IChatDetailsView, Session.SessionListener, PublisherKit.PublisherListener {


    private static final String TAG = OngoingChatActivity.class.getSimpleName();
    private static final String ACTIVE_TAB = AppConfig.appCategory + "_Active";
    /**
     * Static, so one timer is shared by every instance of this activity. Each typing update
     * cancels the previous timer before scheduling a new one, so only the last status within a
     * second is sent.
     */
    private static Timer timer;
    /**
     * Used to play the message-received sound 300 ms after a message for the open chat arrives.
     */
    static final Handler mainHandler = new Handler();

    @BindView(R.id.micOffOnToggle)
    ToggleButton micOffOnToggle;
    @BindView(R.id.videoPausePlayToggle)
    ToggleButton videoPausePlayToggle;

    @BindView(R.id.mPublisherViewContainer)
    FrameLayout mPublisherViewContainer;
    @BindView(R.id.mSubscriberViewContainer)
    FrameLayout mSubscriberViewContainer;
    @BindView(R.id.videoChatLayout)
    ViewGroup videoChatLayout;


    /**
     * Static and overwritten by videoChatStartSuccess before any connection is made.
     * connectToVideoChatSession reads both values, and the end-video request reads SESSION_ID, so
     * a new session's values replace the old ones for every later instance.
     */
    private static String SESSION_ID = "YOUR_OPENTOK_SESSION_ID";
    private static String TOKEN = "YOUR_OPENTOK_TOKEN";

    @BindView(R.id.chatInputText)
    EditText chatInputText;
    @BindView(R.id.chatMessageActionPanel)
    RelativeLayout chatMessageActionPanel;
    @BindView(R.id.sendProgressBar)
    ProgressBar sendProgressBar;
    @BindView(R.id.sendMessage)
    ImageButton sendMessage;
    @BindView(R.id.chatMessageListView)
    ListView chatMessageListView;

    /**
     * Set from the "chatID" extra in init. Nearly every storage lookup, presenter call and
     * outgoing request is keyed by it.
     */
    private String chatID = null;
    private String subscriberID = "";
    /**
     * Holds the name of a _VisitorConnection constant. reconnectChat parses it with Enum.valueOf,
     * which throws when the text matches no constant or is null.
     */
    private String visitorConnection = "";

    /**
     * Chooses the others_chat_mode menu, the conference-mode title prefix and the presenter path
     * in init, instead of the operator's own chat controls.
     */
    private boolean isOthersChat = false;
    private boolean isFromNotification = false;
    private boolean isHistoricChatData;
    private boolean isPanelShown;
    /**
     * Set when onActivityResult puts a scripted response into the input. sendMessage then delays
     * the send, and hideSendingProgressWithSuccess clears the flag.
     */
    private boolean isFromScriptedResponse;

    /**
     * Recomputed from the input length by getIsScriptedMessage just before a scripted send, and
     * used as the Timer delay in milliseconds.
     */
    private long scriptedMessageSendingDelay = 0l;

    private ArrayList<ChatMessageItems> chatMessages;
    private ChatMessageAdapter listAdapter;
    private ChatDetailsPresenter presenter;
    private ReadyToChatItems item;

    private CWApplication appInstance;
    private StorageManager localStorage;
    /**
     * Lazily loaded cache of the stored chat. init, updateChatMessage, refreshConference, the
     * block dialogs and the video menu item each reload it from storage when it is still null.
     */
    private OnGoingChatData onGoingChatData;
    private Menu menu;
    private ActionBar actionBar;
    private ProgressDialog progressDialog;

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    @BindView(R.id.btnReconnectFBSMS)
    Button btnReconnectFBSMS;

    @BindView(R.id.hiddenPanel)
    ViewGroup hiddenPanel;

    @BindView(R.id.btnMore)
    ImageView btnMore;

    @BindView(R.id.typing)
    TextView typing;

    private Session mSession;
    private Publisher mPublisher;
    private Subscriber mSubscriber;

    /**
     * Guards notification taps, back navigation and the video menu item. videoChatStartSuccess
     * sets it and videoChatEndSuccess clears it.
     */
    private Boolean isVideoChatRunning = false;

    /**
     * Filled by displayNewChatRequest and read by the banner click listeners, so a tap opens the
     * chat named in the latest banner.
     */
    private String nSubscriberID;
    private String nChatID;


    //new message notification handle
    View.OnClickListener newMessage = new View.OnClickListener() {
        public void onClick(View v) {
            // Ignores taps during a video call, because relaunching and finishing this activity
            // would disconnect the session in onDestroy.
            if (isVideoChatRunning) return;
            Intent intent = new Intent(getApplicationContext(), OngoingChatActivity.class);
            intent.putExtra("chatID", nChatID);
            //pass the notified subscriberID to now intent
            intent.putExtra("subscriberID", nSubscriberID);
            // CLEAR_TOP replaces an existing instance of this activity in the task instead of
            // stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            //destroy the existing ongoing chat page
            finish();
        }
    };


    //new chat request notification handler
    View.OnClickListener newChatRequest = new View.OnClickListener() {
        public void onClick(View v) {
            // Same video guard and relaunch as the new-message listener, applied to a new chat
            // request banner.
            if (isVideoChatRunning) return;
            Intent intent = new Intent(getApplicationContext(), OngoingChatActivity.class);
            intent.putExtra("chatID", nChatID);
            //pass the notified subscriberID to now intent
            intent.putExtra("subscriberID", nSubscriberID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            //destroy the existing ongoing chat page
            finish();
        }
    };


    //Shows operator as typing....
    private void showOperatorTypingStatus(_TypingStatus status) {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("CHAT_ID", chatID);
                params.put("TYPING_STATUS", status.getDescription());
                Log.d(TAG, "Typing status: " + new Gson().toJson(params));

                ArrayList<String> requestData = new ArrayList<>();
                requestData.add(new Gson().toJson(params));
                // The auth token is read when the timer fires, not when it is scheduled, so it
                // reflects storage at send time. The response and any failure are ignored.
                String token = CWApplication.getInstance().getStorageManager().getAuthToken();
                RestServices.setTypingStatus(token, requestData).enqueue(new Callback<CC24WebResponse>() {
                    @Override
                    public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<CC24WebResponse> call, Throwable t) {

                    }
                });

            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongoing_chat);

        //Global info
        appInstance = CWApplication.getInstance();
        appInstance.setCurrentContext(this);
        localStorage = appInstance.getStorageManager();

        ButterKnife.bind(this);

        //Set the presenter
        presenter = null;

        //View initial stuffs
        initViewStuff();
        //init video chat layout
        initVideoChatLayout();
        //Init everything
        init();

    }

    private void initVideoChatLayout() {
        // A checked toggle means the video is paused. Before the session connects there is no
        // publisher, so the toggle changes only its own state.
        videoPausePlayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkedStatus) {
                if (mPublisher == null) return;
                if (checkedStatus) {
                    mPublisher.setPublishVideo(false);
                } else {
                    mPublisher.setPublishVideo(true);
                }
            }
        });

        // A checked toggle mutes the microphone, using the same null guard as the video toggle.
        micOffOnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkedStatus) {
                if (mPublisher == null) return;
                if (checkedStatus) {
                    mPublisher.setPublishAudio(false);
                } else {
                    mPublisher.setPublishAudio(true);
                }
            }
        });
    }

    /**
     * Attaches the typing watcher before any text is set, so scripted text placed in the input
     * also reports Composing. It wires the toolbar whose up arrow reaches onOptionsItemSelected,
     * builds the list adapter and hides the slide-up panel and reconnect button.
     */
    private void initViewStuff() {
        chatInputText.addTextChangedListener(textWatcher);

        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Init List-Adapter
        chatMessages = new ArrayList<>();
        CWUserInfo op = localStorage.getUserInfo().UserInfo;
        String opName = op.DisplayName;
        String opID = op.Username;
        // The adapter shares the chatMessages list. updateChatMessage clears and refills that same
        // list and then notifies the adapter.
        listAdapter = new ChatMessageAdapter(chatMessages, this, opName, opID, chatID);
        chatMessageListView.setAdapter(listAdapter);

        //Hidden panel
        hiddenPanel.setVisibility(View.GONE);
        // isPanelShown must mirror the panel's visibility, because onBackPressed and btnMoreClick
        // decide from this flag alone.
        isPanelShown = false;
        btnReconnectFBSMS.setVisibility(View.GONE);

        btnReconnectFBSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reconnectChat();
            }
        });

        //Hide typing text
        hideTyping();
    }

    /**
     * Rebuilds a lost SMS, Facebook, Google Business Chat or Instagram chat. It picks the visitor
     * identifier for the channel, posts it to the reconnect service and, on success, stores the
     * returned chat and restarts this activity on it. For any other connection type, phoneNum
     * stays unset and the request is sent without an identifier check.
     */
    private void reconnectChat() {
        OnGoingChatData ongoingChat = localStorage.getOngoingChatData(chatID);

        ReconnectChatData reconnectChatData = new ReconnectChatData();
        reconnectChatData.chatId = chatID;

        _VisitorConnection connType = Enum.valueOf(_VisitorConnection.class, visitorConnection);
        reconnectChatData.connectionType = connType;

        if (connType == _VisitorConnection.SMS) {
            // The identifier goes into phoneNum for every channel. SMS and Facebook read it from
            // the start survey, while Google Business Chat and Instagram use the chat id itself.
            String phoneNumber = getPhoneNumber(ongoingChat.startChatResponse.chatSurvey);
            reconnectChatData.phoneNum = phoneNumber;
            // An empty identifier stops here with a toast, so no progress dialog is shown and no
            // request is made.
            if (phoneNumber.equals("")) {
                displayToastMessage("Phone number not found");
                return;
            }
        } else if (connType == _VisitorConnection.Facebook) {
            String facebookID = getFacebookID(ongoingChat.startChatResponse.chatSurvey);
            reconnectChatData.phoneNum = facebookID;
            if (facebookID.equals("")) {
                displayToastMessage("Facebook id not found");
                return;
            }
        } else if (connType == _VisitorConnection.GoogleBusinessChat) {
            String gbcID = ongoingChat.startChatResponse.chatId;
            reconnectChatData.phoneNum = gbcID;
            if (gbcID.equals("")) {
                displayToastMessage("GBC id not found");
                return;
            }
        } else if (connType == _VisitorConnection.Instagram) {
            String instagramID = ongoingChat.startChatResponse.chatId;
            reconnectChatData.phoneNum = instagramID;
            if (instagramID.equals("")) {
                displayToastMessage("Instagram id not found");
                return;
            }
        }

        String authToken = localStorage.getAuthToken();
        String data = new Gson().toJson(reconnectChatData);
        Log.d(TAG, "reconnectChat: Data: " + data);
        // The dialog cannot be cancelled by the user. Both callbacks dismiss it first, whatever
        // the outcome.
        showProgressDialog("Reconnecting...", false);
        ArrayList<String> requestData = new ArrayList<>();
        requestData.add(data);
        RestServices.reconnectFBSMS(authToken, requestData).enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                hideProgressDialog();
                Log.d(TAG, "onResponse: reconnect: " + new Gson().toJson(response.body()));
                Log.d(TAG, "onResponse: reconnect-response: " + new Gson().toJson(response.body()));
                // Only HTTP 200 is examined. Other codes only close the dialog, with no toast.
                if (response.code() == 200) {
                    CC24WebResponse webResponse = response.body();
                    // The status is checked at two levels: the envelope's StatusCode, then
                    // STATUSCODE inside the JSON string held in Data. Zero at both levels means
                    // success, and -10034 at either level shows the "Another chat already active"
                    // toast.
                    if (webResponse.Data != null) {
                        if (webResponse.StatusCode == 0) {
                            try {
                                JSONObject obj = new JSONObject(webResponse.Data);
                                int statusCode = obj.getInt("STATUSCODE");
                                if (statusCode == 0) {
                                    JSONObject jObj = obj.getJSONObject("DATA");
                                    // The controller parses the DATA object and writes it to the
                                    // database. The result is then stored again in local storage
                                    // under the new chat id, so init finds it after the relaunch.
                                    OnGoingChatController chatController = new OnGoingChatController();
                                    chatController.setOngoingChatData(jObj, false);
                                    chatController.performDBStorage();
                                    OnGoingChatData ongoingData = chatController.getOnGoingChatData();
                                    localStorage.storeOngoingChat(ongoingData.startChatResponse.chatId, ongoingData);

                                    //Launch the new chat
                                    Intent launchNewChat = getIntent();
                                    launchNewChat.putExtra("chatID", ongoingData.startChatResponse.chatId);
                                    launchNewChat.putExtra("subscriberID", ongoingData.startChatResponse.subscriberId);
                                    launchNewChat.putExtra("VisitorConnection", ongoingData.visitorConnection.getDescription());
                                    finish();
                                    startActivity(launchNewChat);
                                } else if (statusCode == -10034) {
                                    //Already another chat going on with this visitor
                                    displayToastMessage("Another chat already active");
                                }
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (webResponse.StatusCode == -10034) {
                            displayToastMessage("Another chat already active");
                        }
                    } else {
                        displayToastMessage("Unable to reconnect");
                    }
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                hideProgressDialog();
                displayToastMessage("Unable to reconnect");
            }
        });
    }

    /**
     * Returns the first value of the last survey entry keyed "Phone#", or "" when there is none.
     * For example, entries Name then Phone# with values ["123"] give "123". Each matching entry
     * must have at least one value.
     */
    private String getPhoneNumber(ChatSurveyData[] chatSurvey) {
        String result = "";
        for (ChatSurveyData survey : chatSurvey) {
            if (survey.key.equals("Phone#")) {
                result = survey.values[0];
            }
        }
        Log.d(TAG, "getPhoneNumber: " + result);
        return result;
    }

    /**
     * Same scan as getPhoneNumber, keyed on "Profile Picture". The last match wins and "" means
     * none was found.
     */
    private String getFacebookID(ChatSurveyData[] chatSurvey) {
        String result = "";
        for (ChatSurveyData survey : chatSurvey) {
            if (survey.key.equals("Profile Picture")) {
                result = survey.values[0];
            }
        }
        Log.d(TAG, "getFacebookID: " + result);
        return result;
    }

    //show notification on message received event or when some fired chat session ends
    private void displayChatEndStatus() {
        displayToastMessage("Chat session has ended.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is the scripted-response picker started by showScriptedResponse. Setting the
        // text fires the typing watcher, and the flag makes the next send use the scripted delay.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            String text = data.getStringExtra("selectedText");
            Log.d(TAG, "onActivityResult: ScriptedResponse: " + text);
            if (!text.isEmpty()) {
                isFromScriptedResponse = true;
                chatInputText.setText(text);
            } else {
                isFromScriptedResponse = false;
            }
        }

        // Code 1 is the image chooser from sendAttachments. A cancelled pick returns no data and
        // is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    //Start the uploading process
                    hidePanel();
                    startUploadingProcess(data);
                }
            }
        }
    }

    //Checks the picked file size before uploading
    private void startUploadingProcess(Intent data) {
        Uri uri = data.getData();
        File file = FileUtils.getFile(this, uri);
        long filesizeInKb = file.length() / 1024l;
        if (filesizeInKb <= 4096) {
            //Start uploading process

            showProgressDialog("Uploading...", false);

            // On HTTP 200 with non-empty Data, the returned path is sent as an image message.
            // Every other outcome shows "Unable to send file", and each path ends by closing the
            // progress dialog.
            Callback<CC24WebResponse> callback = new Callback<CC24WebResponse>() {
                @Override
                public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        CC24WebResponse webResponse = response.body();
                        String data = webResponse.Data;
                        if (!data.equals("")) {
                            sendOperatorMessage(data);
                        } else {
                            Toast.makeText(getApplicationContext(), "Unable to send file", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to send file", Toast.LENGTH_SHORT).show();
                    }

                    hideProgressDialog();
                }

                @Override
                public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                    t.getMessage();
                    Toast.makeText(getApplicationContext(), "Unable to send file", Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }
            };

        } else {
            Toast.makeText(this, "File size should be less than 4MB", Toast.LENGTH_SHORT).show();
        }
    }

    //initial stuffs
    private void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chatID = extras.getString("chatID");
            subscriberID = extras.getString("subscriberID");
            isFromNotification = extras.getBoolean("fromNotification");
            isHistoricChatData = extras.getBoolean("isChatHistory");
            isOthersChat = extras.getBoolean("OTHERS_CHAT");
            visitorConnection = extras.getString("VisitorConnection");
            String itemStr = extras.getString("data");
            // Gson returns null for a missing "data" extra, so item is usable only when the caller
            // supplied it. The history path depends on that.
            item = new Gson().fromJson(itemStr, ReadyToChatItems.class);
        }

        //Check the type first
        if (isHistoricChatData) {
            // Returning here skips the ongoing-chat lookup, so onGoingChatData stays null until
            // updateChatMessage loads it.
            presenter = new ChatDetailsPresenter(this, (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT), item.chatId);
            return;
        }

        if (onGoingChatData == null) {
            onGoingChatData = localStorage.getOngoingChatData(chatID);
        }

        if (onGoingChatData == null) {
            Log.d(TAG, "init: ongoing chat data is null");
            if (isOthersChat) {
                // Another operator's chat with nothing stored locally gets a minimal item built
                // from the extras, just enough for the presenter's chat id.
                item = new ReadyToChatItems();
                item.chatId = chatID;
                item.subscriberId = subscriberID;
                presenter = new ChatDetailsPresenter(this, (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT), item.chatId);
            } else if (localStorage.getChatStatus(chatID).getValue() == _ChatStatus.ReadyToChat.getValue()) {
            }
        } else {
            presenter = new ChatDetailsPresenter(this, (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT), chatID);
            //Someone else's chat is being executed
            if (isOthersChat) {
                boolean isChatEnded1 = false;
                if (onGoingChatData.startChatResponse.conferenceMode != null) {
                    if (onGoingChatData.startChatResponse.conferenceMode.equals(_ConferenceMode.TakeOver.toString())) {
                        isChatEnded1 = true;
                    }
                } else {
                    // A null conference mode counts as ended here, so no title is set in init.
                    // onResume still sets one through updateChatMessage.
                    isChatEnded1 = true;
                }

                if (!isChatEnded1) {
                    // An ended chat shows the bare visitor name. Otherwise the connection is
                    // prefixed in parentheses, for example "(SMS) Ann".
                    String visitorName = onGoingChatData.chatStatus == _ChatStatus.Ended ?
                            onGoingChatData.startChatResponse.visitorName :
                            "(" + onGoingChatData.visitorConnection + ") " + onGoingChatData.startChatResponse.visitorName;
                    String visitorLocation = onGoingChatData.startChatResponse.visitorLocation;
                    subscriberID = onGoingChatData.startChatResponse.subscriberId;
                    setToolbarTitle(visitorName, visitorLocation);
                }
            }
        }

    }


    /**
     * Hides the more button, input and send button. The input is also disabled and cleared, which
     * fires the typing watcher with empty text and so reports Completed.
     */
    private void disableOperatorMessageSend() {
        btnMore.setVisibility(View.GONE);
        chatInputText.setVisibility(View.GONE);
        chatInputText.setEnabled(false);
        chatInputText.setText("");
        chatInputText.setHint("Chat ended/closed");
        chatInputText.setGravity(Gravity.CENTER_HORIZONTAL);
        chatInputText.setPadding(0, 5, 0, 5);
        sendMessage.setVisibility(View.GONE);
    }

    private void showProgressDialog(String message, boolean isCancelable) {
        // Each call replaces the field with a new dialog, so hideProgressDialog dismisses only the
        // most recently shown one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the visible conversation from the stored chat's historical texts. It disables
     * sending when the chat has ended and sets the toolbar title, adding a conference-mode prefix
     * for another operator's chat. Any exception, including a missing stored chat, is logged, and
     * the list is left empty.
     */
    private void updateChatMessage() {
        chatMessages.clear();
        try {
            List<ChatMessageData> lastChatMessages = localStorage.getChatMessages(chatID);
            if (onGoingChatData == null) {
                onGoingChatData = localStorage.getOngoingChatData(chatID);
            }

            if (onGoingChatData.chatStatus == _ChatStatus.Ended)
                disableOperatorMessageSendSection(false);

            String title = "";
            String subtitle = "";
            title = onGoingChatData.startChatResponse.visitorName;
            subtitle = onGoingChatData.startChatResponse.visitorLocation;
            if (isOthersChat) {
                String cMode = "";
                if (onGoingChatData.startChatResponse.conferenceMode != null) {
                    cMode = onGoingChatData.startChatResponse.conferenceMode.name();
                }

                // Non-TakeOver modes are prefixed, for example "(Monitor) Ann" or "(Whisper) Ann".
                // TakeOver and a null mode leave the bare name.
                if (cMode != null && !cMode.equals("")) {
                    if (!cMode.equals(_ConferenceMode.TakeOver.toString())) {
                        title = "(" + onGoingChatData.startChatResponse.conferenceMode + ") " + title;
                    }
                }
            }

            setToolbarTitle(title, subtitle);
            if (onGoingChatData.historicalChatTexts != null) {
                if (onGoingChatData.historicalChatTexts.size() > 0) {
                    for (ChatMessageData dt : onGoingChatData.historicalChatTexts) {
                        // Text messages are kept, while empty texts are kept only when they have a
                        // non-PlainText type. For example, "Hi", an empty PlainText and an empty
                        // IMAGE message give two rows.
                        if (!dt.text.equals("")) {
                            ChatMessageItems item = new ChatMessageItems(dt);
                            Date itemDate = new Date(item.time);
                            chatMessages.add(item);
                        } else if (dt.text.equals("")) {
                            //Empty texts are kept only for non plain-text messages (attachments etc.)
                            _ChatMessageType type = dt.chatMsgType;
                            if (type != null && !type.equals(_ChatMessageType.PlainText)) {
                                ChatMessageItems item = new ChatMessageItems(dt);
                                Date itemDate = new Date(item.time);
                                chatMessages.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Database error...");
        }
        // Runs even after an error, so the adapter reflects the cleared list rather than stale
        // rows.
        listAdapter.notifyDataSetChanged();

        scrollMyListViewToBottom();
    }

    private void scrollMyListViewToBottom() {
        // Posted so the selection is applied after the list has laid out the new rows. Selecting
        // earlier could scroll to an outdated count.
        chatMessageListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                chatMessageListView.setSelection(listAdapter.getCount() - 1);
            }
        });
    }

    //Notification on new freshchat request...
    public void displayNewChatRequest(ReadyToChat chat) {
        View promptView = getLayoutInflater().inflate(R.layout.custom_notification_layout, null);
        Handler handler = new Handler();

        CWApplication cwApplication = CWApplication.getInstance();
        StorageManager localStorage = cwApplication.getStorageManager();

        //store these subscriberID to current subscriberID
        nSubscriberID = localStorage.getUserInfo().UserInfo.SubscriberId;
        nChatID = chat.chatId;

        String question = chat.question;
        String name = chat.name;

        promptView.setClickable(true);
        promptView.setOnClickListener(newChatRequest);

        TextView tvTitle = (TextView) promptView.findViewById(R.id.notification_title);
        TextView tvMessage = (TextView) promptView.findViewById(R.id.notification_message);

        tvTitle.setText("New chat request");
        tvMessage.setText(Html.fromHtml("<b>" + name + ": </b><i>" + question + "<i>"));

        //Display the notification
        Crouton.make(this, promptView).show();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.playSound(_Sounds.chat_request);
            }
        }, 300);
    }


    @Override
    protected void onDestroy() {
        // Cancels pending banners so none are shown against a destroyed activity, and ends a
        // running video session.
        Crouton.cancelAllCroutons();
        if (mSession != null) {
            mSession.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        //Update all chat messages..
        updateChatMessage();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        appInstance.setApplicationForeground(true);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        String mode = localStorage.getConferenceMode(chatID);
        _ChatStatus status = localStorage.getChatStatus(chatID);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_submitLead:
                openLeadForm();
                break;

            case R.id.menu_setChatType:
                getIsLeadSubmitted();
                // The lead check runs, but this item always answers with the not-eligible toast.
                displayToastMessage("You are not eligible to set chat type");
                return true;

            case R.id.menu_sendTranscript:
                sendTranscript();
                break;

            case R.id.menu_block:
                // Empty period and comment open the first block dialog with Forever preselected
                // and a blank comment.
                String blockPeriod = "";
                String blockComment = "";
                blockVisitor(blockPeriod, blockComment);
                break;

            case R.id.menu_endChat:
                // End and leave share the same confirmation dialog. An ended chat shows the ended
                // toast for End, and for Leave simply goes back.
                if (status == _ChatStatus.Ended) {
                    displayChatEndStatus();
                    return true;
                }

                String message = "Are you sure want to end this chat?";
                endCurrentChat(message);
                break;

            case R.id.menu_leave_chat:
                if (status == _ChatStatus.Ended) {
                    onBackPressed();
                    return true;
                }

                String leaveMsg = "Are you sure want to leave this chat?";
                endCurrentChat(leaveMsg);
                break;

            case R.id.menu_takeover:
                // Takeover sends CHAT_ID and CONFERENCE_MODE without a same-mode check. Monitor
                // and whisper below first skip the request when the chat is already in that mode.
                ArrayList<VObject> params = new ArrayList<>();
                VObject chatIdParam = new VObject("CHAT_ID", chatID);
                VObject conferenceMode = new VObject("CONFERENCE_MODE", _ConferenceMode.TakeOver.toString());
                params.add(chatIdParam);
                params.add(conferenceMode);
                presenter.conference(params, chatID);
                break;

            case R.id.menu_monitor:
                if (mode.equals(_ConferenceMode.Monitor.toString())) {
                    displayToastMessage("Chat already in monitor state");
                    return true;
                }
                params = new ArrayList<>();
                chatIdParam = new VObject("CHAT_ID", chatID);
                conferenceMode = new VObject("CONFERENCE_MODE", _ConferenceMode.Monitor.toString());
                params.add(chatIdParam);
                params.add(conferenceMode);
                presenter.conference(params, chatID);
                break;

            case R.id.menu_whisper:
                if (mode.equals(_ConferenceMode.Whisper.toString())) {
                    displayToastMessage("Chat already in whisper state");
                    return true;
                }

                params = new ArrayList<>();
                chatIdParam = new VObject("CHAT_ID", chatID);
                conferenceMode = new VObject("CONFERENCE_MODE", _ConferenceMode.Whisper.toString());
                params.add(chatIdParam);
                params.add(conferenceMode);
                presenter.conference(params, chatID);
                break;

            // Checks run in this order: an ended chat, the subscription flag, then an already
            // running call, which offers to end it. Only when all pass is a new video chat
            // requested from the server.
            case R.id.video_chat:

                if (status == _ChatStatus.Ended) {
                    displayChatEndStatus();
                    return true;
                }

                if (onGoingChatData == null) {
                    onGoingChatData = localStorage.getOngoingChatData(chatID);
                }

                if (!onGoingChatData.isOperatorToVisitorVideoChatEnabled) {
                    displayToastMessage("Your subscription does not support video chat. Contact our Support team for details.");
                    return true;
                }

                if (isVideoChatRunning) {
                    //If video chat already running, show warning dialog
                    videoChatRunningWarningOnBackPressOrEnd("Are you sure want to end video chat?");
                    return true;
                }

                //start video chat
                initVideoChat();
                break;

            default:
                res = true;
        }

        return res;
    }

    @Override
    public void refreshConference() {
        Intent intent = getIntent();
        intent.putExtra("chatID", chatID);
        intent.putExtra("subscriberID", subscriberID);

        String conferenceMode = localStorage.getConferenceMode(chatID);


        boolean isTakeOver = conferenceMode.equals(_ConferenceMode.TakeOver.toString());
        if (isTakeOver) {
            ReadyToChat readyToChatItems = new ReadyToChat();
            if (onGoingChatData == null) onGoingChatData = localStorage.getOngoingChatData(chatID);
            StartChatResponse chatResponse = onGoingChatData.startChatResponse;
            readyToChatItems.name = chatResponse.visitorName;
            readyToChatItems.requestTime = chatResponse.chatStartTime.getTime();
            readyToChatItems.question = ChatUtils.getQuestionFromChatSurveyArr(onGoingChatData.startChatResponse.chatSurvey);
            readyToChatItems.location = ChatUtils.getLocation(onGoingChatData.visitorData.address);

            readyToChatItems.chatId = chatResponse.chatId;
            String sessionID = chatResponse.sessionId;
            readyToChatItems.chatStartingPageUrl = chatResponse.chatStarterUrl;
            readyToChatItems.subscriberId = chatResponse.subscriberId;


            localStorage.setChatStatus(readyToChatItems.chatId, _ChatStatus.InChat);
        }

        intent.putExtra("OTHERS_CHAT", true);
        finish();
        startActivity(intent);
    }

    /**
     * The video item exists only in the operator's own chat_menu, so another operator's chat
     * returns early. The menu must already be created. The icon is red while a call runs and white
     * otherwise, and an ended chat overrides this with a disabled gray item.
     */
    private void updateMenuResources() {
        if (isOthersChat) return;
        MenuItem videoChatMenuItem = menu.findItem(R.id.video_chat);

        if (isVideoChatRunning) {
            videoChatMenuItem.setIcon(AppUtils.getTintedDrawable(this, videoChatMenuItem.getIcon(), R.color.red));
        } else {
            videoChatMenuItem.setIcon(AppUtils.getTintedDrawable(this, videoChatMenuItem.getIcon(), R.color.white));
        }

        if (localStorage.getChatStatus(chatID) == _ChatStatus.Ended) {
            videoChatMenuItem.setEnabled(false);
            videoChatMenuItem.setIcon(AppUtils.getTintedDrawable(this, videoChatMenuItem.getIcon(), R.color.gray_medium));
        }
    }

    private boolean getIsLeadSubmitted() {
        return localStorage.getLeadInfo(chatID) != null;
    }

    /**
     * Opens a chooser for a mailto URI with no recipient and a fixed subject, leaving the address
     * to the mail app.
     */
    private void sendTranscript() {
        String subject = "Enter Subject";

        String attachmentFile = null;

        String mailto = "mailto:?subject=" + subject + "&body=" + attachmentFile;

        Uri emailUri = Uri.parse(mailto);
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setData(emailUri);

        startActivity(Intent.createChooser(emailIntent, ""));
    }

    //Open lead form to manage leads...
    private void openLeadForm() {
        // Picks the lead form for the app flavour. The first matching check wins, and LeadActivity
        // is kept when none match. The form receives the chat and subscriber ids.
        Intent intent = new Intent(this, LeadActivity.class);
        if (AppUtils.isBoatChatApp()) {
            intent = new Intent(this, BoatChatLeadActivity.class);
        } else if (AppUtils.isLegalChatApp()) {
            intent = new Intent(this, LeadLegalActivity.class);
        } else if (AppUtils.isServicesProApp()) {
            intent = new Intent(this, LeadSPActivity.class);
        }
        intent.putExtra("chatID", chatID);
        intent.putExtra("subscriberID", subscriberID);
        startActivity(intent);
    }


    /*========================BLOCK VISITOR================================*/

    private void blockVisitor(String blockPeriod, String blockComment) {
        View promptView = getLayoutInflater().inflate(R.layout.block_visitor_stage_1, null);

        //Restore the previously chosen period
        int value = R.id.forever;
        // The match uses the radio labels, as the checks below do, so both must agree with the
        // layout strings.
        if (!blockPeriod.contains("Forever")) {
            // "30 Days" and "Week" are tested before "Day" because both of those labels may also
            // contain "Day". An empty or unmatched label keeps the Forever default.
            if (blockPeriod.contains("30 Days")) {
                value = R.id.month;
            } else if (blockPeriod.contains("Week")) {
                value = R.id.week;
            } else if (blockPeriod.contains("Day")) {
                value = R.id.day;
            }
        }

        RadioButton rb = (RadioButton) promptView.findViewById(value);
        TextView tvComment = (TextView) promptView.findViewById(R.id.block_comment);
        rb.setChecked(true);
        tvComment.setText(blockComment);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Block Visitor");
        // set dialog message
        alertDialogBuilder
                .setView(promptView)
                .setPositiveButton("Next", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // handled by the button listener below
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();


        //Set after show so the dialog stays open when the comment is missing
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VisitorBlockParams params = new VisitorBlockParams();

                RadioGroup radioGroup = (RadioGroup) promptView.findViewById(R.id.block_period);
                // Some button is always checked, because one is preselected before the dialog is
                // shown.
                int whichRadio = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) promptView.findViewById(whichRadio);
                TextView inputComment = (TextView) promptView.findViewById(R.id.block_comment);
                String statusText = radioButton.getText().toString();
                String comment = inputComment.getText().toString().trim();
                int blockDays = 0;

                // Returning without dismissing keeps the dialog open for the user to add a
                // comment.
                if (comment.trim().equals("")) {
                    Toast myToast = Toast.makeText(getApplicationContext(), "Please enter comment", Toast.LENGTH_SHORT);
                    myToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    myToast.show();
                    return;
                }

                if (onGoingChatData == null) {
                    onGoingChatData = localStorage.getOngoingChatData(chatID);
                }

                String cID = chatID;
                String subscriberID = onGoingChatData.startChatResponse.subscriberId;
                String sessionID = onGoingChatData.startChatResponse.sessionId;

                // The computed dates are not put into params; blockDays is, as duration.
                if (!statusText.equals("Forever")) {
                    // Labels map to days: "30 Days" gives 30, "Week" gives 7 and "Day" gives 1.
                    // Forever keeps 0. A label matching none of these also sends 0, but with
                    // blockType 6.
                    if (statusText.contains("30 Days")) {
                        blockDays = 30;
                    } else if (statusText.contains("Week")) {
                        blockDays = 7;
                    } else if (statusText.contains("Day")) {
                        blockDays = 1;
                    }

                    Calendar endingCalendar = new GregorianCalendar();
                    endingCalendar.add(Calendar.DATE, blockDays);
                    Date endingDate = endingCalendar.getTime();
                    Date startingDate = new Date();
                }

                params.sessionID = sessionID;
                params.subscriberID = subscriberID;
                params.comments = comment;
                // Forever sends block type 5. Every timed period sends 6, with the day count as
                // the duration.
                params.blockType = statusText.equals("Forever") ? 5 : 6;
                params.duration = blockDays;
                confirmBlock(params, statusText);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Second step, which shows the visitor's name, IP, location, chosen period and comment for
     * confirmation. Confirm hands the parameters to the presenter, and Back reopens the first step
     * with the same label and comment.
     */
    private void confirmBlock(final VisitorBlockParams params, final String statusText) {
        View promptView = getLayoutInflater().inflate(R.layout.block_visitor_stage_2, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Block Visitor");

        alertDialogBuilder.setView(promptView);

        TextView blockVisitorName = (TextView) promptView.findViewById(R.id.block_visitor_name);
        TextView blockVisitorIp = (TextView) promptView.findViewById(R.id.block_visitor_ip);
        TextView visitorLocation = (TextView) promptView.findViewById(R.id.visitor_location);
        TextView blockDuration = (TextView) promptView.findViewById(R.id.block_duration);
        TextView blockComment = (TextView) promptView.findViewById(R.id.block_comment);

        if (onGoingChatData == null) {
            onGoingChatData = localStorage.getOngoingChatData(chatID);
        }

        String bVisitorName = onGoingChatData.startChatResponse.visitorName;

        String bVisitorIp = onGoingChatData.visitorData.address.ip;

        String location = ChatUtils.getLocation(onGoingChatData.visitorData.address.city, onGoingChatData.visitorData.address.state, onGoingChatData.visitorData.address.country);
        // The first step rejects empty comments, so "NA" appears only if the parameters arrive
        // here some other way.
        String comment = params.comments.equals("") ? "NA" : params.comments;

        blockVisitorName.setText(bVisitorName);
        blockVisitorIp.setText(bVisitorIp);
        visitorLocation.setText(location);
        blockDuration.setText(statusText);
        blockComment.setText(comment);

        // set dialog message
        alertDialogBuilder
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        presenter.blockVisitor(params);
                    }
                })
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // go back to the first stage with the current choices
                        dialog.dismiss();
                        blockVisitor(statusText, params.comments);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /*================END BLOCK VISITOR================*/

    private void endCurrentChat(String message) {
        // Shared by End chat and Leave chat, which differ only in the message. No is the only
        // button with its own dismissal.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("End Chat");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // The open panel is closed first and consumes the back press, even during a video call.
        if (isPanelShown) {
            hidePanel();
            return;
        }

        // When opened from a notification, the main screen is launched with CLEAR_TOP so back has
        // somewhere to return; during a video call the warning below comes first.
        if (isFromNotification && !isVideoChatRunning) {
            Intent intent = new Intent(this, MainV2Activity.class);
            intent.putExtra("isChatMode", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // During a call, back opens the end-call dialog and never leaves the screen. Ending the
        // call is left to that dialog.
        if (isVideoChatRunning) {
            //If video chat already running, show warning dialog
            videoChatRunningWarningOnBackPressOrEnd("Video chat will be stop if you navigate to another screen?\nWould you like to continue?");
            return;
        }

        super.onBackPressed();
    }

    /**
     * Yes asks the presenter to end the call using the chat id and the static session id. The
     * layout and session teardown happen in videoChatEndSuccess, not here.
     */
    private void videoChatRunningWarningOnBackPressOrEnd(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //perform video chat stop operation
                ArrayList<VObject> params = new ArrayList<>();
                VObject chatID_ = new VObject("CHAT_ID", chatID);
                VObject sessionID = new VObject("VIDEO_CHAT_SESSION_ID", SESSION_ID);
                VObject requestID = new VObject("VIDEO_CHAT_REQUEST_ID", "00000000-0000-0000-0000-000000000000");
                params.add(chatID_);
                params.add(sessionID);
                params.add(requestID);
                presenter.endVideoChat(params);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mMenuInflater = getMenuInflater();
        this.menu = menu;
        if (!isOthersChat) {
            //Adding menus...
            mMenuInflater.inflate(R.menu.chat_menu, menu);
            if (AppConfig.appCategory == _AppCategory.LEGALCHAT) {
                menu.removeItem(R.id.menu_setChatType);
            }
            updateMenuResources();
        } else {
            mMenuInflater.inflate(R.menu.others_chat_mode, menu);

            //Update menu visibilities...
            String mode = localStorage.getConferenceMode(chatID);
            if (mode.equals(_ConferenceMode.Monitor.toString())) {
                menu.findItem(R.id.menu_monitor).setVisible(false);
                menu.findItem(R.id.menu_whisper).setVisible(true);

                visibleOperatorMessageSendingControls(View.GONE);
            } else if (mode.equals(_ConferenceMode.Whisper.toString())) {
                menu.findItem(R.id.menu_monitor).setVisible(true);
                menu.findItem(R.id.menu_whisper).setVisible(false);

                visibleOperatorMessageSendingControls(View.VISIBLE);
            }

            _ChatStatus status = localStorage.getChatStatus(chatID);
            if (status == _ChatStatus.Ended) {
                menu.findItem(R.id.menu_monitor).setVisible(false);
                menu.findItem(R.id.menu_whisper).setVisible(false);
                menu.findItem(R.id.menu_takeover).setVisible(false);
                visibleOperatorMessageSendingControls(View.GONE);
            }
        }
        return true;
    }

    private void visibleOperatorMessageSendingControls(int visibilityMode) {
        chatMessageActionPanel.setVisibility(visibilityMode);
    }

    @Override
    protected void onStop() {
        // Unregisters from EventBus to match the register in onStart. It queues a Completed typing
        // report, which the shared timer sends a second later even though the screen is stopped.
        EventBus.getDefault().unregister(this);
        showOperatorTypingStatus(_TypingStatus.Completed);
        AppUtils.unregisterNetworkService(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Registers with EventBus here, paired with the unregister in onStop. EventBus rejects a
        // second registration of the same subscriber, so the two calls must stay balanced.
        appInstance.setApplicationForeground(true);
        EventBus.getDefault().register(this);
        AppUtils.registerNetworkService(this);
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Clears the foreground flag that onStart and onResume set.
        appInstance.setApplicationForeground(false);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceivedEvent(ChatMessageData message) {
        Log.d(TAG, "Chat message received...");
        //Close the video chat
        String msgListenerChatID = message.chatId;
        String videoChatState = message.videoChatState;

        if (videoChatState != null) {
            if (videoChatState.equals("OPERATOR_TO_VISITOR_VIDEO_CHAT_ENDED_BY_VISITOR")) {
                videoChatEndSuccess(message.text);
            }
        }

        if (!chatID.equals(msgListenerChatID)) {
            if (!isComposingMessage(message)) {
                displayNewMessageNotification(message);
            }
        } else {
            if (!isComposingMessage(message)) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.playSound(_Sounds.message_received);
                    }
                };
                mainHandler.postDelayed(r, 300);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceivedEvent(ReadyToChat readyToChat) {
        Log.d(TAG, "Chat request received...");
        displayNewChatRequest(readyToChat);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceivedEvent(ChatEnded message) {
        if (message.chatId.equals(chatID)) {
            displayChatEndStatus();
            disableOperatorMessageSend();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceivedEvent(ExitConsole message) {

        Toast.makeText(this, "Someone logged in with same user", Toast.LENGTH_LONG).show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.clearUserAuthAndData();
                Intent intent = new Intent(getApplicationContext(), LoginV2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        }, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceivedEvent(String message) {
        if (message.equals("Language_Changed")) {
        }

        if (message.equals("TAKE_OVER")) {
            displayToastMessage("Another operator has taken this chat");
            disableOperatorMessageSend();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshConference();
                }
            }, 2000);
        }

        updateChatMessage();
    }

    public void displayNewMessageNotification(ChatMessageData msg) {
        View promptView = getLayoutInflater().inflate(R.layout.custom_notification_layout, null);

        Handler handler = new Handler();
    }

    private boolean getIsScriptedMessage() {
        String text = chatInputText.getText().toString();
        // Integer division makes the delay 500 ms per full five characters of the untrimmed input.
        // For example, 23 characters gives 4 × 500 = 2000 ms, and 4 characters gives 0 ms. The
        // method returns the flag set by onActivityResult.
        scriptedMessageSendingDelay = (long) ((text.length() / 5) * 500);
        return isFromScriptedResponse;
    }

    /**
     * Click handler for the send button. Blank or whitespace-only input is ignored. A scripted
     * response with the setting on is sent after the computed delay from a Timer thread; otherwise
     * it is sent at once. In both cases the input is read again at send time, so edits made during
     * the delay are included.
     */
    public void sendMessage(View view) {
        String message = chatInputText.getText().toString().trim();
        Log.d(TAG, "Send Message");
        if (!message.isEmpty()) {
            boolean isScriptedResponse = getIsScriptedMessage();
            boolean isScriptedResponseEnabled = localStorage.getCustomSettings().scriptedResponse;

            if (isScriptedResponse && isScriptedResponseEnabled) {
                displaySendingBar();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendOperatorMessage();
                    }
                }, scriptedMessageSendingDelay);
            } else {
                displaySendingBar();
                sendOperatorMessage();
            }
        }
    }

    private void sendOperatorMessage(String attachmentPath) {
        ChatText chatMessage = getOperatorMessageObj(chatInputText.getText().toString().trim());
        // Text and URL both get the uploaded path with double quotes removed. For example,
        // "\"files/a.png\"" becomes files/a.png, and the message type is switched to IMAGE.
        chatMessage.text = chatMessage.url = attachmentPath.replace("\"", "");
        chatMessage.chatMsgType = _ChatMessageType.IMAGE.getValue();
        Log.d(TAG, "Attachment_Image_URL: " + chatMessage.url);

        presenter.sendMessage(chatID, chatMessage);
    }

    private void sendOperatorMessage() {
        ChatText chatMessage = getOperatorMessageObj(chatInputText.getText().toString().trim());

        presenter.sendMessage(chatID, chatMessage);
    }

    /**
     * Builds a plain-text message with route type 1, an empty URL and the operator's display name
     * as sender. Callers may overwrite the type, text and URL afterwards.
     */
    private ChatText getOperatorMessageObj(String msg) {
        ChatText operatorMessage = new ChatText();
        operatorMessage.senderName = getOperatorName();


        Date date = new Date(AppUtils.getUTCTime(System.currentTimeMillis()));
        operatorMessage.chatMsgType = _ChatMessageType.PlainText.getValue();
        operatorMessage.chatRouteType = 1;
        operatorMessage.url = "";
        operatorMessage.text = msg;

        return operatorMessage;
    }

    private String getOperatorName() {
        String name = localStorage.getUserInfo().UserInfo.DisplayName;
        return name;
    }

    public void btnMoreClick(View view) {
        if (!isPanelShown) {
            showPanel();
        } else {
            hidePanel();
        }
    }

    /**
     * The animation starts before the visibility change, and the flag is updated so back handling
     * and btnMoreClick stay in step.
     */
    private void showPanel() {
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slider_up);
        hiddenPanel.startAnimation(slideUp);
        hiddenPanel.setVisibility(View.VISIBLE);
        isPanelShown = true;
    }

    private void hidePanel() {
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slider_down);
        hiddenPanel.startAnimation(slideUp);
        hiddenPanel.setVisibility(View.GONE);
        isPanelShown = false;
    }

    public void showScriptedResponse(View view) {
        Intent intent = new Intent(this, ScriptedResponseActivity.class);
        intent.putExtra("subscriberID", subscriberID);

        // Request code 123 must match the scripted-response branch in onActivityResult.
        startActivityForResult(intent, 123);
        hidePanel();
    }

    public void showKnowledgeBase(View view) {
        Intent intent = new Intent(this, KnowledgeBaseActivity.class);
        intent.putExtra("subscriberID", subscriberID);

        startActivity(intent);
        hidePanel();
    }

    public void setVisitorLanguage(View view) {
    }

    public void setOperatorLanguage(View view) {
        Intent intent = new Intent(this, TranslateActivity.class);
        intent.putExtra("chatID", chatID);
        intent.putExtra("subscriberID", subscriberID);

        startActivity(intent);
        hidePanel();
    }

    public void loadAttachment(View view) {
        // The picker opens only after the camera and storage permissions are held. Otherwise
        // EasyPermissions asks first and calls requestStoragePermissions again once they are
        // granted.
        requestStoragePermissions();
    }

    private void sendAttachments() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Uses GET_CONTENT restricted to images, with request code 1 so onActivityResult routes
        // the result to the upload step.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    public void displayToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setToolbarTitle(String title, String subtitle) {
        // Depends on actionBar, which initViewStuff sets, so titles can be set only after onCreate
        // has run it.
        actionBar.setTitle(title);
        actionBar.setSubtitle(subtitle);
    }

    @Override
    public void hideSendingProgressWithSuccess() {
        hideSendingBar();
        chatInputText.setText("");
        isFromScriptedResponse = false;
    }

    @Override
    public void hideSendingProgressWithFail() {
        hideSendingBar();
        boolean isNetworkConnected = Connectivity.isConnected(getApplicationContext());
        if (!isNetworkConnected) {
            Toast.makeText(getApplicationContext(), "Unable to send message.\nNetwork not available.", Toast.LENGTH_SHORT).show();
        } else {
            displayToastMessage("Unable to send message");
        }
    }

    @Override
    public void disableOperatorMessageSendSection(boolean goBack) {
        disableOperatorMessageSend();
        if (goBack)
            onBackPressed();
    }

    @Override
    public void videoChatStartSuccess(String videoChatSessionId, String videoChatToken, String message) {
        //Start the video chat layout
        SESSION_ID = videoChatSessionId;
        TOKEN = videoChatToken;
        videoChatLayout.setVisibility(View.VISIBLE);
        isVideoChatRunning = true;

        //calls video chat, this will be handled by video chat lib
        requestPermissions();

        //update the web and db
        ArrayList<VObject> params = new ArrayList<>();
        VObject chatID_ = new VObject("CHAT_ID", chatID);
        VObject sessionID = new VObject("VIDEO_CHAT_SESSION_ID", SESSION_ID);
        VObject requestID = new VObject("VIDEO_CHAT_REQUEST_ID", "00000000-0000-0000-0000-000000000000");
        params.add(chatID_);
        params.add(sessionID);
        params.add(requestID);
        presenter.initVideoChat(params);

        updateMenuResources();

        storeVideoChatInfo(true);

    }

    @Override
    public void videoChatEndSuccess(String message) {
        videoChatLayout.setVisibility(View.GONE);
        isVideoChatRunning = false;
        if (mSession != null) {
            mSession.disconnect();
        }
        mSubscriber = null;
        mSubscriberViewContainer.removeAllViews();
        mPublisherViewContainer.removeAllViews();
        displayToastMessage(message);

        updateMenuResources();

        storeVideoChatInfo(false);
    }

    private void storeVideoChatInfo(boolean isRunning) {
        VideoChatInfo videoChatInfo = new VideoChatInfo(SESSION_ID, TOKEN, "");
        videoChatInfo.isVideoChatRunning = isRunning;
        videoChatInfo.chatID = chatID;
    }

    /**
     * Asks the presenter to start a video chat with chat type "99" and an empty message. The
     * OpenTok connection is made later, in videoChatStartSuccess, which receives the session id
     * and token.
     */
    private void initVideoChat() {
        //First we need to server side initialization
        ArrayList<VObject> params = new ArrayList<>();
        VObject chatID_ = new VObject("CHAT_ID", chatID);
        VObject chatType = new VObject("CHAT_TYPE", "99");
        VObject MESSAGE = new VObject("MESSAGE", "");
        params.add(chatID_);
        params.add(chatType);
        params.add(MESSAGE);
        presenter.startVideoChat(params);
    }

    //***********************Video Chat Part

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions. Once all permissions are granted, it calls the
        // method annotated with the matching code again: 124 for video and 130 for attachments.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(124)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            connectToVideoChatSession();
        } else {
            EasyPermissions.requestPermissions(this, "This app needs access to your camera and mic to make video calls", 124, perms);
        }
    }

    @AfterPermissionGranted(130)
    private void requestStoragePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            sendAttachments();
        } else {
            EasyPermissions.requestPermissions(this, "Please allow to read storage", 130, perms);
        }
    }

    private void connectToVideoChatSession() {
        // The listener is set before connect so onConnected, stream and error callbacks reach this
        // activity.
        mSession = new Session.Builder(this, "YOUR_OPENTOK_API_KEY", SESSION_ID).build();
        mSession.setSessionListener(this);
        mSession.connect(TOKEN);
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        displayToastMessage("Video chat session connected");
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        displayToastMessage("Video chat session ended");
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        displayToastMessage("Video chat error");
    }

    @Override
    public void onConnected(Session session) {

        // initialize Publisher and set this object to listen to Publisher events
        mPublisher = new Publisher.Builder(this).build();
        mPublisher.setPublisherListener(this);

        mPublisherViewContainer.addView(mPublisher.getView());

        mSession.publish(mPublisher);
    }

    @Override
    public void onDisconnected(Session session) {
        displayToastMessage("Video chat session disconnected");
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        if (mSubscriber == null) {
            mSubscriber = new Subscriber.Builder(this, stream).build();
            mSession.subscribe(mSubscriber);
            mSubscriberViewContainer.addView(mSubscriber.getView());
            if (mSubscriber.getView() instanceof GLSurfaceView) {
                ((GLSurfaceView) mSubscriber.getView()).setZOrderOnTop(true);
            }
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        if (mSubscriber != null) {
            mSubscriber = null;
            mSubscriberViewContainer.removeAllViews();
        }
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {

    }

    //***********************End Video Chat Part

    public void swapCamera(View view) {
        if (mPublisher != null) {
            mPublisher.swapCamera();
        }
    }


    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading(String message) {
        //Do nothing....
    }

    @Override
    public void showToastMessageShort(String message) {
    }

    /**
     * Runs on every change. Non-empty text reports Composing and empty text reports Completed,
     * both through the one-second debounce in showOperatorTypingStatus.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Set composing
            if (s.toString().length() > 0) {
                showOperatorTypingStatus(_TypingStatus.Composing);
            } else {
                showOperatorTypingStatus(_TypingStatus.Completed);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only the exact status text "Composing" counts. A null status counts as a real message.
     */
    private boolean isComposingMessage(ChatMessageData message) {
        if (message.typingStatus != null) {
            if (message.typingStatus.equals("Composing")) {
                return true;
            }
        }

        return false;
    }

    private void hideTyping() {
        typing.setVisibility(View.GONE);
    }

    /**
     * Hides the send button and disables the more button while a send is pending. hideSendingBar
     * reverses each step.
     */
    private void displaySendingBar() {
        sendProgressBar.setVisibility(View.VISIBLE);
        btnMore.setEnabled(false);
        sendMessage.setVisibility(View.GONE);
    }

    private void hideSendingBar() {
        sendProgressBar.setVisibility(View.GONE);
        btnMore.setEnabled(true);
        sendMessage.setVisibility(View.VISIBLE);
    }
}
