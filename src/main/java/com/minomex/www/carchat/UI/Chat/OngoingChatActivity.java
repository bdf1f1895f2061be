/*
 * Drives one live chat screen for an operator: it loads the chat from local storage, shows its
 * messages grouped by day, sends operator text and image messages, and offers menu actions such as
 * conference modes, transfer, blocking, lead submission and video chat. ChatDetailsPresenter and
 * ChatTask do the network work and call back through the IChatDetailsView methods, while EventBus
 * events from elsewhere in the app push new messages, chat endings and refresh signals into the
 * screen. The presenter must exist before init() and updateChat() run, and the options menu must
 * be created before updateMenuResources() is called. Fields such as chatID, subscriberID,
 * onGoingChatData and the video session values are shared by nearly every method.
 */
package com.minomex.www.carchat.UI.Chat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.Adapters.ChatAdapter.ChatMessageAdapter;
import com.minomex.www.carchat.Adapters.ChatAdapter.ChatMessageItems;
import com.minomex.www.carchat.Config.AppConfig;
import com.minomex.www.carchat.CoreP.Chat.IConferenceConnectCallback;
import com.minomex.www.carchat.CoreP.Chat.Task.ChatTask;
import com.minomex.www.carchat.CoreP.ChatDetails.ChatDetailsPresenter;
import com.minomex.www.carchat.CoreP.ChatDetails.ChatDetailsTask.ChatDetailsTask;
import com.minomex.www.carchat.CoreP.ChatDetails.IChatDetailsView;
import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreP.UserRights.RightsManager;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.ChatUtils;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.CoreX.FacebookSMSChat;
import com.minomex.www.carchat.CoreX.OthersChatDataController;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.CoreX.Transcript;
import com.minomex.www.carchat.CoreX.VideoChatController;
import com.minomex.www.carchat.Layout_Activity.BoatChatLeadActivity;
import com.minomex.www.carchat.Layout_Activity.KnowledgeBaseActivity;
import com.minomex.www.carchat.Layout_Activity.LeadLegalActivity;
import com.minomex.www.carchat.Layout_Activity.LeadSPActivity;
import com.minomex.www.carchat.Layout_Activity.ScriptedResponseActivity;
import com.minomex.www.carchat.Layout_Activity.TranslateActivity;
import com.minomex.www.carchat.Message.ChatEnded;
import com.minomex.www.carchat.Message.ChatText;
import com.minomex.www.carchat.Message.ExitConsole;
import com.minomex.www.carchat.Message.OperatorInvitedToChat;
import com.minomex.www.carchat.Message.ParticipantChanged;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.AddParticipantRequest;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatParticipant;
import com.minomex.www.carchat.Models.Chat.MinimalChatData;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models.Chat.ReconnectChatData;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models.Operator.CWUserInfo;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models.TransferChatRequestParam;
import com.minomex.www.carchat.Models.VObject;
import com.minomex.www.carchat.Models.VideoChatInfo;
import com.minomex.www.carchat.Models.Visitor.Address;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatRoutingType;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Models._Enum._InvitationResponseType;
import com.minomex.www.carchat.Models._Enum._Sounds;
import com.minomex.www.carchat.Models._Enum._TypingStatus;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.NetworkServices.UploaderService;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.Lead.LeadStorage;
import com.minomex.www.carchat.Storage.StorageController;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Types.VisitorBlockParams;
import com.minomex.www.carchat.UI.Lead.LeadActivity;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.Connectivity;
import com.minomex.www.carchat.Utils.FileUtils;
import com.chatlead.servicespro.R;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works as the view for ChatDetailsPresenter, receives EasyPermissions results for the camera and
 * storage requests, and gets participant check-box changes from ParticipantAdapter through
 * onParticipantSelected.
 */
public class OngoingChatActivity extends AppCompatActivity
    implements IChatDetailsView, EasyPermissions.PermissionCallbacks, MessageParticipantSelectedInterface {

  /**
   * Log tag used by every Log.d call in this class.
   */
  private static final String TAG = OngoingChatActivity.class.getSimpleName();

  {
    new ChatDetailsTask();
  }

  /**
   * Used to pull the phone number or Facebook id out of the chat survey and to run the reconnect
   * request for SMS, Facebook, Google Business Chat and Instagram chats.
   */
  private FacebookSMSChat facebookSMSChat;
  /**
   * Replaced with a new instance whenever the stored chat data changes (after start, invite
   * acceptance or a participant change), so that its getters read the fresh stored record.
   */
  private ChatDetailsPresenter presenter;
  /**
   * Cached copy of the stored chat record; several methods reload it from chatStorageHelper when
   * it is still null before they read it.
   */
  private OnGoingChatData onGoingChatData;
  final ChatTask chatTask = new ChatTask();
  /**
   * Chat and subscriber ids of the most recent in-app banner; the banner click listeners read them
   * when tapped, so a newer banner overwrites the target of an older one.
   */
  private String nChatID, nSubscriberID;
  /**
   * Id of the chat shown on this screen, taken from the launching intent; nearly every request and
   * storage lookup is keyed by it.
   */
  private String chatID = null;
  private StorageManager localStorage;
  private SubscriberStorage subscriberStorage;
  private ChatStorageHelper chatStorageHelper;
  private String subscriberID = "";
  /**
   * Launch flags read from the intent: isOthersChat selects the conference menu and read-only
   * layout, isInvite routes init() through invite acceptance, and isFromNotification makes back
   * navigation reopen the main screen.
   */
  private boolean isOthersChat = false,
      isInvite = false,
      isFromNotification = false,
      isCannedMessageDelayEnabled;
  /**
   * Set when the input text came from the scripted-response picker and cleared after a successful
   * send; together with isCannedMessageDelayEnabled it decides whether sending is delayed.
   */
  private boolean isFromScriptedResponse;
  /**
   * Delay in milliseconds before a scripted message is sent, recomputed from the text length by
   * getIsScriptedMessage() on every send.
   */
  private long scriptedMessageSendingDelay = 0;
  /**
   * Static, so a single pending typing-status update exists across all instances of this screen;
   * each new keystroke cancels it and schedules a fresh one.
   */
  private static Timer timer;
  private Handler messageViewHandler;
  /**
   * Video session id and token from the last successful video start; kept so a permission grant
   * can resume the start and so the session can be stored and ended later.
   */
  private String SESSION_ID = "", TOKEN = "";
  /**
   * All of these must be granted before a video session is joined; the same array is checked again
   * when the permission result arrives under request code 124.
   */
  private final String[] videoPerms = {
      Manifest.permission.INTERNET,
      Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO
  };
  /**
   * Permissions needed before the image picker opens; checked again when the permission result for
   * request code 130 arrives.
   */
  private final String[] storagePerms = {
      Manifest.permission.CAMERA,
      Manifest.permission.READ_EXTERNAL_STORAGE
  };

  //region User Rights

  private final boolean canTakeOverChat = RightsManager.getInstance().canUserTakeOverChat();
  /**
   * Rights flags are read from RightsManager once, when the activity object is built, and are not
   * refreshed later; updateMenuResources uses them to show or hide the take-over, whisper and join
   * menu items.
   */
  private final boolean canWhisperChat = RightsManager.getInstance().canUserWhisperChat();
  private final boolean canJoinChat = RightsManager.getInstance().canUserJoinChat();

  //endregion

  //region UI Views

  @BindView(R.id.msg_list_parent_fb_activity)
  ListView chatMessageListView;

  /**
   * Operator's message input; its content is read at send time, so whatever is in it when the send
   * actually runs is what goes out.
   */
  @BindView(R.id.chattext_fb_activity)
  EditText chatInputText;

  @BindView(R.id.menubutton_fb_activity)
  ImageView btnMore;

  @BindView(R.id.typing)
  TextView typing;

  @BindView(R.id.hidden_panel)
  ViewGroup hiddenPanel;

  @BindView(R.id.btnReconnectFBSMS)
  Button btnReconnectFBSMS;

  @BindView(R.id.send_progressbar_parent_fb_activity)
  ProgressBar sendProgressBar;

  @BindView(R.id.send_msg_button_parent_fb_activity)
  FloatingActionButton sendMessage;

  @BindView(R.id.chatMessageActionPanel)
  RelativeLayout chatMessageActionPanel;

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  //endregion

  //region Variable Declaration

  private boolean isPanelShown;
  private ProgressDialog loader;
  private ChatMessageAdapter listAdapter;
  private ArrayList<ChatMessageItems> chatMessages;
  private CWApplication appInstance;
  private CWUserInfo userInfo;
  private ActionBar actionBar;
  private BottomSheetDialog participantBottomSheet;
  private BottomSheetDialog whisperParticipantBottomSheet;
  private Menu menu;
  private final ArrayList<String> selectedOpUsernames = new ArrayList<>();
  private Boolean isVideoChatRunning = false;
  private ProgressDialog progressDialog;

  static final Handler mainHandler = new Handler();

  //endregion

  //region Tok Views

  private VideoChatController videoChatController;

  @BindView(R.id.tokWidget)
  LinearLayout tokWidget;

  @BindView(R.id.videoChatLayout)
  CardView videoChatLayout;

  @BindView(R.id.publisherView)
  FrameLayout mPublisherViewContainer;

  @BindView(R.id.subscriberView)
  FrameLayout mSubscriberViewContainer;

  @BindView(R.id.videoPause_PlayView)
  ToggleButton videoPausePlayToggle;

  @BindView(R.id.micOffOnView)
  ToggleButton micOffOnToggle;

  @BindView(R.id.bottom_sheet_layout)
  BottomSheetLayout blockBottomSheetLayout;

  //endregion

  //region Typing Status

  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Every text change schedules a status: non-empty input reports Composing and clearing the
    // field reports Completed, both sent after the one-second debounce in
    // showOperatorTypingStatus.
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (s.toString().length() > 0) {
        showOperatorTypingStatus(_TypingStatus.Composing);
      } else {
        showOperatorTypingStatus(_TypingStatus.Completed);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  // Sends the typing status one second after the last change
  private void showOperatorTypingStatus(_TypingStatus typingStatus) {
    // Cancelling the previous timer drops its pending update, so fast typing sends only one
    // request, one second after the last keystroke; without this each keystroke would post its own
    // request.
    if (timer != null) {
      timer.cancel();
    }

    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        // The status is sent as a one-element list holding a JSON object with CHAT_ID and the
        // status description; the response and any failure are ignored.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("CHAT_ID", chatID);
        reqParams.put("TYPING_STATUS", typingStatus.getDescription());

        ArrayList<String> jsonDataList = new ArrayList<>();
        jsonDataList.add(new Gson().toJson(reqParams));

        RestServices.setTypingStatus(CWApplication.getInstance().getAuthToken(), jsonDataList)
            .enqueue(new Callback<CC24WebResponse>() {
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

  //endregion

  //region Life Cycle Functions

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // The chat storage helper is fetched first because the FacebookSMSChat helper and the
    // presenter built later in onCreate both depend on it.
    chatStorageHelper =
        (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ongoing_chat);

    appInstance = CWApplication.getInstance();
    appInstance.setCurrentContext(this);
    localStorage = appInstance.getStorageManager();
    subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
    messageViewHandler = new Handler(Looper.getMainLooper());
    facebookSMSChat = new FacebookSMSChat(this, chatStorageHelper);

    // ButterKnife must bind the views before anything touches them; the video controller below
    // hands the bound publisher and subscriber containers to its view setup.
    ButterKnife.bind(this);

    // Reads from the stored custom settings whether scripted responses are sent after a
    // typing-like delay.
    isCannedMessageDelayEnabled = localStorage.getCustomSettings().scriptedResponse;

    //region Video Chat Options

    videoChatController = new VideoChatController(this, this::showToastMessageShort);
    videoChatController.initView(mSubscriberViewContainer, mPublisherViewContainer);

    //endregion

    //Get Intent Data

    Bundle extras = getIntent().getExtras();
    // Without extras chatID stays null and subscriberID stays empty, and the storage lookups below
    // run with those values.
    if (extras != null) {
      chatID = extras.getString("chatID");
      subscriberID = extras.getString("subscriberID");
      isFromNotification = extras.getBoolean("fromNotification");
      isOthersChat = extras.getBoolean("OTHERS_CHAT");
      isInvite = extras.getBoolean("isInvite");
    }

    // The presenter is created before init(), which immediately calls presenter.resetChatCount()
    // and reads the ongoing chat data through it.
    presenter = new ChatDetailsPresenter(this, chatStorageHelper, chatID);
    initViewStuff();
    initVideoChatLayout();
    init();
  }

  /**
   * When the activity is already running and gets a new intent, the view setup, video toggles and
   * chat start flow are run again; the chat id and launch flags used are the values already held
   * in the fields.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    initViewStuff();
    initVideoChatLayout();
    init();
  }

  /**
   * Rebuilds the message list and adapter from scratch each time it runs, so any previously shown
   * messages disappear until updateChatMessage fills the list again.
   */
  private void initViewStuff() {
    chatInputText.addTextChangedListener(textWatcher);
    setSupportActionBar(mToolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    chatMessages = new ArrayList<>();

    userInfo = CWApplication.getInstance().getUserInfo().UserInfo;
    // The adapter gets the operator's display name and username so it can decide, per message,
    // which ones belong to this operator.
    listAdapter = new ChatMessageAdapter(chatMessages, this, userInfo.DisplayName, userInfo.Username, chatID);
    chatMessageListView.setAdapter(listAdapter);

    hiddenPanel.setVisibility(View.GONE);
    isPanelShown = false;

    btnReconnectFBSMS.setVisibility(View.GONE);
    // Tapping reconnect starts a new session with the visitor over the same channel; long-pressing
    // send opens the participant picker for a targeted whisper message.
    btnReconnectFBSMS.setOnClickListener(view -> reconnectChat());

    sendMessage.setOnLongClickListener(view -> sendMessageToSelectedParticipants());

    hideTyping();
  }

  /**
   * Each toggle's checked state means "off": checking the video toggle stops publishing video and
   * checking the mic toggle stops publishing audio.
   */
  private void initVideoChatLayout() {
    videoPausePlayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        videoChatController.setPublishVideo(!isChecked);
      }
    });

    micOffOnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        videoChatController.setPublishAudio(!isChecked);
      }
    });
  }

  /**
   * Chooses one of four start paths: accept a pending invite, show an ongoing own chat, join
   * another operator's chat in monitor mode, or start a new chat and turn on translation. The
   * invite path returns early because the accept callback performs the title and message setup
   * itself.
   */
  private void init() {

    // Do this in all the screens and chat modes
    presenter.resetChatCount();

    if (isInvite) {
      ArrayList<VObject> vObjectArrayList = new ArrayList<>();
      vObjectArrayList.add(new VObject("CHAT_ID", chatID));
      vObjectArrayList.add(new VObject("IS_ACCEPTED", "true"));

      showProgressDialog("Initiating chat...", false);
      acceptInvite(this, vObjectArrayList);
      return;
    }

    onGoingChatData = presenter.getOngoingChatData();

    if (onGoingChatData != null) {

      String title = presenter.getVisitorName();
      String subTitle = presenter.getVisitorLocation();

      // When the presenter has no visitor location, the subtitle falls back to a label for the
      // channel; other connection types keep the empty subtitle.
      if (subTitle.isEmpty()) {
        switch (onGoingChatData.visitorConnection) {
          case SMS:
            subTitle = "SMS Chat";
            break;
          case Facebook:
            subTitle = "Facebook Chat";
            break;
          case GoogleBusinessChat:
            subTitle = "Google Business Chat";
            break;
          case Instagram:
            subTitle = "Instagram Chat";
            break;
          default:
            break;
        }
      }

      setToolbarTitle(title, subTitle);
    }

    //Other Chat Mode
    if (isOthersChat) {

      // The result of this lookup is not kept; the conference state is taken from
      // OthersChatDataController on the next line.
      chatStorageHelper.getOthersChatData(chatID);

      OthersChatData othersChatData =
          OthersChatDataController.getInstance().getActiveOthersChatData(chatID);

      // A chat already joined in any conference mode just gets its title; a chat with mode None
      // has not been joined yet, so a monitor connection is requested first.
      if (othersChatData != null &&
          (othersChatData.conferenceMode == _ConferenceMode.Monitor
              || othersChatData.conferenceMode == _ConferenceMode.Whisper
              || othersChatData.conferenceMode == _ConferenceMode.TakeOver
              || othersChatData.conferenceMode == _ConferenceMode.AddToChat)) {
        String title = presenter.getVisitorName();
        String subTitle = presenter.getVisitorLocation();
        setToolbarTitle(title, subTitle);
      } else if (othersChatData != null
          && othersChatData.conferenceMode == _ConferenceMode.None) {

        ArrayList<VObject> vObjectArrayList = new ArrayList<>();
        VObject vObject1 = new VObject("CHAT_ID", chatID);
        VObject vObject2 = new VObject("CONFERENCE_MODE", _ConferenceMode.Monitor.toString());
        vObjectArrayList.add(vObject1);
        vObjectArrayList.add(vObject2);

        showProgressDialog("Initiating monitor mode...", false);
        // On both success and failure refreshConference() restarts the activity, so the menu and
        // layout are rebuilt from whatever conference mode storage now holds.
        chatTask.connectConference(new IConferenceConnectCallback() {
          @Override
          public void onConferenceSuccess(String chatID, String message) {
            hideProgressDialog();
            refreshConference();
          }

          @Override
          public void onConferenceFailed(String ex) {
            hideProgressDialog();
            refreshConference();
            showToastMessageShort(ex);
          }
        }, vObjectArrayList);
      }
    } else if (onGoingChatData == null) {

      // Reached only for the operator's own chat when nothing is stored yet, which means the chat
      // must be started on the server before it can be shown.
      showProgressDialog("Initiating chat...", false);

      IChatDetailsView chatDetailsView = this;

      chatTask.startChat(chatID, new ChatTask.IChatTaskCallback() {
        @Override
        public void onSuccess(String message) {
          AppUtils.stopSound(_Sounds.chat_request);

          // A new presenter is needed because the one made in onCreate read storage before the
          // start response was saved.
          presenter = new ChatDetailsPresenter(chatDetailsView,
              chatStorageHelper,
              chatID);

          String title = presenter.getVisitorName();
          String subTitle = presenter.getVisitorLocation();

          setToolbarTitle(title, subTitle);

          updateChat();

          // Translation is requested only after the chat has started; on success the stored record
          // is updated so the translation flag survives later reloads. The progress dialog stays
          // up until this second request answers.
          chatTask.enableTranslation(chatID, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {

              hideProgressDialog();

              if (response != null) {
                if (response.StatusCode == 0) {
                  OnGoingChatData chatData = chatStorageHelper.getOngoingChatData(chatID);
                  chatData.startChatResponse.isTranslationEnabled = true;
                  chatStorageHelper.storeOngoingChat(chatID, chatData);
                  showToastMessageShort("Automatic translation is on.");
                } else {
                  showToastMessageShort("Unable to enable auto translation.");
                }
              }
            }

            @Override
            public void onFailed(String ex) {
              hideProgressDialog();
              showToastMessageShort("Unable to enable auto translation.");
            }
          });
        }

        @Override
        public void onFailed(String ex) {
          showToastMessageShort(ex);
          // A failed start leaves nothing to show, so the screen closes after the error toast.
          finish();
        }
      });
    }
  }

  /**
   * Accepts a chat invitation or join request using the CHAT_ID and IS_ACCEPTED values passed in,
   * then reloads the stored chat and turns this screen into a participating view with the message
   * controls visible. Used both from init() for invite launches and from the Join menu item.
   */
  private void acceptInvite(IChatDetailsView chatDetailsView, ArrayList<VObject> vObjectArrayList) {

    chatTask.acceptChatInvite(new ChatTask.IChatTaskCallback() {
      @Override
      public void onSuccess(String message) {
        hideProgressDialog();
        AppUtils.stopSound(_Sounds.chat_request);

        presenter = new ChatDetailsPresenter(chatDetailsView, chatStorageHelper, chatID);
        onGoingChatData = presenter.getOngoingChatData();

        String chatOwner = onGoingChatData.startChatResponse.chatOwner;
        String username = CWApplication.getInstance().getUserInfo().UserInfo.Username;

        // When the chat owner accepts an AddToChat invitation for their own chat, the stored mode
        // is set back to None and the presenter is rebuilt so that it reads the corrected mode.
        if (onGoingChatData.startChatResponse.conferenceMode == _ConferenceMode.AddToChat
            && chatOwner.equals(username)) {
          onGoingChatData.startChatResponse.conferenceMode = _ConferenceMode.None;
          chatStorageHelper.storeOngoingChat(chatID, onGoingChatData);
          presenter = new ChatDetailsPresenter(chatDetailsView, chatStorageHelper, chatID);
          onGoingChatData = presenter.getOngoingChatData();
        }

        String title = presenter.getVisitorName();
        String subTitle = presenter.getVisitorLocation();
        setToolbarTitle(title, subTitle);
        updateChat();

        // Clearing the flag in both the intent and the field stops a later restart or onNewIntent
        // from trying to accept the same invite again.
        getIntent().putExtra("isInvite", false);
        isInvite = false;
        visibleOperatorMessageSendingControls(View.VISIBLE);

        // Needs the options menu to exist already; the menu is only available after
        // onCreateOptionsMenu has run.
        updateMenuResources();
      }

      @Override
      public void onFailed(String ex) {
        hideProgressDialog();
        showToastMessageShort(ex);
        Log.d(TAG, ex);
      }
    }, vObjectArrayList);
  }

  //endregion

  //region Chat Utils

  private void reconnectChat() {

    // Builds the reconnect request for the current chat's channel. The phoneNum field carries the
    // identifier the channel needs: the phone number from the survey for SMS, the Facebook id from
    // the survey for Facebook, and the chat id for Google Business Chat and Instagram. An empty
    // identifier stops with a toast.
    OnGoingChatData onGoingChatData = presenter.getOngoingChatData();

    String authToken = CWApplication.getInstance().getAuthToken();

    //Fill in the connection data for FB/SMS and Other Live Chat Connections
    final ReconnectChatData reconnectChatData = new ReconnectChatData();
    reconnectChatData.chatId = chatID;
    reconnectChatData.connectionType = presenter.getVisitorConnection();

    if (reconnectChatData.connectionType == _VisitorConnection.SMS) {
      reconnectChatData.phoneNum = facebookSMSChat.getPhoneNumber(onGoingChatData.startChatResponse.chatSurvey);

      if (reconnectChatData.phoneNum.equals("")) {
        showToastMessageShort("Phone number not found");
        return;
      }
    } else if (reconnectChatData.connectionType == _VisitorConnection.Facebook) {
      reconnectChatData.phoneNum = facebookSMSChat.getFacebookID(onGoingChatData.startChatResponse.chatSurvey);

      if (reconnectChatData.phoneNum.equals("")) {
        showToastMessageShort("Facebook id not found");
        return;
      }
    } else if (reconnectChatData.connectionType == _VisitorConnection.GoogleBusinessChat) {
      reconnectChatData.phoneNum = onGoingChatData.startChatResponse.chatId;

      if (reconnectChatData.phoneNum.equals("")) {
        showToastMessageShort("GBC id not found");
        return;
      }
    } else if (reconnectChatData.connectionType == _VisitorConnection.Instagram) {
      reconnectChatData.phoneNum = onGoingChatData.startChatResponse.chatId;

      if (reconnectChatData.phoneNum.equals("")) {
        showToastMessageShort("Instagram id not found");
        return;
      }
    }

    String jsonData = new Gson().toJson(reconnectChatData);
    ArrayList<String> jsonDataList = new ArrayList<String>();
    jsonDataList.add(jsonData);

    // The JSON request is sent as a one-element list; on success fbChatReconnectCallback reopens
    // this screen on the new chat.
    facebookSMSChat.reconnectFacebookSMSGBCChat(authToken,
        jsonDataList,
        reconnectChatData.connectionType,
        fbChatReconnectCallback);
  }

  /**
   * Reuses the current intent with the new chat id, subscriber id and connection type, then
   * finishes and restarts so the whole screen initialises for the reconnected chat.
   */
  private final FacebookSMSChat.IFacebookSMSCallback fbChatReconnectCallback =
      (chatId, subscriberId, connectionType) -> {
        Intent intent = getIntent();
        intent.putExtra("chatID", chatId);
        intent.putExtra("subscriberID", subscriberId);
        intent.putExtra("VisitorConnection", connectionType);
        finish();
        startActivity(intent);
      };

  /**
   * Shown whenever an action is blocked or triggered because the chat has ended.
   */
  private void displayChatEndStatus() {

    showToastMessageShort("Chat session has ended.");
  }

  /**
   * Request code 123 returns from the scripted-response picker and puts the chosen text into the
   * input; request code 1 returns from the image picker and starts the upload. Picked text that is
   * empty clears the scripted flag instead.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 123)) {
      if (resultCode == Activity.RESULT_OK) {
        String resultData = data.getStringExtra("selectedText");
        Log.d(TAG, "onActivityResult: ScriptedResponse: " + resultData);
        if (!resultData.isEmpty()) {
          isFromScriptedResponse = true;
          chatInputText.setText(resultData);
        } else {
          isFromScriptedResponse = false;
        }
      }
    }

    // Codes from here is related to only upload one image from empty message panel
    if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (data != null)) {
      hidePanel();

      startUploadingProcess(data);
    }
  }

  /**
   * Uploads a single picked image and sends its returned URL as an image message. The size is
   * computed in kilobytes: a 5,000,000-byte file gives 5000000 / 1024 = 4882 KB, which is over the
   * 4096 KB limit and is rejected before any upload.
   */
  private void startUploadingProcess(Intent data) {

    Uri selectedFile = data.getData();

    // When several images are picked the result carries no single data Uri, so this check also
    // catches multi-selection.
    if (selectedFile == null) {
      showToastMessageShort("Please select image/multiple images are not allowed");
      return;
    }

    long fileSize = FileUtils.getFile(this, selectedFile).length() / 1024;

    long maxFileSize = 4096;

    if (fileSize > maxFileSize) {
      showToastMessageShort("File size should be less than 4MB");
      return;
    }

    Call<CC24WebResponse> call = UploaderService.uploadFile(prepareFilePart("photo", selectedFile));

    showProgressDialog("Uploading...", false);

    call.enqueue(new Callback<CC24WebResponse>() {
      @Override
      public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
        // Only an HTTP 200 with a non-empty Data field sends a message; every other outcome shows
        // the same failure toast, and the progress dialog is closed in all cases.
        if (response.code() == 200) {
          String fileUrl = response.body().Data;
          if (!fileUrl.equals("")) {
            sendOperatorMessage(fileUrl);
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
    });
  }

  /**
   * Wraps the file behind the Uri as a multipart form part named by partName, always labelled
   * image/jpeg and carrying the file's own name.
   */
  @NonNull
  private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
    // use the FileUtils to get the actual file by uri
    File file = FileUtils.getFile(this, fileUri);

    // create RequestBody instance from file
    RequestBody requestFile =
        RequestBody.create(
            MediaType.parse("image/jpeg"),
            file
        );

    return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
  }

  //endregion

  //region Reconnect UI

  private void handleSMSFBChat(final _ChatStatus chatStatus) {

    // The reconnect button is shown only for ended or missed chats on SMS, Facebook, Google
    // Business Chat or Instagram, and only when the operator holds the matching reconnect right;
    // any other status or connection hides it.
    if ((chatStatus == _ChatStatus.Ended) || (chatStatus == _ChatStatus.MissedChat)) {

      _VisitorConnection visitorConnection = presenter.getVisitorConnection();

      switch (visitorConnection) {
        case SMS:
          if (RightsManager.getInstance().canReconnectSMSChat()) {
            showReconnectView();
          }
          break;
        case Facebook:
          if (RightsManager.getInstance().canReconnectFBChat()) {
            showReconnectView();
          }
          break;
        case GoogleBusinessChat:
          if (RightsManager.getInstance().canReconnectGMBChat()) {
            showReconnectView();
          }
          break;
        case Instagram:
          if (RightsManager.getInstance().canReconnectInstaChat()) {
            showReconnectView();
          }
          break;
        default:
          hideReconnectView();
          break;
      }
    } else {
      hideReconnectView();
    }
  }

  /**
   * Visibility helpers for the reconnect button used by handleSMSFBChat.
   */
  private void showReconnectView() {
    btnReconnectFBSMS.setVisibility(View.VISIBLE);
  }

  private void hideReconnectView() {
    btnReconnectFBSMS.setVisibility(View.GONE);
  }

  //endregion

  //region Message Area UI

  private void disableOperatorMessageSend() {
    // Hides and disables the input so an ended or taken-over chat cannot be written to, and closes
    // any running video call through videoChatEndSuccess.
    btnMore.setVisibility(View.GONE);
    chatInputText.setVisibility(View.GONE);
    chatInputText.setEnabled(false);
    chatInputText.setText("");
    chatInputText.setHint("Chat ended/closed");
    chatInputText.setGravity(Gravity.CENTER_HORIZONTAL);
    chatInputText.setPadding(0, 5, 0, 5);
    sendMessage.setVisibility(View.GONE);

    if (isVideoChatRunning) {
      videoChatEndSuccess("Video chat ended");
    }
  }

  /**
   * Each call creates a new dialog and keeps only the newest in progressDialog, so
   * hideProgressDialog dismisses only the last one shown.
   */
  private void showProgressDialog(String message, boolean cancelable) {

    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(message);
    progressDialog.setCancelable(cancelable);
    progressDialog.show();
  }

  private void hideProgressDialog() {

    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Rebuilds the whole message list from storage on the main looper: historical texts first, then
   * the pre-chat message, then the stored messages, all converted to the subscriber's time zone,
   * grouped by day and followed by a scroll to the end. Any exception while reading is only
   * logged, and the scroll still runs.
   */
  private void updateChatMessage() {

    messageViewHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        chatMessages.clear();

        try {
          double timezoneOffset =
              subscriberStorage.getSubscriberData(subscriberID).timeZoneOffset;
          ArrayList<ChatMessageData> chatMessageData =
              chatStorageHelper.getChatMessages(chatID);

          if (onGoingChatData == null)
            onGoingChatData = chatStorageHelper.getOngoingChatData(chatID);

          // A chat stored as ended locks the input without leaving the screen.
          if (onGoingChatData.chatStatus == _ChatStatus.Ended) {
            disableOperatorMessageSendSection(false);
          }

          if (onGoingChatData.historicalChatTexts != null) {
            if (onGoingChatData.historicalChatTexts.size() > 0) {

              for (ChatMessageData chatMessage : onGoingChatData.historicalChatTexts) {

                // Empty-text messages are kept only when they carry a non-plain-text type, so
                // attachments and system entries stay while blank plain messages are dropped.
                if (!chatMessage.text.equals("")) {

                  ChatMessageItems items = new ChatMessageItems(chatMessage);
                  items.time = AppUtils.getSubscriberTime(new Date(items.time), timezoneOffset).getTime();
                  chatMessages.add(items);
                } else {
                  if (chatMessage.text.equals("")) {
                    _ChatMessageType chatMsgType = chatMessage.chatMsgType;

                    if ((chatMsgType != null) && (_ChatMessageType.PlainText != chatMsgType)) {
                      ChatMessageItems items = new ChatMessageItems(chatMessage);
                      items.time = AppUtils.getSubscriberTime(new Date(items.time), timezoneOffset).getTime();
                      chatMessages.add(items);
                    }
                  }
                }
              }
            }
          } else {
            StartChatResponse chatData = onGoingChatData.startChatResponse;
          }

          String preChatMsg = chatStorageHelper.getPreChatMessage(chatID);

          // The pre-chat message is placed with the timestamp of the first stored message so it
          // sorts into that day's group, or the current time when none is stored yet.
          if (!preChatMsg.equals("")) {
            ChatMessageItems items = new ChatMessageItems(preChatMsg);
            items.time = chatMessageData.isEmpty()
                ? System.currentTimeMillis() : chatMessageData.get(0).time.getTime();
            chatMessages.add(items);
          }

          for (ChatMessageData chatMessage : chatMessageData) {

            // Composing messages are never listed; they only drive the typing indicator, and it is
            // shown only while the chat is not ended. Any other message hides the indicator.
            if (ChatUtils.isComposingMessage(chatMessage)) {

              if (!chatMessage.text.equals("")) {
                //Show only if the chat is still active
                if (onGoingChatData.chatStatus != _ChatStatus.Ended)
                  displayTyping(chatMessage.text);
                else
                  hideTyping();
              } else {
                hideTyping();
              }
            } else {

              hideTyping();

              if (!chatMessage.text.equals("")) {
                ChatMessageItems items = new ChatMessageItems(chatMessage);
                items.time = AppUtils.getSubscriberTime(new Date(items.time), timezoneOffset).getTime();
                chatMessages.add(items);
              } else if (chatMessage.text.equals("")) {
                _ChatMessageType chatMsgType = chatMessage.chatMsgType;
                if ((chatMsgType != null) && (_ChatMessageType.PlainText != chatMsgType)) {
                  ChatMessageItems items = new ChatMessageItems(chatMessage);
                  items.time = AppUtils.getSubscriberTime(new Date(items.time), timezoneOffset).getTime();
                  chatMessages.add(items);
                }
              }
            }
          }

          // Grouping replaces the list with date header rows followed by that day's messages, and
          // the adapter is told to redraw afterwards.
          LinkedHashMap<String, Set<ChatMessageItems>> groupData = groupDataIntoHashMap(chatMessages);
          getChatMessagesItems(groupData);
          listAdapter.notifyDataSetChanged();

          // Runs after the list is built so the reconnect button matches the latest stored status.
          handleSMSFBChat(onGoingChatData.chatStatus);

        } catch (Exception ex) {
          Log.d(TAG, "Database error. Ex: " + ex.getMessage());
        }

        scrollMyListViewToBottom();
      }
    }, 1);
  }

  /**
   * Flattens the grouped map into chatMessages: for each date key it adds a header item with
   * senderType "TIME" and that date as its text, then the day's messages in the order the set
   * holds them.
   */
  private void getChatMessagesItems(LinkedHashMap<String, Set<ChatMessageItems>> groupData) {
    chatMessages.clear();
    for (String date : groupData.keySet()) {
      ChatMessageItems dateChatMessageItems = new ChatMessageItems();
      dateChatMessageItems.timeText = date;
      dateChatMessageItems.senderType = "TIME";
      chatMessages.add(dateChatMessageItems);

      ArrayList<ChatMessageItems> chatMessageItems = new ArrayList<>(groupData.get(date));
      chatMessages.addAll(chatMessageItems);
    }
  }

  /**
   * Groups items by their "dd MMM yyyy" day string into insertion-ordered sets, then rebuilds the
   * map with entries ordered by the time of each day's items. A LinkedHashSet keeps arrival
   * order within a day and leaves out an item equal to one already in that day's set.
   */
  private LinkedHashMap<String, Set<ChatMessageItems>> groupDataIntoHashMap(ArrayList<ChatMessageItems> chatMessageItems) {
    HashMap<String, Set<ChatMessageItems>> groupedHashMap = new LinkedHashMap<>();
    HashMap<String, Set<ChatMessageItems>> sortedHashMap = new LinkedHashMap<>();
    String pastStringDate = "";

    for (ChatMessageItems item : chatMessageItems) {
      String hashMapKey = convertDateToString(new Date(item.time));

      if (groupedHashMap.containsKey(hashMapKey)) {
        // The key is already in the HashMap; add the pojo object
        // against the existing key.
        groupedHashMap.get(hashMapKey).add(item);
      } else if (hashMapKey.equals(convertDateToString(new Date(0)))
          && groupedHashMap.containsKey(pastStringDate)) {
        groupedHashMap.get(pastStringDate).add(item);
        hashMapKey = pastStringDate;
      } else {
        // The key is not there in the HashMap; create a new key-value pair
        Set<ChatMessageItems> list = new LinkedHashSet<>();
        list.add(item);
        groupedHashMap.put(hashMapKey, list);
      }

      pastStringDate = hashMapKey;
    }

    groupedHashMap.entrySet().stream()
        .sorted(Comparator.comparingLong(entry -> entry.getValue().iterator().next().time))
        .forEachOrdered(entry -> sortedHashMap.put(entry.getKey(), entry.getValue()));

    return (LinkedHashMap<String, Set<ChatMessageItems>>) sortedHashMap;
  }

  /**
   * Formats a date as day, abbreviated month and four-digit year, using the device's default
   * locale and time zone; this string is the grouping key.
   */
  public String convertDateToString(Date date) {
    return new SimpleDateFormat("dd MMM yyyy").format(date);
  }

  /**
   * Posting to the list view waits until the adapter change has been laid out before selecting the
   * last row.
   */
  private void scrollMyListViewToBottom() {
    chatMessageListView.post(new Runnable() {
      @Override
      public void run() {
        // Select the last row so it will scroll into view...
        chatMessageListView.setSelection(listAdapter.getCount() - 1);
      }
    });
  }

  /**
   * Shows a two-line HTML indicator: a bold "Visitor is typing..." line and a grey bracketed
   * preview of the text. When the message starts with the fixed 10-character marker, only the
   * trimmed text after it is shown.
   */
  private void displayTyping(String message) {

    String italicText = "", boldText = "";

    if (message.startsWith("~4t566@^7f")) {
      italicText = message.substring(message.indexOf("~4t566@^7f") + 10).trim();
    } else {
      italicText = message;
    }

    boldText = "<b>" + "Visitor is typing..." + "</b>";
    italicText = "<font color='#939393'>" + "[" + italicText + "...]" + "</font>";
    String finalText = boldText + "<br/>" + italicText;

    typing.setText(Html.fromHtml(finalText));
    typing.setVisibility(View.VISIBLE);
  }

  private void hideTyping() {
    typing.setVisibility(View.GONE);
  }

  /**
   * While a send is in flight the progress bar replaces the send button and the more-options
   * button is disabled; hideSendingBar restores both.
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

  //endregion

  //region Broadcast Overrides

  @Override
  protected void onStart() {
    // Registering with EventBus here and unregistering in onStop means events are delivered only
    // while the screen is visible.
    appInstance.setApplicationForeground(true);
    EventBus.getDefault().register(this);
    AppUtils.registerNetworkService(this);
    super.onStart();
  }

  /**
   * Pauses the video session only if one is running, marks the app as backgrounded and resets the
   * stored unread count for this chat.
   */
  @Override
  protected void onPause() {

    if (isVideoChatRunning) {
      videoChatController.onPause();
    }

    appInstance.setApplicationForeground(false);

    chatStorageHelper.resetChatCount(chatID);

    super.onPause();
  }

  /**
   * Handles a new chat message event. A visitor ending the video call closes the local video
   * first; a message for another chat shows an in-app banner, while one for this chat only plays a
   * sound after 300 ms. Composing updates neither banner nor sound. The list itself is refreshed
   * through the String event path, not here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageReceivedEvent(ChatMessageData chatMessageData) {
    Log.d(TAG, "Chat message received...");

    String newChatID = chatMessageData.chatId;
    String chatMessage = chatMessageData.text;
    String videoChatState = chatMessageData.videoChatState;

    if (videoChatState != null &&
        videoChatState.equals("OPERATOR_TO_VISITOR_VIDEO_CHAT_ENDED_BY_VISITOR")) {
      videoChatEndSuccess(chatMessage);
    }

    if (!chatID.equals(newChatID)) {

      if (!ChatUtils.isComposingMessage(chatMessageData)) {
        displayNewMessageNotification(chatMessageData);
      }
    } else {
      if (!ChatUtils.isComposingMessage(chatMessageData)) {
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            AppUtils.playSound(_Sounds.message_received);
          }
        };
        mainHandler.postDelayed(runnable, 300);
      }
    }
  }

  /**
   * Only events for this chat matter. Added or removed participants rebuild the presenter and
   * cached data so the participant list is current; an owner change only rewrites OTHERS_CHAT in
   * the current intent, which takes effect the next time that intent is used to restart the
   * screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onParticipantChanged(ParticipantChanged participantChanged) {

    if (participantChanged.chatId.equals(chatID)) {

      String currentUsername = CWApplication.getInstance().getUserInfo().UserInfo.Username;

      String changedUsername = participantChanged.operatorUserName;

      if (participantChanged.invitationResponseType.equals(_InvitationResponseType.ParticipantAdded) ||
          participantChanged.invitationResponseType.equals(_InvitationResponseType.ParticipantDeleted)) {

        // Reinitializes the chat data with updated chat participants.
        presenter = new ChatDetailsPresenter(this, chatStorageHelper, chatID);
        onGoingChatData = presenter.getOngoingChatData();

        if (participantChanged.invitationResponseType.equals(_InvitationResponseType.ParticipantAdded))
          showToastMessageShort(participantChanged.displayName + " added to chat");
        else
          showToastMessageShort(participantChanged.displayName + " left chat");
      } else if (participantChanged.invitationResponseType.equals(_InvitationResponseType.ChatOwnerChanged)) {
        Intent intent = getIntent();
        if (currentUsername.equals(changedUsername)) {
          intent.putExtra("OTHERS_CHAT", false);
        } else {
          intent.putExtra("OTHERS_CHAT", true);
        }
      }
    }
  }

  /**
   * A new chat request arriving while this screen is open is shown as a banner rather than opened.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageReceivedEvent(ReadyToChat readyToChat) {
    Log.d(TAG, "New Request Pushed for ChatId: " + readyToChat.chatId);
    displayNewChatRequest(readyToChat);
  }

  /**
   * A conference invitation is shown as a banner whose click opens it in invite mode.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNewInvite(OperatorInvitedToChat operatorInvitedToChat) {
    Log.d(TAG, "New invite Pushed for ChatId: " + operatorInvitedToChat.chatId);
    displayNewChatInvite(operatorInvitedToChat);
  }

  /**
   * Locks the input and shows the end toast only when the ended chat is the one on screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageReceivedEvent(ChatEnded chatEnded) {

    if (chatEnded.chatId.equals(chatID)) {
      //Chat ended
      displayChatEndStatus();
      disableOperatorMessageSend();
    }
  }

  /**
   * Reacts to the same user logging in elsewhere: a toast first, then after two seconds the local
   * database is cleared and the login screen starts as the only task, so back cannot return here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageReceivedEvent(ExitConsole exitConsole) {
    Toast.makeText(OngoingChatActivity.this,
        "Someone logged in with same user",
        Toast.LENGTH_LONG)
        .show();

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        localStorage.clearDatabase();
        Intent intent = new Intent(getApplicationContext(), LoginV2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
      }
    }, 2000);
  }

  /**
   * Handles string events by value. TAKE_OVER locks the input and restarts the screen after two
   * seconds; REFRESH_ONGOING restarts it after one second; every string event, including unknown
   * ones, rebuilds the message list; and NETWORK_CONNECTED while the SignalR client is
   * disconnected fetches the active chats again.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageReceivedEvent(String message) {

    if (message.equals("Language_Changed")) {

    }

    if (message.equals("TAKE_OVER")) {
      showToastMessageShort("Another operator has taken this chat");
      disableOperatorMessageSend();

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshConference();
        }
      }, 2000);
    }

    if (message.equals("REFRESH_ONGOING")) {

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshConference();
        }
      }, 1000);
    }

    updateChatMessage();

    boolean isChatConnected = CWApplication.getInstance().getSignalRClient().getIsConnected();

    if (message.equals("NETWORK_CONNECTED")
        && !isChatConnected) {

      // Stored active chats are refreshed from the server so messages missed while offline appear;
      // the storing runs on a separate thread and parse failures are reported back on the main
      // looper.
      Call<CC24WebResponse> call = RestServices.getActiveChats(CWApplication.getInstance().getAuthToken());
      call.enqueue(new Callback<CC24WebResponse>() {

        @Override
        public void onResponse(Call<CC24WebResponse> call,
                               Response<CC24WebResponse> accountCreateResponse) {

          final CC24WebResponse response = accountCreateResponse.body();

          if (response != null) {
            Log.d(TAG, new Gson().toJson(accountCreateResponse));

            if (accountCreateResponse.code() == 200) {
              // Create Thread here, otherwise UI will be blocked
              Thread t = new Thread(new Runnable() {
                public void run() {
                  try {
                    StorageController.getInstance().storeActiveChats(response, chatStorageHelper);
                  } catch (JSONException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                      @Override
                      public void run() {
                        showToastMessageShort("Chat message data exception");
                      }
                    });
                  } catch (ParseException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                      @Override
                      public void run() {
                        showToastMessageShort("Active message data parse error");
                      }
                    });
                  }
                }
              });
              t.start();

            }
          }
        }

        @Override
        public void onFailure(Call<CC24WebResponse> call, Throwable t) {
        }
      });
    }
  }
  //endregion

  //region New Message Push

  View.OnClickListener newMessage = new View.OnClickListener() {
    // Opens the chat from the last message banner; with a running video call the operator must
    // first confirm ending it. NEW_TASK and CLEAR_TOP are set because the start is made through
    // the application context.
    @Override
    public void onClick(View view) {
      Intent intent = new Intent(getApplicationContext(), OngoingChatActivity.class);
      intent.putExtra("chatID", nChatID);
      intent.putExtra("subscriberID", nSubscriberID);
      intent.putExtra("fromNotification", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      if (isVideoChatRunning) {
        videoChatRunningWarningOnNotificationClick("Video chat will stop if you navigate to another screen?\n" +
            "Would you like to continue?", () -> {
          getApplicationContext().startActivity(intent);
        });
      } else {
        getApplicationContext().startActivity(intent);
      }
    }
  };

  /**
   * Opens the chat from the last new-request banner, with the same video-call confirmation as the
   * message banner.
   */
  View.OnClickListener newChatRequest = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      Intent intent = new Intent(getApplicationContext(), OngoingChatActivity.class);
      intent.putExtra("chatID", nChatID);
      intent.putExtra("subscriberID", nSubscriberID);
      intent.putExtra("fromNotification", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      if (isVideoChatRunning) {
        videoChatRunningWarningOnNotificationClick("Video chat will stop if you navigate to another screen?\n" +
            "Would you like to continue?", () -> {
          getApplicationContext().startActivity(intent);
        });
      } else {
        getApplicationContext().startActivity(intent);
      }
    }
  };

  /**
   * Like the other banners, but also flags isInvite and OTHERS_CHAT so the new screen accepts the
   * invitation in conference mode.
   */
  View.OnClickListener newChatInvite = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      Intent intent = new Intent(getApplicationContext(), OngoingChatActivity.class);
      intent.putExtra("chatID", nChatID);
      intent.putExtra("subscriberID", nSubscriberID);
      intent.putExtra("fromNotification", true);
      intent.putExtra("isInvite", true);
      intent.putExtra("OTHERS_CHAT", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      if (isVideoChatRunning) {
        videoChatRunningWarningOnNotificationClick("Video chat will stop if you navigate to another screen?\n" +
            "Would you like to continue?", () -> {
          getApplicationContext().startActivity(intent);
        });
      } else {
        getApplicationContext().startActivity(intent);
      }
    }
  };

  /**
   * Shows a banner for a message in another chat, but only when that chat is stored locally, since
   * the visitor name and subscriber id come from the stored record. It sets nChatID and
   * nSubscriberID for the shared click listener and plays the message sound 300 ms later.
   */
  public void displayNewMessageNotification(ChatMessageData cM) {
    //layout
    View viewNew = getLayoutInflater().inflate(R.layout.custom_notification_layout, null);

    Handler handler = new Handler();
    String message = "", visitorName = "";

    OnGoingChatData chatIDCheck = chatStorageHelper.getOngoingChatData(cM.chatId);

    if (chatIDCheck != null) {
      visitorName = chatIDCheck.startChatResponse.visitorName;
      nSubscriberID = chatIDCheck.startChatResponse.subscriberId;
      nChatID = cM.chatId;
      message = cM.text;

      viewNew.setClickable(true);
      viewNew.setOnClickListener(newMessage);

      TextView notificationTitle = (TextView) viewNew.findViewById(R.id.notification_title);
      TextView notificationMessage = (TextView) viewNew.findViewById(R.id.notification_message);

      notificationTitle.setText("New message received");
      notificationMessage.setText(Html.fromHtml("<b>" + visitorName + ": </b>" + "<i>" + message + "<i>", Html.FROM_HTML_MODE_COMPACT));
      Crouton.make(this, viewNew).show();

      final Runnable r = new Runnable() {
        public void run() {
          AppUtils.playSound(_Sounds.message_received);
        }
      };

      handler.postDelayed(r, 300);
    }
  }

  /**
   * Shows a banner for a new chat request; the subscriber id is the operator's own, since the
   * request carries none. The request sound plays 300 ms later.
   */
  public void displayNewChatRequest(ReadyToChat rTC) {
    //layout
    View viewNew = getLayoutInflater().inflate(R.layout.custom_notification_layout, null);

    Handler handler = new Handler();
    String message, visitorName;

    nChatID = rTC.chatId;
    nSubscriberID = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;
    message = rTC.question;
    visitorName = rTC.name;

    viewNew.setClickable(true);
    viewNew.setOnClickListener(newChatRequest);

    TextView notificationTitle = (TextView) viewNew.findViewById(R.id.notification_title);
    TextView notificationMessage = (TextView) viewNew.findViewById(R.id.notification_message);

    notificationTitle.setText("New chat request");
    notificationMessage.setText(Html.fromHtml("<b>" + visitorName + ": </b>" + "<i>" + message + "<i>", Html.FROM_HTML_MODE_COMPACT));
    Crouton.make(this, viewNew).show();

    final Runnable r = new Runnable() {
      public void run() {
        AppUtils.playSound(_Sounds.chat_request);
      }
    };

    handler.postDelayed(r, 300);
  }

  /**
   * Shows a banner for a conference invitation, naming the inviting operator and the invitation
   * note, with the request sound 300 ms later.
   */
  public void displayNewChatInvite(OperatorInvitedToChat operatorInvitedToChat) {
    //layout
    View viewNew = getLayoutInflater().inflate(R.layout.custom_notification_layout, null);

    Handler handler = new Handler();
    String message, inviterName;

    nChatID = operatorInvitedToChat.chatId;
    nSubscriberID = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;
    message = operatorInvitedToChat.message;
    inviterName = operatorInvitedToChat.displayName;

    viewNew.setClickable(true);
    viewNew.setOnClickListener(newChatInvite);

    TextView notificationTitle = (TextView) viewNew.findViewById(R.id.notification_title);
    TextView notificationMessage = (TextView) viewNew.findViewById(R.id.notification_message);

    notificationTitle.setText("Invitation to a Chat Conference");
    notificationMessage.setText(Html.fromHtml("<b>" + inviterName + ": </b>" + "<i>" + message + "<i>", Html.FROM_HTML_MODE_COMPACT));
    Crouton.make(this, viewNew).show();

    final Runnable r = new Runnable() {
      public void run() {
        AppUtils.playSound(_Sounds.chat_request);
      }
    };

    handler.postDelayed(r, 300);
  }

  /**
   * Removes any banners still queued or shown so none outlive this screen, and ends a running
   * video session; its stored info lets the next screen rejoin.
   */
  @Override
  protected void onDestroy() {
    Crouton.cancelAllCroutons();
    if (isVideoChatRunning) {
      videoChatController.videoChatEnd();
    }
    super.onDestroy();
  }

  /**
   * Resumes video when a call was running and reloads messages and status, so changes made while
   * the screen was hidden are shown.
   */
  @Override
  protected void onResume() {

    if (isVideoChatRunning) {
      videoChatController.onResume();
    }

    updateChat();

    super.onResume();
  }

  /**
   * Refreshes the messages, clears system notifications, marks the app as foreground, resets the
   * unread count and locks the input when storage says the chat has ended.
   */
  private void updateChat() {
    updateChatMessage();

    AppUtils.clearNotification(this);

    appInstance.setApplicationForeground(true);

    presenter.resetChatCount();

    _ChatStatus chatStatus = chatStorageHelper.getChatStatus(chatID);
    if (chatStatus != null && chatStatus == _ChatStatus.Ended) {
      disableOperatorMessageSend();
    }
  }

  //endregion

  //region UI Onclick function

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The status is read once from storage before the switch, so the end, leave and video cases
    // all see the same value.
    _ChatStatus chatStatus = chatStorageHelper.getChatStatus(chatID);

    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.menu_addtochat:
        sendAddToChat();
        break;
      case R.id.menu_block:
        OnGoingChatData data = chatStorageHelper.getOngoingChatData(chatID);

        // Blocking is refused for Facebook, Google Business Chat, Instagram and SMS visitors;
        // other connections, and chats without stored connection data, open the block dialog.
        if (data != null && data.visitorConnection != null) {
          if (data.visitorConnection.equals(_VisitorConnection.Facebook)) {
            showToastMessageShort("You cannot block facebook chat");
          } else if (data.visitorConnection.equals(_VisitorConnection.GoogleBusinessChat)) {
            showToastMessageShort("You cannot block google business chat");
          } else if (data.visitorConnection.equals(_VisitorConnection.Instagram)) {
            showToastMessageShort("You cannot block instagram chat");
          } else if (data.visitorConnection.equals(_VisitorConnection.SMS)) {
            showToastMessageShort("You cannot block sms chat");
          } else {
            blockVisitor("", "");
          }
        } else {
          blockVisitor("", "");
        }
        break;
      case R.id.menu_chatparticipant:
        openParticipantBottomSheet();
        break;
      case R.id.menu_endChat:
        // Ending a chat that is already ended only shows the status; with a running video call the
        // video warning is shown instead of the end confirmation.
        if (chatStatus == _ChatStatus.Ended) {
          displayChatEndStatus();
          return true;
        }

        if (isVideoChatRunning) {
          videoChatRunningWarningOnBackPressOrEnd("Video chat will stop if you navigate to another screen?\n" +
              "Would you like to continue?");
        } else {
          endCurrentChat("Are you sure want to end this chat?");
        }
        break;
      // Joining uses the same acceptance request as an invitation.
      case R.id.menu_join:
        ArrayList<VObject> vObjectArrayList = new ArrayList<>();
        vObjectArrayList.add(new VObject("CHAT_ID", chatID));
        vObjectArrayList.add(new VObject("IS_ACCEPTED", "true"));

        showProgressDialog("Joining chat...", false);
        acceptInvite(this, vObjectArrayList);
        break;
      case R.id.menu_leave_chat:
        if (chatStatus == _ChatStatus.Ended) {
          onBackPressed();
          return true;
        }
        endCurrentChat("Are you sure want to leave this chat?");
        break;
      // Monitor and take-over send a conference request with the chosen CONFERENCE_MODE; monitor
      // is skipped when the stored mode already matches.
      case R.id.menu_monitor:
        String currentMode = chatStorageHelper.getOngoingChatData(chatID)
            .startChatResponse.conferenceMode.getDescription();

        if (currentMode.equals(_ConferenceMode.Monitor.toString())) {
          showToastMessageShort("Chat already in monitor state");
          return true;
        }
        ArrayList<VObject> vObjectArrayList3 = new ArrayList<>();
        VObject vObject3 = new VObject("CHAT_ID", chatID);
        VObject vObject4 = new VObject("CONFERENCE_MODE", _ConferenceMode.Monitor.toString());
        vObjectArrayList3.add(vObject3);
        vObjectArrayList3.add(vObject4);

        presenter.conference(vObjectArrayList3, chatID);
        break;
      case R.id.menu_sendTranscript:
        sendTranscript();
        break;
      case R.id.menu_setChatType:

        // Setting the chat type needs the subscriber's permission and is refused once a lead has
        // been stored for this chat.
        boolean isLeadSubmitted = getIsLeadSubmitted();

        if (!subscriberStorage.getSubscriberData(subscriberID).canSubmitChatType) {
          showToastMessageShort("You are not eligible to set chat type");
        } else if (isLeadSubmitted) {
          showToastMessageShort("You cannot set chat type for submitted lead");
        } else {
          updateChatType();
        }
        break;
      case R.id.menu_submitLead:
        openLeadForm();
        break;
      case R.id.menu_takeover:
        ArrayList<VObject> vObjectArrayList1 = new ArrayList<>();
        VObject vObject1 = new VObject("CHAT_ID", chatID);
        VObject vObject2 = new VObject("CONFERENCE_MODE", _ConferenceMode.TakeOver.toString());
        vObjectArrayList1.add(vObject1);
        vObjectArrayList1.add(vObject2);
        presenter.conference(vObjectArrayList1, chatID);
        break;
      case R.id.menu_transferchat:
        sendTransferChatRequest();
        break;
      case R.id.menu_whisper:
        String conferenceMode = presenter.getConferenceMode().getDescription();
        if (conferenceMode.equals(_ConferenceMode.Whisper.toString())) {
          showToastMessageShort("Chat already in whisper state");
          return true;
        }
        ArrayList<VObject> vObjectArrayList2 = new ArrayList<>();
        VObject vObject5 = new VObject("CHAT_ID", chatID);
        VObject vObject6 = new VObject("CONFERENCE_MODE", _ConferenceMode.Whisper.toString());
        vObjectArrayList2.add(vObject5);
        vObjectArrayList2.add(vObject6);
        presenter.conference(vObjectArrayList2, chatID);
        break;
      case R.id.video_chat:

        if (chatStatus == _ChatStatus.Ended) {
          displayChatEndStatus();
          return true;
        }
        // Video chat starts only for a chat that is not ended, whose subscription has
        // operator-to-visitor video enabled, and when no call is already running; a running call
        // offers to end it instead.
        if (onGoingChatData == null)
          onGoingChatData = chatStorageHelper.getOngoingChatData(chatID);

        if (!onGoingChatData.isOperatorToVisitorVideoChatEnabled) {
          showToastMessageShort("Your subscription does not support video chat." +
              " Contact our Support team for details.");
          return true;
        }
        if (isVideoChatRunning) {
          videoChatRunningWarningOnBackPressOrEnd("Are you sure want to end video chat?");
          return true;
        }
        initVideoChat();
        break;
    }

    return true;
  }

  /**
   * Restarts this screen for the same chat, choosing the mode from storage: TakeOver, Prospect and
   * None open it as an own chat and store the active tab preference, while other modes open it as
   * another operator's chat. With no stored chat or start response nothing happens.
   */
  @Override
  public void refreshConference() {
    Intent intent = getIntent();
    intent.putExtra("chatID", chatID);
    intent.putExtra("subscriberID", subscriberID);

    OnGoingChatData data = chatStorageHelper.getOngoingChatData(chatID);
    if (data != null) {
      StartChatResponse response = data.startChatResponse;
      if (response != null) {
        _ConferenceMode conferenceModeChatEntry = response.conferenceMode;
        if (conferenceModeChatEntry != null && (conferenceModeChatEntry == _ConferenceMode.TakeOver ||
            conferenceModeChatEntry == _ConferenceMode.Prospect ||
            conferenceModeChatEntry == _ConferenceMode.None)) {
          setPref("selected_tab", ACTIVE_TAB);
          intent.putExtra("OTHERS_CHAT", false);
        } else {
          intent.putExtra("OTHERS_CHAT", true);
        }

        finish();
        startActivity(intent);
      }
    }
  }

  /**
   * Preference value naming the active-chats tab for this app category.
   */
  private static final String ACTIVE_TAB = AppConfig.appCategory + "_Active";

  /**
   * Writes one string to the private "shared_pref" preferences file; apply() saves it in the
   * background.
   */
  private void setPref(String key, String value) {
    getSharedPreferences("shared_pref", MODE_PRIVATE)
        .edit()
        .putString(key, value)
        .apply();
  }

  /**
   * Sets menu visibility and state from the chat status, the operator's rights and the conference
   * mode. Own chats get a white, red (while video runs) or grey (once ended) video icon plus
   * rights-based transfer and invite items; other operators' chats show monitor, whisper,
   * take-over and join items that match the current mode, and an ended chat disables every item.
   */
  private void updateMenuResources() {
    _ChatStatus chatStatus = presenter.getChatStatus();

    if (!isOthersChat) {
      MenuItem item = menu.findItem(R.id.video_chat);
      Resources.Theme theme = getTheme();
      if (isVideoChatRunning) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_video_call, theme);
        drawable.setTint(getResources().getColor(R.color.red, theme));
        item.setIcon(drawable);
      } else {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_video_call, theme);
        drawable.setTint(0xFFFFFFFF);
        item.setIcon(drawable);
      }

      menu.findItem(R.id.menu_transferchat).setVisible(RightsManager.getInstance().canTransferChat());

      menu.findItem(R.id.menu_addtochat).setVisible(RightsManager.getInstance().canInviteOthersToChat());

      menu.findItem(R.id.video_chat).setVisible(RightsManager.getInstance().canDoVideoChat());

      if (chatStatus == _ChatStatus.Ended) {
        item.setEnabled(false);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_video_call, theme);
        drawable.setTint(getResources().getColor(R.color.gray_disabled, theme));
        item.setIcon(drawable);

        //region Disable Invite Menu
        menu.findItem(R.id.menu_addtochat).setVisible(false);
        //endregion

        //region Disable Transfer Menu
        menu.findItem(R.id.menu_transferchat).setVisible(false);
        //endregion
      }
    } else {

      // Join is offered only when the chat belongs to the same subscriber as this screen and the
      // operator may join chats.
      Boolean isSameSubscriberChat = presenter.isSameSubscriberChat(subscriberID);

      menu.findItem(R.id.menu_takeover).setVisible(canTakeOverChat);
      menu.findItem(R.id.menu_join).setVisible(canJoinChat && isSameSubscriberChat);

      if (chatStatus == _ChatStatus.Ended) {
        menu.findItem(R.id.menu_monitor).setVisible(false);
        menu.findItem(R.id.menu_whisper).setVisible(false);
        menu.findItem(R.id.menu_takeover).setVisible(false);
        menu.findItem(R.id.menu_join).setVisible(false);
        for (int i = 0; i < menu.size(); i++) {
          menu.getItem(i).setEnabled(false);
        }
      } else {
        _ConferenceMode conferenceMode = presenter.getConferenceMode();
        if (conferenceMode.equals(_ConferenceMode.Monitor)) {
          menu.findItem(R.id.menu_monitor).setVisible(false);
          menu.findItem(R.id.menu_whisper).setVisible(canWhisperChat);
          menu.findItem(R.id.menu_join).setVisible(canJoinChat && isSameSubscriberChat);
        } else if (conferenceMode.equals(_ConferenceMode.Whisper)) {
          menu.findItem(R.id.menu_monitor).setVisible(true);
          menu.findItem(R.id.menu_whisper).setVisible(false);
          menu.findItem(R.id.menu_join).setVisible(canJoinChat && isSameSubscriberChat);
          // Whisper and add-to-chat modes let this operator write, so the message panel is shown
          // again.
          visibleOperatorMessageSendingControls(View.VISIBLE);
        } else if (conferenceMode.equals(_ConferenceMode.AddToChat)) {
          menu.findItem(R.id.menu_monitor).setVisible(true);
          menu.findItem(R.id.menu_whisper).setVisible(canWhisperChat);
          menu.findItem(R.id.menu_join).setVisible(false);
          visibleOperatorMessageSendingControls(View.VISIBLE);
        }
      }
    }
  }

  //region Submit Lead Function

  private boolean getIsLeadSubmitted() {

    // A lead counts as submitted when lead storage has an entry for this chat id.
    LeadStorage leadStorage = (LeadStorage) StorageFactory.getStorageManager(_StorageType.LEAD);

    return leadStorage.getLeadInfo(chatID) != null;
  }

  //endregion

  //region Email Transcript

  private void sendTranscript() {
    // Builds the transcript using the subscriber's time-zone offset and opens a mail chooser with
    // it as the body of a mailto link; the operator chooses the recipient.
    OnGoingChatData data = chatStorageHelper.getOngoingChatData(chatID);
    double timeZoneOffset =
        subscriberStorage.getSubscriberData(data.startChatResponse.subscriberId).timeZoneOffset;

    Transcript transcript =
        new Transcript(chatID,
            timeZoneOffset,
            chatStorageHelper);

    String body = transcript.getChatTranscript();

    Uri uri = Uri.parse("mailto:?subject=Enter Subject&body=" + Uri.encode(body));
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);
    startActivity(Intent.createChooser(intent, ""));
  }

  //endregion

  //region Set Chat Type Dialog

  private void updateChatType() {

    // Opens a radio dialog preset to the stored chat type; a type matching none of the listed
    // values leaves the None button checked.
    View viewInflated = getLayoutInflater().inflate(R.layout.chat_type, null);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Set Chat Type");

    int existingChatType = chatStorageHelper.getChatType(chatID).getValue();
    int id = R.id.chat_type_none;

    if (existingChatType == _ChatType.None.getValue()) {
      id = R.id.chat_type_none;
    } else if (existingChatType == _ChatType.Sales.getValue()) {
      id = R.id.chat_type_sales;
    } else if (existingChatType == _ChatType.Service.getValue()) {
      id = R.id.chat_type_service;
    } else if (existingChatType == _ChatType.Parts.getValue()) {
      id = R.id.chat_type_parts;
    } else if (existingChatType == _ChatType.Assistance.getValue()) {
      id = R.id.chat_type_assistance;
    }

    RadioButton radioButton = viewInflated.findViewById(id);
    radioButton.setChecked(true);

    builder.setView(viewInflated);

    // Set up the buttons
    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // The checked radio button's label text is passed on as the new chat type name.
        RadioGroup radioGroup = (RadioGroup) viewInflated.findViewById(R.id.chat_type);
        int selectedId = radioGroup.getCheckedRadioButtonId();

        RadioButton radioButton = viewInflated.findViewById(selectedId);
        String chatType = radioButton.getText().toString();

        setChatType(chatType);
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    builder.show();
  }

  //endregion

  //region Set Chat Type

  private void setChatType(String chatTypeData) {
    // Enum.valueOf requires the radio label to match a _ChatType constant name exactly, including
    // case; any other label throws IllegalArgumentException. The request carries CHAT_ID,
    // CHAT_TYPE and SOURCE_SUBSCRIBER_ID as JSON.
    _ChatType chatType = Enum.valueOf(_ChatType.class, chatTypeData);

    final Map<String, String> reqParams = new HashMap<>();
    reqParams.put("CHAT_ID", chatID);
    reqParams.put("CHAT_TYPE", String.valueOf(chatType));
    reqParams.put("SOURCE_SUBSCRIBER_ID", subscriberID);

    String jsonString = new Gson().toJson(reqParams);

    presenter.setChatType(jsonString, chatType);
  }

  //endregion

  //region Open Lead Activity

  private void openLeadForm() {

    // Picks the lead form activity for the running app flavour and defaults to LeadActivity.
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

  //endregion

  //region Send Add to Chat Request

  private void sendAddToChat() {
    // Shows a picker of operators who are online, not yet in the chat and not the current user; a
    // username is added to the invite list at most once and removed when unchecked.
    View viewInflated = getLayoutInflater().inflate(R.layout.dialog_addtochat, null);

    AddParticipantRequest addParticipantRequest =
        new AddParticipantRequest(chatID);

    ListView listView = (ListView) viewInflated.findViewById(R.id.operatorsList);
    EditText txtNote = (EditText) viewInflated.findViewById(R.id.add_note);

    List<OperatorData> operators = localStorage.getOperatorsData();

    List<String> participants = onGoingChatData.startChatResponse.participants.stream()
        .map(x -> x.username).collect(Collectors.toList());

    String currentUsername = CWApplication.getInstance().getUserInfo().UserInfo.Username;

    List<OperatorData> onlineOperators =
        operators.stream().filter(operatorData -> operatorData.onlineStatus == _XmppSatus.Online
            && !participants.contains(operatorData.Username)
            && !operatorData.Username.equals(currentUsername)).collect(Collectors.toList());

    listView.setAdapter(new OnlineOperatorsAdapter(this, new ArrayList<>(onlineOperators),
        (username, isSelected) -> {
          if (isSelected) {
            if (!addParticipantRequest.InvitedParticipants.contains(username)) {
              addParticipantRequest.InvitedParticipants.add(username);
            }
          } else {
            addParticipantRequest.InvitedParticipants.remove(username);
          }
        }));

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Add Chat Participants");

    builder.setView(viewInflated);

    // Set up the buttons
    builder.setPositiveButton("Send Request", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // Both a non-empty note and at least one selected operator are needed before the request
        // is sent; each missing part gets its own toast.
        addParticipantRequest.Note = txtNote.getText().toString().trim();

        // check the validity!
        if (!addParticipantRequest.Note.equals("") &&
            addParticipantRequest.InvitedParticipants.size() > 0) {

          chatTask.sendAddToChatRequest(new ChatTask.IChatTaskCallback() {
            @Override
            public void onSuccess(String runTimeResponse) {
              showToastMessageShort(runTimeResponse);
              dialog.dismiss();
            }

            @Override
            public void onFailed(String ex) {
              showToastMessageShort(ex);
              dialog.dismiss();
            }
          }, addParticipantRequest);
        }
        if (addParticipantRequest.Note.equals("")) {
          showToastMessageShort("Add an invitation message");
        }

        if (addParticipantRequest.InvitedParticipants.size() == 0) {
          showToastMessageShort("Select at least one participant");
        }

        Log.d(TAG + "--participants", new Gson().toJson(addParticipantRequest));
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Reset the data.
        addParticipantRequest.Note = "";
        addParticipantRequest.InvitedParticipants.clear();
      }
    });

    builder.create().show();
  }

  //endregion

  //region Send Transfer Chat Request

  private void sendTransferChatRequest() {
    // Builds the same operator picker as the add-to-chat dialog, filled into a transfer request
    // for this chat and subscriber.
    View viewInflated = getLayoutInflater().inflate(R.layout.dialog_addtochat, null);

    TransferChatRequestParam transferChatRequestParam =
        new TransferChatRequestParam(chatID, subscriberID);

    ListView listView = (ListView) viewInflated.findViewById(R.id.operatorsList);
    EditText txtNote = (EditText) viewInflated.findViewById(R.id.add_note);

    List<OperatorData> operators = localStorage.getOperatorsData();

    List<String> participants = onGoingChatData.startChatResponse.participants.stream()
        .map(x -> x.username).collect(Collectors.toList());

    String currentUsername = CWApplication.getInstance().getUserInfo().UserInfo.Username;

    List<OperatorData> onlineOperators =
        operators.stream().filter(operatorData -> operatorData.onlineStatus == _XmppSatus.Online
            && !participants.contains(operatorData.Username)
            && !operatorData.Username.equals(currentUsername)).collect(Collectors.toList());

    listView.setAdapter((new OnlineOperatorsAdapter(this, new ArrayList<>(onlineOperators),
        (username, isSelected) -> {

          if (isSelected) {
            if (!transferChatRequestParam.targetUserIds.contains(username)) {
              transferChatRequestParam.targetUserIds.add(username);
            }
          } else {
            transferChatRequestParam.targetUserIds.remove(username);
          }
        })));

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Transfer Chat Participants");

    builder.setView(viewInflated);

    // Set up the buttons
    builder.setPositiveButton("Send Request", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // Same rule as the add-to-chat dialog: a note and at least one target are needed before
        // the transfer is sent.
        transferChatRequestParam.chatNote = txtNote.getText().toString().trim();

        // check the validity!
        if (!transferChatRequestParam.chatNote.equals("") &&
            transferChatRequestParam.targetUserIds.size() > 0) {

          chatTask.sendTransferChatRequest(new ChatTask.IChatTaskCallback() {
            @Override
            public void onSuccess(String message) {
              showToastMessageShort(message);
              dialog.dismiss();
            }

            @Override
            public void onFailed(String ex) {
              showToastMessageShort(ex);
              dialog.dismiss();
            }
          }, transferChatRequestParam);
        }
        if (transferChatRequestParam.chatNote.equals("")) {
          showToastMessageShort("Add an invitation message");
        }

        if (transferChatRequestParam.targetUserIds.size() == 0) {
          showToastMessageShort("Select at least one participant");
        }

        Log.d(TAG + "--participants", new Gson().toJson(transferChatRequestParam));
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Reset the data.
        transferChatRequestParam.chatNote = "";
        transferChatRequestParam.targetUserIds.clear();
      }
    });

    builder.create().show();
  }

  //endregion

  //region Monitor Mode

  private void openParticipantBottomSheet() {

    // The sheet is created once and reused; its show listener opens it fully expanded, skips the
    // collapsed state and lets it be swiped away.
    if (participantBottomSheet == null) {
      participantBottomSheet = new BottomSheetDialog(this);

      participantBottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {

          BottomSheetDialog d = (BottomSheetDialog) dialog;

          FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
          BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
          BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
          BottomSheetBehavior.from(bottomSheet).setHideable(true);
        }
      });
    }

    // The participant list is rebuilt on each open, so it reflects the cached chat data at that
    // moment.
    if (onGoingChatData.startChatResponse.participants.size() > 0) {

      View viewInflated = getLayoutInflater().inflate(R.layout.participant_bottom_sheet, null);

      //Set Adapter for ListView

      ListView listView = (ListView) viewInflated.findViewById(R.id.list_participant);
      listView.setAdapter(new ParticipantAdapter(this, onGoingChatData.startChatResponse.participants));

      participantBottomSheet.setContentView(viewInflated);
      participantBottomSheet.show();
    } else {
      showToastMessageShort("There is no other participant");
    }
  }

  //endregion

  //region BlockSheet

  private void blockVisitor(String actionType, String comments) {

    //Stage 1: Screen Starts

    View viewInflated = getLayoutInflater().inflate(R.layout.block_visitor_stage_1, null);

    // Step one of blocking: choose a period and enter a comment. actionType presets the radio
    // button when returning from the confirmation step, and "30 Days" is tested before "Day"
    // because it also contains "Day"; any other value, including the empty first call, keeps
    // Forever checked.
    int id = R.id.forever;

    if (actionType.contains("Forever")) {
      id = R.id.forever;
    } else if (actionType.contains("30 Days")) {
      id = R.id.month;
    } else if (actionType.contains("Week")) {
      id = R.id.week;
    } else if (actionType.contains("Day")) {
      id = R.id.day;
    }

    RadioButton radioButton = viewInflated.findViewById(id);
    TextView mComments = viewInflated.findViewById(R.id.block_comment);

    radioButton.setChecked(true);
    mComments.setText(comments);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Block Visitor");
    builder.setView(viewInflated);

    builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Left blank; the click is handled below to avoid auto dismiss
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    final AlertDialog dialog = builder.create();

    dialog.show();

    // The positive button's listener is replaced after show() so an empty comment keeps the dialog
    // open with a toast instead of letting the button close it.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        VisitorBlockParams visitorBlockParams = new VisitorBlockParams();

        RadioGroup radioGroup = (RadioGroup) viewInflated.findViewById(R.id.block_period);
        int selectedId = radioGroup.getCheckedRadioButtonId();
        RadioButton radioButton = viewInflated.findViewById(selectedId);
        TextView comments = viewInflated.findViewById(R.id.block_comment);

        String mDuration = radioButton.getText().toString();
        String mComments = comments.getText().toString().trim();

        if (mComments.trim().equals("")) {
          Toast toast = Toast.makeText(getApplicationContext(),
              "Please enter comment",
              Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
          toast.show();
        } else {

          //Go to Stage 2
          int days = 0;

          if (onGoingChatData == null)
            onGoingChatData = chatStorageHelper.getOngoingChatData(chatID);

          String mChatId = chatID;
          String mSubscriberId = onGoingChatData.startChatResponse.subscriberId;
          String mSessionId = onGoingChatData.startChatResponse.sessionId;

          if (!mDuration.equals("Forever")) {
            if (mDuration.contains("30 Days")) {
              days = 30;
            } else if (mDuration.contains("Week")) {
              days = 7;
            } else if (mDuration.contains("Day")) {
              days = 1;
            }

            Calendar fullCalendar = new GregorianCalendar();
            fullCalendar.add(Calendar.DATE, days);
            fullCalendar.getTime();

            Date mCurrentTime = new Date();
          }

          // The block parameters carry the visitor's session, the subscriber, the comment and the
          // chosen period: blockType 5 forever, or 6 for the days in duration.
          visitorBlockParams.sessionID = mSessionId;
          visitorBlockParams.subscriberID = mSubscriberId;
          visitorBlockParams.comments = mComments;
          visitorBlockParams.blockType = mDuration.equals("Forever") ? 5 : 6;
          visitorBlockParams.duration = days;

          confirmBlock(visitorBlockParams, mDuration);

          dialog.dismiss();
        }
      }
    });

  }

  /**
   * Step two of blocking: shows the visitor's name, IP, location, chosen period and comment ("NA"
   * when empty) for confirmation. Confirm sends the block through the presenter; Back reopens step
   * one with the same period and comment.
   */
  private void confirmBlock(VisitorBlockParams visitorBlockParams, String mDuration) {

    View viewInflated2 = getLayoutInflater().inflate(R.layout.block_visitor_stage_2, null);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Block Visitor");
    builder.setView(viewInflated2);

    TextView mVisitorName = viewInflated2.findViewById(R.id.block_visitor_name);
    TextView mVisitorIP = viewInflated2.findViewById(R.id.block_visitor_ip);
    TextView mVisitorLoc = viewInflated2.findViewById(R.id.visitor_location);
    TextView mVisitorDur = viewInflated2.findViewById(R.id.block_duration);
    TextView mVisitorCom = viewInflated2.findViewById(R.id.block_comment);

    if (onGoingChatData == null)
      onGoingChatData = chatStorageHelper.getOngoingChatData(chatID);

    String visitorName = onGoingChatData.startChatResponse.visitorName;
    Address address = onGoingChatData.visitorData.address;
    String location = ChatUtils.getLocation(address.city,
        address.state,
        address.country);
    String mComments = visitorBlockParams.comments;

    if (mComments.equals("")) {
      mComments = "NA";
    }

    mVisitorName.setText(visitorName);
    mVisitorIP.setText(onGoingChatData.visitorData.address.ip);
    mVisitorLoc.setText(location);
    mVisitorDur.setText(mDuration);
    mVisitorCom.setText(mComments);

    builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.blockVisitor(visitorBlockParams);
      }
    });

    builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        blockVisitor(mDuration, visitorBlockParams.comments);
      }
    });

    builder.show();
  }

  //endregion

  //region End Chat

  private void endCurrentChat(String message) {

    // Asks for confirmation and then lets the presenter end or leave the chat; isOthersChat tells
    // it which of the two applies.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("End Chat");
    builder.setMessage(message);

    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int whichButton) {
        presenter.endThisChat(
            chatID,
            isOthersChat
        );
      }
    });

    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int whichButton) {
        // Canceled.
        dialog.dismiss();
      }
    });

    AlertDialog alert = builder.show();
  }

  /**
   * Back first closes the attachment panel, then warns while a video call runs; otherwise a screen
   * opened from a notification starts the main screen in chat mode before closing itself.
   */
  @Override
  public void onBackPressed() {

    if (isPanelShown) {
      hidePanel();
      return;
    }

    if (isVideoChatRunning) {
      videoChatRunningWarningOnBackPressOrEnd("Video chat will stop if you navigate to another screen?\n" +
          "Would you like to continue?");
    } else {
      if (isFromNotification) {
        Intent intent = new Intent(this, MainV2Activity.class);
        intent.putExtra("isChatMode", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      }
      super.onBackPressed();
    }
  }

  //endregion

  //region End Video Chat

  private void endVideoChat(String chatID, String videoSessionID, String videoRequestID) {
    // Sends the chat id, video session id and request id to the presenter to end the video call.
    ArrayList<VObject> vObjectArrayList = new ArrayList<>();
    VObject vObject1 = new VObject("CHAT_ID", chatID);
    VObject vObject2 = new VObject("VIDEO_CHAT_SESSION_ID", videoSessionID);
    VObject vObject3 = new VObject("VIDEO_CHAT_REQUEST_ID", videoRequestID);
    vObjectArrayList.add(vObject1);
    vObjectArrayList.add(vObject2);
    vObjectArrayList.add(vObject3);

    presenter.endVideoChat(vObjectArrayList);
  }

  /**
   * Confirms ending the running video call; Yes ends it with the stored session id, No leaves
   * everything as it is.
   */
  private void videoChatRunningWarningOnBackPressOrEnd(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);

    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        endVideoChat(chatID, SESSION_ID, "00000000-0000-0000-0000-000000000000");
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

  /**
   * Like the back-press warning, but after ending the call it runs the listener, which opens the
   * chat chosen from a banner.
   */
  private void videoChatRunningWarningOnNotificationClick(String message, OnCompletionListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);

    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        endVideoChat(chatID, SESSION_ID, "00000000-0000-0000-0000-000000000000");
        if (listener != null)
          listener.onCompletion();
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

  //endregion

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the own-chat or other-operator menu. The menu is kept in a field because
    // updateMenuResources and later callbacks change it directly.
    MenuInflater inflater = getMenuInflater();
    this.menu = menu;

    if (!isOthersChat) {
      inflater.inflate(R.menu.chat_menu, menu);

      if (AppUtils.isLegalChatApp()) {
        menu.removeItem(R.id.menu_setChatType);
      }

      //Check Visitor Connection
      String visitorConnectionType = _VisitorConnection.None.getDescription();

      // The connection type comes from the stored start data or, when missing, from the cached
      // minimal chat data; a Facebook connection removes the block item.
      ReadyToChat readyToChatData = chatStorageHelper.getStartChat(chatID);

      if (readyToChatData == null) {
        MinimalChatData chatData = DataCacheManager.getInstance().getMinimalChatData(chatID);

        if (chatData != null) {
          visitorConnectionType = chatData.ChatMode.getDescription();
        }
      } else {
        visitorConnectionType = readyToChatData.visitorConnection;
      }

      if (visitorConnectionType != null && visitorConnectionType.equals(_VisitorConnection.Facebook.getDescription())) {
        menu.removeItem(R.id.menu_block); //remove block menu
      }

      updateMenuResources();

      //Video Chat Resume

      VideoChatInfo videoChatInfo = chatStorageHelper.getVideoChatInfo(chatID);

      Log.d(TAG, "SessionId: " + videoChatInfo.sessionID);

      // Rejoins a video call left mid-session: when the chat is still in progress and both the
      // stored session id and token are non-empty, the video start flow runs again with them.
      if (onGoingChatData != null &&
          onGoingChatData.chatStatus != null &&
          onGoingChatData.chatStatus == _ChatStatus.InChat &&
          !videoChatInfo.sessionID.equals("") && !videoChatInfo.token.equals("")) {

        showToastMessageLong("You were in a video chat when you left, Reconnecting...");
        videoChatStartSuccess(videoChatInfo.sessionID, videoChatInfo.token, "");
      }
    } else {
      inflater.inflate(R.menu.others_chat_mode, menu);
      // Other operators' chats hide the input panel by default; updateMenuResources shows it again
      // for whisper and add-to-chat modes.
      visibleOperatorMessageSendingControls(View.GONE);
      updateMenuResources();

      if (isOthersChat) {
        OthersChatData othersChatData =
            OthersChatDataController.getInstance().getActiveOthersChatData(chatID);

        // Without active conference data the chat cannot be acted on, so every menu item is
        // disabled and the panel stays hidden.
        if (othersChatData == null) {
          for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(false);
          }

          visibleOperatorMessageSendingControls(View.GONE);
        }
      }
    }

    return true;
  }

  /**
   * Shows or hides the whole input panel using the given View visibility constant.
   */
  private void visibleOperatorMessageSendingControls(int messageViewVisibility) {
    chatMessageActionPanel.setVisibility(messageViewVisibility);
  }

  /**
   * Unregisters from EventBus, reports that typing has stopped and unregisters the network
   * listener before the screen is hidden.
   */
  @Override
  protected void onStop() {
    EventBus.getDefault().unregister(this);
    showOperatorTypingStatus(_TypingStatus.Completed);
    AppUtils.unregisterNetworkService(this);
    super.onStop();
  }
//endregion

  //region Message Sending

  public void sendMessage(View view) {
    // Sends the input text to the visitor, or to operators when this is another operator's chat in
    // whisper mode. Scripted text with the delay setting on is sent after
    // scriptedMessageSendingDelay; otherwise it is sent at once. Empty input does nothing.
    String messageText = chatInputText.getText().toString()
        .trim();
    Log.d(TAG, "Send Message");

    if (!messageText.isEmpty()) {
      boolean isScriptedMessage = getIsScriptedMessage();
      _ChatRoutingType chatRoutingType = _ChatRoutingType.OperatorToVisitor;
      _ConferenceMode mode;
      if (isOthersChat) {
        mode = presenter.getConferenceMode();
        if (mode.equals(_ConferenceMode.Whisper)) {
          chatRoutingType = _ChatRoutingType.OperatorToOperator;
        }
      }
      if (isScriptedMessage && isCannedMessageDelayEnabled) {
        displaySendingBar();
        final _ChatRoutingType finalChatRoutingType = chatRoutingType;
        new Timer().schedule(new TimerTask() {
          @Override
          public void run() {
            sendOperatorMessage(finalChatRoutingType);
          }
        }, scriptedMessageSendingDelay);
      } else {
        displaySendingBar();
        sendOperatorMessage(chatRoutingType);
      }
    }
  }

  /**
   * Long-press handler for send: opens the participant sheet for choosing who gets the message. It
   * returns false on empty input so the long click is not consumed, otherwise true.
   */
  public boolean sendMessageToSelectedParticipants() {
    String messageText = chatInputText.getText().toString()
        .trim();
    if (messageText.isEmpty()) return false;

    if (whisperParticipantBottomSheet == null) {
      whisperParticipantBottomSheet = new BottomSheetDialog(this);

      whisperParticipantBottomSheet.setOnShowListener(di -> {

        BottomSheetDialog d = (BottomSheetDialog) di;

        FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
        BottomSheetBehavior.from(bottomSheet).setHideable(true);
      });

      // Dismissing the sheet clears the selection, so the next message starts with nobody chosen
      // and getOperatorMessageObj sends an empty receiver list.
      whisperParticipantBottomSheet.setOnDismissListener(di -> {
        // Reset the selection
        selectedOpUsernames.clear();
      });
    }

    if (onGoingChatData.startChatResponse.participants.size() > 0) {

      View viewInflated =
          getLayoutInflater().inflate(R.layout.participant_bottom_sheet, null);

      //Set Adapter for ListView

      ListView listView = viewInflated.findViewById(R.id.list_participant);
      Button mButton = viewInflated.findViewById(R.id.send_message_button);

      listView.setAdapter(new ParticipantAdapter(
          this,
          onGoingChatData.startChatResponse.participants,
          this)
      );

      // The send button starts disabled and greyed until onParticipantSelected sees at least one
      // selection.
      mButton.setEnabled(false);
      mButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
      mButton.setVisibility(View.VISIBLE);

      whisperParticipantBottomSheet.setContentView(viewInflated);
      whisperParticipantBottomSheet.show();
    } else {
      showToastMessageShort("There is no other participant");
    }

    return true;
  }

  /**
   * Returns whether the text came from a scripted response and, as a side effect, sets the send
   * delay to 500 ms per full five characters: 23 characters give 23 / 5 = 4, so 4 × 500 = 2000 ms,
   * and fewer than five characters give no delay.
   */
  private boolean getIsScriptedMessage() {
    int mLength = chatInputText.getText().toString().length();
    scriptedMessageSendingDelay = (mLength / 5) * 500;
    return isFromScriptedResponse;
  }

  /**
   * Reads the input at the moment the send runs, so after a delay the text sent is whatever is
   * then in the field.
   */
  private void sendOperatorMessage(_ChatRoutingType chatRoutingType) {

    ChatText operatorMessageText = getOperatorMessageObj(
        chatInputText.getText().toString().trim(), chatRoutingType);

    presenter.sendMessage(chatID, operatorMessageText);
  }

  /**
   * Sends an uploaded image as an image-type message to the visitor; quotes are removed from the
   * returned URL, which is used as both the URL and the text.
   */
  private void sendOperatorMessage(String imageUrl) {

    ChatText operatorMessageText = getOperatorMessageObj(
        chatInputText.getText().toString().trim(), _ChatRoutingType.OperatorToVisitor);

    operatorMessageText.url = operatorMessageText.text =
        imageUrl
            .replace("\"", ""); //Strip quotes from the returned URL

    operatorMessageText.chatMsgType =
        _ChatMessageType.IMAGE.getValue();

    Log.d(TAG, "Attachment_Image_URL: " + operatorMessageText.url);

    presenter.sendMessage(chatID, operatorMessageText);
  }

  /**
   * Fills a plain-text message with the operator's display name and username, the routing type and
   * a copy of the currently selected operators as receivers; callers change the type and URL for
   * images.
   */
  private ChatText getOperatorMessageObj(String message, _ChatRoutingType chatRoutingType) {
    ChatText chatText = new ChatText();
    chatText.senderName = getOperatorName();
    Date date = new Date(AppUtils.getUTCTime(System.currentTimeMillis()));
    chatText.chatMsgType = _ChatMessageType.PlainText.getValue();
    chatText.chatRouteType = chatRoutingType.getValue();
    chatText.url = "";
    chatText.text = message;
    chatText.messageReceiverList = new ArrayList<>(selectedOpUsernames);
    chatText.operatorUserName = userInfo.Username;

    return chatText;
  }

  private String getOperatorName() {
    return appInstance.getUserInfo().UserInfo.DisplayName;
  }

  /**
   * Toggles the attachment panel open or closed.
   */
  public void btnMoreClick(View view) {

    if (!isPanelShown) {
      showPanel();
    } else {
      hidePanel();
    }
  }

  /**
   * Plays the slide animation and records the state in isPanelShown, which back handling and the
   * toggle both rely on.
   */
  private void showPanel() {
    Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slider_up);
    hiddenPanel.startAnimation(slideUpAnimation);
    hiddenPanel.setVisibility(View.VISIBLE);
    isPanelShown = true;
  }

  private void hidePanel() {
    Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slider_down);
    hiddenPanel.startAnimation(slideDownAnimation);
    hiddenPanel.setVisibility(View.GONE);
    isPanelShown = false;
  }

  //endregion

  //region Message Resource Functions

  public void showScriptedResponse(View view) {
    // Opens the scripted-response picker with request code 123, which onActivityResult uses to
    // place the chosen text into the input.
    Intent intent = new Intent(OngoingChatActivity.this, ScriptedResponseActivity.class);
    intent.putExtra("subscriberID", subscriberID);
    startActivityForResult(intent, 123);
    hidePanel();
  }

  /**
   * Opens the knowledge base for this subscriber and closes the panel.
   */
  public void showKnowledgeBase(View view) {
    Intent intent = new Intent(OngoingChatActivity.this, KnowledgeBaseActivity.class);
    intent.putExtra("subscriberID", subscriberID);
    startActivity(intent);
    hidePanel();
  }

  /**
   * Opens translation settings for this chat and closes the panel.
   */
  public void setOperatorLanguage(View view) {
    Intent intent = new Intent(OngoingChatActivity.this, TranslateActivity.class);
    intent.putExtra("chatID", chatID);
    intent.putExtra("subscriberID", subscriberID);
    startActivity(intent);
    hidePanel();
  }

  public void setVisitorLanguage(View view) {

  }

  /**
   * Attachments need the storage permission first; once granted, the picker opens.
   */
  public void loadAttachment(View view) {
    requestStoragePermissions();
  }

  /**
   * Opens an image picker with request code 1; multi-select is offered, but only a single returned
   * Uri gets uploaded.
   */
  private void sendAttachments() {
    final Intent intent = new Intent();
    intent.setType("image/*");
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
  }
//endregion

  //region Mandatory interface implementation

  @Override
  public void showLoading(String message) {
    // Uses a dialog separate from progressDialog, so presenter loading and this screen's own
    // progress can be dismissed independently.
    showLoading(message, false);
  }

  @Override
  public void hideLoading() {
    if (loader != null) {
      loader.dismiss();
    }
  }

  /**
   * Replaces loader with a new dialog on each call; hideLoading dismisses only the newest.
   */
  public void showLoading(String message, boolean cancelable) {
    loader = new ProgressDialog(OngoingChatActivity.this);
    loader.setMessage(message);
    loader.setCancelable(cancelable);
    loader.show();
  }

  @Override
  public void showToastMessageShort(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  public void showToastMessageLong(String message) {

  }

  /**
   * Sets both lines of the toolbar; the action bar must already exist, which initViewStuff
   * ensures.
   */
  public void setToolbarTitle(String title, String subTitle) {

    actionBar.setTitle(title);
    actionBar.setSubtitle(subTitle);
  }

  //endregion

  @Override
  public void hideSendingProgressWithSuccess() {
    // After a successful send the input is cleared and the scripted flag reset, so the next
    // message is not delayed.
    hideSendingBar();

    chatInputText.setText("");

    isFromScriptedResponse = false;
  }

  /**
   * Restores the send button and picks the error toast by whether the device is online.
   */
  @Override
  public void hideSendingProgressWithFail() {

    hideSendingBar();

    if (!Connectivity.isConnected(getApplicationContext())) {
      //Failed cause of network
      Toast.makeText(getApplicationContext(),
          "Unable to send message.\n" + "Network not available.",
          Toast.LENGTH_SHORT)
          .show();
    } else {
      showToastMessageShort("Unable to send message");
    }
  }

  /**
   * Locks the input and, when asked, leaves the screen through the normal back handling.
   */
  @Override
  public void disableOperatorMessageSendSection(boolean backToHome) {
    disableOperatorMessageSend();

    if (backToHome) {
      onBackPressed();
    }
  }

  /**
   * Stores the session values and, with camera and mic granted, shows the video layout, joins the
   * session, informs the server, updates the menu icon and saves the running state. Without
   * permissions it saves a stopped state and asks for them; a later grant calls this method again
   * with the stored values.
   */
  @Override
  public void videoChatStartSuccess(String sessionId, String token, String message) {

    SESSION_ID = sessionId;
    TOKEN = token;
    Log.d(TAG, "SessionId: " + sessionId);

    if (EasyPermissions.hasPermissions(this, videoPerms)) {

      videoChatLayout.setVisibility(View.VISIBLE);
      isVideoChatRunning = true;
      connectToVideoChatSession();

      ArrayList<VObject> vObjectArrayList = new ArrayList<>();
      VObject vObject1 = new VObject("CHAT_ID", chatID);
      VObject vObject2 = new VObject("VIDEO_CHAT_SESSION_ID", SESSION_ID);
      VObject vObject3 = new VObject("VIDEO_CHAT_REQUEST_ID", "00000000-0000-0000-0000-000000000000");
      vObjectArrayList.add(vObject1);
      vObjectArrayList.add(vObject2);
      vObjectArrayList.add(vObject3);

      presenter.initVideoChat(vObjectArrayList);

      updateMenuResources();
      storeVideoChatInfo(true);
    } else {
      storeVideoChatInfo(false);
      requestPermissions();
    }
  }

  /**
   * Hides and ends the local video, shows the message, resets the menu icon, clears the session
   * values and saves the stopped state.
   */
  @Override
  public void videoChatEndSuccess(String message) {
    videoChatLayout.setVisibility(View.GONE);
    isVideoChatRunning = false;
    videoChatController.videoChatEnd();
    showToastMessageShort(message);
    updateMenuResources();

    SESSION_ID = "";
    TOKEN = "";
    storeVideoChatInfo(false);
  }

  /**
   * Saves the current session id, token and running flag for this chat; onCreateOptionsMenu reads
   * it back to rejoin an interrupted call.
   */
  private void storeVideoChatInfo(boolean isVideoChatRunning) {
    VideoChatInfo videoChatInfo =
        new VideoChatInfo(SESSION_ID, TOKEN, "");
    videoChatInfo.isVideoChatRunning = isVideoChatRunning;
    videoChatInfo.chatID = chatID;
    chatStorageHelper.setVideoChatInfo(videoChatInfo);
  }

  /**
   * Asks the presenter to start a video chat for this chat; the presenter reports back through
   * videoChatStartSuccess.
   */
  private void initVideoChat() {
    ArrayList<VObject> vObjectArrayList = new ArrayList<>();
    VObject vObject1 = new VObject("CHAT_ID", chatID);
    VObject vObject2 = new VObject("CHAT_TYPE", "99");
    VObject vObject3 = new VObject("MESSAGE", "");
    vObjectArrayList.add(vObject1);
    vObjectArrayList.add(vObject2);
    vObjectArrayList.add(vObject3);

    presenter.startVideoChat(vObjectArrayList);
  }

  /**
   * Passes the result to EasyPermissions, which then calls onPermissionsGranted or
   * onPermissionsDenied.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(
        requestCode, permissions, grantResults, this);
  }

  /**
   * Continues the video start when permissions are already granted, otherwise asks for them under
   * request code 124.
   */
  private void requestPermissions() {
    if (EasyPermissions.hasPermissions(this, videoPerms)) {
      videoChatStartSuccess(SESSION_ID, TOKEN, "");
    } else {
      EasyPermissions.requestPermissions(
          this,
          "This app needs access to your camera and mic to make video calls",
          124,
          videoPerms);
    }
  }

  /**
   * Opens the picker when the storage permissions are granted, otherwise asks for them under
   * request code 130.
   */
  private void requestStoragePermissions() {
    if (EasyPermissions.hasPermissions(this, storagePerms)) {
      sendAttachments();
    } else {
      EasyPermissions.requestPermissions(
          this,
          "Please allow to read storage",
          130,
          storagePerms);
    }
  }

  /**
   * Re-checks the full permission set before continuing, since a grant may cover only part of the
   * request.
   */
  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    if (requestCode == 124 && EasyPermissions.hasPermissions(this, videoPerms)) {
      videoChatStartSuccess(SESSION_ID, TOKEN, "");
    }
    if (requestCode == 130 && EasyPermissions.hasPermissions(this, storagePerms)) {
      sendAttachments();
    }
  }

  /**
   * When a permission was permanently denied, the app settings dialog is shown because the system
   * will no longer ask.
   */
  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    if (requestCode == 124 && EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(videoPerms))) {
      new AppSettingsDialog.Builder(this).build().show();
    }
    if (requestCode == 130 && EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(storagePerms))) {
      new AppSettingsDialog.Builder(this).build().show();
    }
  }

  /**
   * Joins the video session with the token and session id stored by videoChatStartSuccess.
   */
  private void connectToVideoChatSession() {
    videoChatController.connectToVideoChatSession(TOKEN, SESSION_ID);
  }

  public void swapCamera(View view) {
    videoChatController.swapCamera();
  }

  /**
   * Sends the input text from the participant sheet to operators only: when every participant is
   * selected it goes to all operators, otherwise to the selected ones, so 2 chosen out of 3
   * participants gives OperatorToSelectedOperator. The sheet is closed after sending, which also
   * clears the selection.
   */
  public void sendMessageToParticipants(View view) {
    _ChatRoutingType chatRoutingType = _ChatRoutingType.OperatorToOperator;

    String messageText = chatInputText.getText().toString()
        .trim();

    List<ChatParticipant> participants = onGoingChatData.startChatResponse.participants;

    if (participants.size() != selectedOpUsernames.size()) {
      chatRoutingType = _ChatRoutingType.OperatorToSelectedOperator;
    }

    if (!messageText.isEmpty()) {
      boolean isScriptedMessage = getIsScriptedMessage();
      if (isScriptedMessage && isCannedMessageDelayEnabled) {
        displaySendingBar();
        final _ChatRoutingType finalChatRoutingType = chatRoutingType;
        new java.util.Timer().schedule(
            new java.util.TimerTask() {
              @Override
              public void run() {
                sendOperatorMessage(finalChatRoutingType);
                whisperParticipantBottomSheet.dismiss();
              }
            },
            scriptedMessageSendingDelay
        );
      } else {
        displaySendingBar();
        sendOperatorMessage(chatRoutingType);
        whisperParticipantBottomSheet.dismiss();
      }
    }
  }

  /**
   * Callback for passing a message from video chat code to the screen.
   */
  public interface IVideoChatCallback {
    void showMessage(String message);
  }

  /**
   * Keeps the selected usernames in step with the check boxes and enables the send button only
   * while at least one operator is selected, greyed out otherwise.
   */
  @Override
  public void onParticipantSelected(String username, Boolean selected) {

    if (selected) {
      selectedOpUsernames.add(username);
    } else {
      selectedOpUsernames.remove(username);
    }

    Button mSendMsgBTN = whisperParticipantBottomSheet.findViewById(R.id.send_message_button);

    if (!selectedOpUsernames.isEmpty()) {
      if (mSendMsgBTN != null) {
        mSendMsgBTN.setEnabled(true);
        mSendMsgBTN.getBackground().clearColorFilter();
      }
    } else {
      if (mSendMsgBTN != null) {
        mSendMsgBTN.setEnabled(false);
        mSendMsgBTN.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
      }
    }
  }

  /**
   * Runs the follow-up action after a video call has been ended by the notification warning.
   */
  private interface OnCompletionListener {
    void onCompletion();
  }
}
