/*
 * Shows a three-tab chat dashboard: the operator's own chats, chats handled by other operators,
 * and a list of operators for operator-to-operator messaging. Clicking a tab header saves that
 * tab's key in shared preferences and rebuilds the tab from local storage. onResume reads the key
 * back and opens the same tab. The own-chats list merges stored started chats with cached history
 * records, and a ChatPresenter fetches more pages as the user scrolls, driving footers and flags
 * through the IChatViewFragment callbacks. The fragment registers itself with MainV2Activity in
 * onCreateView and unregisters in onDestroyView, so the activity can push refreshes only while the
 * view exists.
 */
package com.minomex.www.carchat.Fragment_Activity;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.minomex.www.carchat.Adapters.AdapterModel.OthersChatItems;
import com.minomex.www.carchat.Adapters.ChatAdapter.ChatRequestAdapter;
import com.minomex.www.carchat.Adapters.ChatAdapter.OthersChatAdapter;
import com.minomex.www.carchat.Adapters.ChatAdapter.ReadyToChatItems;
import com.minomex.www.carchat.Adapters.OperatorsAdapter;
import com.minomex.www.carchat.Config.AppConfig;
import com.minomex.www.carchat.CoreP.Chat.ChatPresenter;
import com.minomex.www.carchat.CoreP.Chat.IChatViewFragment;
import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreP.UserRights.RightsManager;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.ChatUtils;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.CoreX.OthersChatDataController;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.MinimalChatData;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models.Operator.CWUserInfo;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._UserStatus;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.OperatorChat.OperatorChatData;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Chat.NewProactiveChatActivity;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.minomex.www.carchat.UI.Main.IChatView;
import com.minomex.www.carchat.UI.Main.MainTask;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.UI.OperatorToOperator.Op2OpChatActivity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.HelpTapTarget;
import com.chatlead.servicespro.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

public class ChatsFragment extends Fragment implements IChatView, IChatViewFragment, View.OnLongClickListener {

    /**
     * Formats operator-row times as hour, minutes and AM/PM marker, e.g. 14:05 becomes "2:05 PM";
     * the US locale keeps the marker in English whatever the device language.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);
    /**
     * Stops duplicate page requests: the scroll listener sets it before asking the presenter for
     * the next page, and only removeFooterView clears it again.
     */
    public boolean isLoading = false;
    /**
     * Loading footer that the presenter attaches and detaches through addFooterView and
     * removeFooterView while a page is being fetched.
     */
    public View ftView;
    private ProgressDialog progressDialog;
    private TextView txtNoFilterData;

    /**
     * Footer appended once, by showNoDataAvailableMessage, after stopLoadingAgain has reported
     * that no more pages exist.
     */
    public View noDataView;
    private TextView txtActive, txtSearch, txtOperators, txtNoOperator;
    private FrameLayout frameSearch, frameActive, frameOperators;
    private RelativeLayout relativeLayoutChatRequest, relativeLayoutOthersChat, relativeLayoutOperators;
    private static final String TAG = ChatsFragment.class.getSimpleName();

    /**
     * These storage handles are resolved when the fragment object is constructed; the casts depend
     * on StorageFactory returning the matching storage class for each _StorageType.
     */
    private final StorageManager localStorage = CWApplication.getInstance().getStorageManager();
    private final UserStorage userStorage = (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);
    private final ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
    private final SubscriberStorage subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
    private ListView listView;
    /**
     * Backing list of ChatRequestAdapter; loadStartChatData clears and refills this same instance,
     * so the adapter keeps its reference and only needs notifyDataSetChanged.
     */
    private final ArrayList<ReadyToChatItems> items = new ArrayList<>();
    private SwipeRefreshLayout swipeContainer, swipeContainerOthersChat, swipeContainerOperators;
    private TextView noChatsTV;
    /**
     * Stays true until the presenter calls stopLoadingAgain; it switches the scroll listener from
     * requesting pages to showing the no-data footer.
     */
    private boolean isDataAvailable = true;
    private ChatPresenter presenter;
    private OthersChatDataController othersChatDataController;
    private ChatRequestAdapter adapter;
    /**
     * Ensures the no-data footer is added at most once, however often the end of the list is
     * reached.
     */
    private boolean isLastMessageShown;
    private LinearLayout tabWidgetLayout;
    private final Handler handler = new Handler();
    private final MainTask task = new MainTask();
    private ListView othersData;
    /**
     * Replaced by a fresh list on each loadOthersChatData; othersChatItemClick indexes it by row
     * position, which matches because the adapter is built from the same list.
     */
    private ArrayList<OthersChatItems> othersChatItems = new ArrayList<>();
    /**
     * Rights are read once per fragment instance; an agent loses the own-chats tab, and the others
     * tab is enabled when either viewing right is granted.
     */
    private final boolean isAgent = RightsManager.getInstance().isAgent();
    private final boolean shouldEnableOthersChat = RightsManager.getInstance().canViewOthersChat() || RightsManager.getInstance().canViewOtherSubscribersChat();
    private ListView listViewOperators;
    /**
     * startOperator2ChatActivity indexes this list by row position, so it must stay the list
     * handed to OperatorsAdapter.
     */
    private ArrayList<OperatorData> operatorData = new ArrayList<>();
    private HelpTapTarget helpTapTarget;


    /**
     * Tab keys stored under "selected_tab"; each is prefixed with AppConfig.appCategory, and
     * getPref falls back to ACTIVE_TAB when nothing is stored.
     */
    private static final String ACTIVE_TAB = AppConfig.appCategory + "_Active";
    private static final String OTHERS_TAB = AppConfig.appCategory + "_Others";
    private static final String OPERATOR_TAB = AppConfig.appCategory + "_Operators";

    /**
     * Saves the tab before building it so onResume restores this tab; the help overlay runs only
     * when myChatsHelpShown returns true.
     */
    private final View.OnClickListener activeFrameClick = view -> {
        setPref("selected_tab", ACTIVE_TAB);
        initActiveView();
        if (helpTapTarget.myChatsHelpShown()) {
            helpTapTarget.initHelpViewRect(getActivity(), view, "My Chats", "This section will show you all yours chats including ongoing and historical");
        }
    };

    /**
     * When proActiveSMSShown returns true the click only shows the help overlay and no activity
     * starts; otherwise NewProactiveChatActivity opens with CLEAR_TOP.
     */
    private final View.OnClickListener newProactiveChat = view -> {
        if (helpTapTarget.proActiveSMSShown()) {
            helpTapTarget.initHelpViewRound(getActivity(), view, "New Proactive SMS Chat", "You will able to send New Proactive SMS chat to the visitor number");
        } else {
            Intent intent = new Intent(getContext(), NewProactiveChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    private final View.OnClickListener searchFrameClick = view -> {
        setPref("selected_tab", OTHERS_TAB);
        initOthersChatView();
        if (helpTapTarget.othersChatHelpShown()) {
            helpTapTarget.initHelpViewRect(getActivity(), view, "Other's Chat", "This section will show chat taken by other operators");
        }
    };


    private final View.OnClickListener operatorsFrameClick = view -> {
        setPref("selected_tab", OPERATOR_TAB);
        initOperatorView();
        if (helpTapTarget.operatorsShown()) {
            helpTapTarget.initHelpViewRect(getActivity(), view, "Operators", "List of operators will show in this section");
        }
    };

    /**
     * Footers sit after the adapter rows, so a position equal to items.size() is the footer row
     * and its clicks are ignored.
     */
    private final AdapterView.OnItemClickListener listChatClick = (parent, view, position, id) -> {
        // getChildAt works on visible rows, so offset by the first visible position
        View v = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (position == items.size()) {
            //Footer Item
        } else {
            readyToChatItemClick(position, v);
        }
    };

    /**
     * Position maps straight into othersChatItems because this list has no footer rows.
     */
    private final AdapterView.OnItemClickListener listOthersChatClick = (parent, view, position, id) -> othersChatItemClick(position);

    /**
     * Position maps straight into operatorData, the list given to the operators adapter.
     */
    private final AdapterView.OnItemClickListener listOperatorClick = (parent, view, position, id) -> startOperator2ChatActivity(position);


    /**
     * Binds all three tab panels, applies the rights-based visibility, starts the first server
     * fetch and wires paging; the saved tab itself is rendered later by onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        relativeLayoutChatRequest = view.findViewById(R.id.layout_chat_request);
        relativeLayoutOthersChat = view.findViewById(R.id.layout_others_chat);
        relativeLayoutOperators = view.findViewById(R.id.layout_operators);
        txtNoFilterData = view.findViewById(R.id.no_filter_data);
        txtNoFilterData.setVisibility(View.GONE);

        //Loading progress and no-data footers
        LayoutInflater inflat = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ftView = inflat.inflate(R.layout.loading_progressbar_dialog_layout, null);
        noDataView = inflat.inflate(R.layout.no_data_available_view, null);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeContainerOthersChat = view.findViewById(R.id.swipeContainerOthersChat);
        swipeContainerOthersChat.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeContainerOperators = view.findViewById(R.id.swipe_container_operators);
        swipeContainerOperators.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);

        frameActive = view.findViewById(R.id.frame_active);
        frameSearch = view.findViewById(R.id.frame_search);
        frameOperators = view.findViewById(R.id.frame_operators);
        txtActive = view.findViewById(R.id.txt_active);
        txtSearch = view.findViewById(R.id.txt_search);
        txtOperators = view.findViewById(R.id.txt_operators);
        noChatsTV = view.findViewById(R.id.no_chat_status);
        listView = view.findViewById(R.id.listChatRequest);
        othersData = view.findViewById(R.id.list_others_data);
        listViewOperators = view.findViewById(R.id.list_operators);
        txtNoOperator = view.findViewById(R.id.no_operator);

        frameActive.setOnClickListener(activeFrameClick);
        frameSearch.setOnClickListener(searchFrameClick);
        frameOperators.setOnClickListener(operatorsFrameClick);

        tabWidgetLayout = view.findViewById(R.id.tab_widget_layout);

        FloatingActionButton newProactiveChatButton = view.findViewById(R.id.img_proactive_chat);
        newProactiveChatButton.setOnClickListener(newProactiveChat);

        // An agent has no own-chats tab, so its header is hidden and the two remaining headers get
        // equal weight of 45 each; the proactive button is hidden as well.
        if (isAgent) {
            Log.d(TAG, "onCreateView: " + isAgent);
            frameActive.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 45);
            frameSearch.setLayoutParams(layoutParams);
            frameOperators.setLayoutParams(layoutParams);
            newProactiveChatButton.setVisibility(View.GONE);
        }

        // Non-agents see the proactive button only with the proactive-chat right.
        if (!isAgent && !RightsManager.getInstance().canDoProactiveChat()) {
            newProactiveChatButton.setVisibility(View.GONE);
        }

        if (!shouldEnableOthersChat) {
            frameSearch.setVisibility(View.GONE);
        }


        ((MainV2Activity) getActivity()).registerChatView(this);

        presenter = new ChatPresenter(this);
        othersChatDataController = OthersChatDataController.getInstance();
        // Agents start on the others list and everyone else on their own list; the operator list
        // stays hidden until its tab is chosen.
        if (isAgent) {
            listView.setVisibility(View.GONE);
        } else {
            othersData.setVisibility(View.GONE);
        }
        listViewOperators.setVisibility(View.GONE);
        txtNoOperator.setVisibility(View.GONE);

        // Writes the default tab for this role before onResume reads it, so each new view opens on
        // the default tab instead of the last one chosen.
        setPref("selected_tab", isAgent ? OTHERS_TAB : ACTIVE_TAB);

        // The first fetch passes the chat ID of the last stored started chat, or "" when nothing
        // is stored.
        String lastChatID = getLastChatID();
        presenter.getMinimalChatData(lastChatID);

        listView.setOnItemClickListener(listChatClick);
        othersData.setOnItemClickListener(listOthersChatClick);
        listViewOperators.setOnItemClickListener(listOperatorClick);
        adapter = new ChatRequestAdapter(items, getContext());
        listView.setAdapter(adapter);

        //########## Initialize help screen ####################
        helpTapTarget = new HelpTapTarget(getContext());


        // Pull-to-refresh on own chats asks the presenter with an empty chat ID, the same value
        // getLastChatID gives when storage is empty.
        swipeContainer.setOnRefreshListener(() -> {
            //Get Data from server initially
            presenter.getMinimalChatData("");
        });

        // Only the operators tab refreshes from the server; the result is stored locally and then
        // redrawn by loadOperatorsData.
        swipeContainerOperators.setOnRefreshListener(() -> {
            //Get Data from server initially
                loadOperatorsDataFromServer();
        });

        // The others tab refresh only rereads OthersChatDataController; no request is made from
        // here.
        swipeContainerOthersChat.setOnRefreshListener(() -> {
            loadOthersChatData();
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging needs three conditions: the last row is visible, the list has at least 10
                // rows (footers included), and no request is pending. Example: with 12 rows the
                // request fires when the last visible position is 11.
                if (isDataAvailable) {
                    //Means we have more data
                    if (view.getLastVisiblePosition() == totalItemCount - 1 && listView.getCount() >= 10 && !isLoading) {
                        isLoading = true;
                        //Get the last chatID
                        ReadyToChatItems items = ChatsFragment.this.items.get(ChatsFragment.this.items.size() - 1);
                        presenter.getMinimalChatData(items.chatId);
                    }
                } else {
                    //Means we dont have more messages to show
                    if (view.getLastVisiblePosition() == totalItemCount - 1 && listView.getCount() >= 10 && !isLastMessageShown) {
                        isLastMessageShown = true;
                        showNoDataAvailableMessage();
                    }

                }
            }
        });


        return view;
    }

    /**
     * Both helpers share the private "shared_pref" file, and getContext() requires the fragment to
     * be attached.
     */
    private void setPref(String key, String value) {
        SharedPreferences pref = getContext().getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        pref.edit().putString(key, value).apply();
    }

    private String getPref(String key) {
        SharedPreferences pref = getContext().getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        return pref.getString(key, ACTIVE_TAB);
    }

    /**
     * Each tab builder resets all three headers, highlights its own, shows only its panel and
     * reloads that panel's data from local sources.
     */
    private void initActiveView() {
        resetBackgroundColorFrame();
        resetTextColorFrame();
        frameActive.setBackgroundColor(Color.parseColor("#2196F3"));
        txtActive.setTextColor(Color.WHITE);
        relativeLayoutChatRequest.setVisibility(View.VISIBLE);
        relativeLayoutOthersChat.setVisibility(View.GONE);
        relativeLayoutOperators.setVisibility(View.GONE);

        loadStartChatData();
    }

    private void initOthersChatView() {
        resetBackgroundColorFrame();
        resetTextColorFrame();
        frameSearch.setBackgroundColor(Color.parseColor("#2196F3"));
        txtSearch.setTextColor(Color.WHITE);
        relativeLayoutChatRequest.setVisibility(View.GONE);
        relativeLayoutOthersChat.setVisibility(View.VISIBLE);
        relativeLayoutOperators.setVisibility(View.GONE);
        loadOthersChatData();
    }

    private void initOperatorView() {
        resetBackgroundColorFrame();
        resetTextColorFrame();
        frameOperators.setBackgroundColor(Color.parseColor("#2196F3"));
        txtOperators.setTextColor(Color.WHITE);
        relativeLayoutChatRequest.setVisibility(View.GONE);
        relativeLayoutOthersChat.setVisibility(View.GONE);
        relativeLayoutOperators.setVisibility(View.VISIBLE);
        loadOperatorsData();
    }

    /**
     * Fetches operators for the current subscriber with the stored auth token; on success
     * response.Data is parsed as a JSON array of OperatorData through a Gson TypeToken and stored.
     */
    private void loadOperatorsDataFromServer() {

        // On failure the swipe spinner is stopped and a short message is shown.
        task.loadOperatorData(CWApplication.getInstance().getAuthToken(), CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                String res = response.Data;
                Type type = new TypeToken<ArrayList<OperatorData>>() {
                }.getType();
                ArrayList<OperatorData> opData = new Gson().fromJson(res, type);
                Log.d(TAG, "onResponse: operators: " + res);
                localStorage.storeOperatorsData(opData);
                // The redraw and spinner stop are posted to the main looper so views are touched
                // on the UI thread, whatever thread runs the callback.
                new Handler(Looper.getMainLooper()).post(() -> {
                    loadOperatorsData();
                    swipeContainerOperators.setRefreshing(false);
                });
            }

            @Override
            public void onFailed(String msg) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    swipeContainerOperators.setRefreshing(false);
                    showToastMessage("Unable to load operators");
                });
            }
        });
    }

    /**
     * Reads operators from local storage, removes the own account and deleted operators, adds each
     * one's last message, then picks list or empty text; an offline status overrides both
     * outcomes.
     */
    private void loadOperatorsData() {
        operatorData = localStorage.getOperatorsData();

        // Yields null if any link in the chain is missing; equals(null) is then false for every
        // operator, so no row is removed as the own account.
        String ownUsername = Optional.ofNullable(userStorage)
                .map(UserStorage::getUserInfo)
                .map(u -> u.UserInfo)
                .map(u -> u.Username)
                .orElse(null);

        //remove own info
        // The own user and every deleted operator are removed in a single pass.
        operatorData.removeIf(operator -> operator.Username.equals(ownUsername)
                || operator.UserStatus.equals(_UserStatus.Deleted));

        // A non-empty list is decorated with last message, time and unread count before a new
        // OperatorsAdapter is built.
        if (operatorData != null) {
            if (operatorData.size() > 0) {
                operatorData = updateWithTextAndTime(operatorData);
                OperatorsAdapter operatorsAdapter = new OperatorsAdapter(getContext(), operatorData);
                listViewOperators.setAdapter(operatorsAdapter);
                listViewOperators.setVisibility(View.VISIBLE);
                txtNoOperator.setVisibility(View.GONE);
            } else {
                txtNoOperator.setText("No operators available");
                listViewOperators.setVisibility(View.GONE);
                txtNoOperator.setVisibility(View.VISIBLE);
            }
        }

        // if agent status is not online
        UserInfo userInfo = CWApplication.getInstance().getUserInfo();
        // Runs after the list setup, so an Offline XMPP status hides the list and replaces any
        // empty-list text with the status prompt.
        if (userInfo != null) {
            CWUserInfo cwUserInfo = userInfo.UserInfo;
            if (cwUserInfo != null && cwUserInfo.XmppStatus == _XmppSatus.Offline) {
                listViewOperators.setVisibility(View.GONE);
                txtNoOperator.setText("Please change your status online to get other's operator visibility");
                txtNoOperator.setVisibility(View.VISIBLE);
            }
        }

        // Also stops the spinner when this is called without a refresh running; setting it false
        // again has no visible effect.
        swipeContainerOperators.setRefreshing(false);
    }

    /**
     * Mutates each operator in place and returns the same list. Each operator's stored
     * conversation with the current user is read, and its last element is used as the latest
     * message.
     */
    private ArrayList<OperatorData> updateWithTextAndTime(ArrayList<OperatorData> operatorData) {
        CWUserInfo localAuth = CWApplication.getInstance().getUserInfo().UserInfo;
        String senderID = localAuth.Username;
        String subscriberID = localAuth.SubscriberId;
        double timeOffset = subscriberStorage.getSubscriberData(subscriberID).timeZoneOffset;

        for (OperatorData operator : operatorData) {
            ArrayList<OperatorChatData> operatorChatDataList = localStorage.getAllOperatorChatData(subscriberID, senderID, operator.Username);
            if (operatorChatDataList.size() > 0) {
                OperatorChatData chatData = operatorChatDataList.get(operatorChatDataList.size() - 1);
                String note;
                // The preview is prefixed "Me: " for own messages or the operator's display name
                // otherwise, and image messages get fixed text instead of the message body.
                if (chatData.senderID.equals(senderID)) {
                    note = chatData.messageType == _ChatMessageType.IMAGE ? "Me: You sent an image" : "Me: " + chatData.message;
                } else {
                    note = chatData.messageType == _ChatMessageType.IMAGE ? operator.DisplayName + ": Image" : operator.DisplayName + ": " + chatData.message;
                }

                // The stored time goes through UTC conversion and then the subscriber's time zone
                // offset before formatting, so it shows subscriber-local time rather than device
                // time.
                long utcTime = AppUtils.getUTCTime(new Date(chatData.time).getTime());
                long subscriberTime = AppUtils.getSubscriberTime(new Date(utcTime), timeOffset).getTime();
                String time = SIMPLE_DATE_FORMAT.format(new Date(subscriberTime));
                operator.message = note;
                operator.time = time;
                operator.chatUnreadCount = getChatUnreadCount(operatorChatDataList);
            } else {
                // Operators with no conversation get empty text and time; chatUnreadCount is left
                // unchanged in this branch.
                operator.message = "";
                operator.time = "";
            }
        }

        return operatorData;
    }

    /**
     * Counts messages whose isRead flag is false; returns "" for zero so no badge number shows,
     * e.g. 3 unread of 5 gives "3".
     */
    private String getChatUnreadCount(ArrayList<OperatorChatData> operatorChatDataList) {
        int count = 0;
        for (OperatorChatData op : operatorChatDataList) {
            if (!op.isRead) {
                count++;
            }
        }

        return count == 0 ? "" : String.valueOf(count);
    }

    /**
     * Redraws from local storage only; no server request is made.
     */
    @Override
    public void refreshOperatorsData() {
        loadOperatorsData();
    }

    /**
     * Restores the tab bar background and clears every header before one is highlighted.
     */
    private void resetBackgroundColorFrame() {
        tabWidgetLayout.setBackgroundColor(Color.parseColor("#C4E3FF"));
        frameActive.setBackgroundColor(Color.TRANSPARENT);
        frameSearch.setBackgroundColor(Color.TRANSPARENT);
        frameOperators.setBackgroundColor(Color.TRANSPARENT);
    }

    private void resetTextColorFrame() {
        txtActive.setTextColor(Color.parseColor("#1976D2"));
        txtSearch.setTextColor(Color.parseColor("#1976D2"));
        txtOperators.setTextColor(Color.parseColor("#1976D2"));
    }

    /**
     * Restores the saved tab; an empty value is treated as the own-chats tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        String selectedTab = getPref("selected_tab");
        Logger.d(TAG, "Selected TAB: " + selectedTab);

        if (selectedTab.equals(ACTIVE_TAB) || selectedTab.equals("")) {
            if (listView.getCount() == 0) {
                // Shows the refresh spinner when the own list is still empty; the call is posted
                // so it runs on a later turn of the UI queue rather than immediately.
                swipeContainer.post(() -> swipeContainer.setRefreshing(true));
            }
            initActiveView();
        } else if (selectedTab.equals(OTHERS_TAB)) {
            initOthersChatView();
        } else if (selectedTab.equals(OPERATOR_TAB)) {
            initOperatorView();
        }
    }

    /**
     * Builds a new adapter from OthersChatDataController's current data each time; with no data
     * the list is hidden and txtNoFilterData shown instead.
     */
    private void loadOthersChatData() {
        ArrayList<OthersChatData> allOthersChatData = othersChatDataController.getAllOthersChatData();
        othersChatItems.clear();
        if (allOthersChatData.size() > 0) {
            othersChatItems = getOthersChatData(allOthersChatData);
            BaseAdapter adapter = new OthersChatAdapter(getContext(), othersChatItems);
            othersData.setAdapter(adapter);
            othersData.setVisibility(View.VISIBLE);
            txtNoFilterData.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            othersData.setVisibility(View.GONE);
            txtNoFilterData.setVisibility(View.VISIBLE);
        }
        swipeContainerOthersChat.setRefreshing(false);
    }


    /**
     * Wraps each OthersChatData in a display item, keeping the source order so row positions
     * match.
     */
    private ArrayList<OthersChatItems> getOthersChatData(ArrayList<OthersChatData> allOthersChatData) {
        ArrayList<OthersChatItems> othersChatItems = new ArrayList<>();
        for (OthersChatData data : allOthersChatData) {
            othersChatItems.add(new OthersChatItems(data));
        }
        return othersChatItems;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Takes the last stored started chat as the paging cursor and returns "" when none is stored.
     */
    private String getLastChatID() {
        ArrayList<ReadyToChat> allReadyToChats = chatStorageHelper.getAllStartChat();
        if (allReadyToChats.size() > 0) {
            return allReadyToChats.get(allReadyToChats.size() - 1).chatId;
        } else {
            return "";
        }
    }


    private void showNoDataAvailableMessage() {
        listView.addFooterView(noDataView);
    }


    /**
     * History rows go to the presenter's loadChatHistory; missed and rolled-over chats only show a
     * toast. Other chats reset their unread count, then ReadyToChat status starts through the
     * presenter and every other status opens directly.
     */
    private void readyToChatItemClick(int position, View view) {
        ReadyToChatItems items = this.items.get(position);

        if (items.isChatHistory) {
            presenter.loadChatHistory(items.chatId, items.subscriberId, view);
            return;
        }

        if (items.getReadyToChatStatus() == _ChatStatus.MissedChat.getValue() || items.getReadyToChatStatus() == _ChatStatus.RolledOver.getValue()) {
            Toast.makeText(getContext(), "No conversation found", Toast.LENGTH_SHORT).show();
            return;
        }

        chatStorageHelper.resetChatCount(items.getChatId());

        if (items.getReadyToChatStatus() == _ChatStatus.ReadyToChat.getValue()) {
            presenter.initStartChat(items.chatId, view);
        } else {
            navigateToChatScreen(items.chatId, view);
        }
    }


    /**
     * Looks up the stored chat to add subscriber ID and visitor connection; if it is not stored,
     * only the chat ID is sent.
     */
    @Override
    public void navigateToChatScreen(String chatId, View view) {
        ReadyToChat readyToChat = chatStorageHelper.getStartChat(chatId);
        Intent intent = new Intent(getContext(), OngoingChatActivity.class);
        intent.putExtra("chatID", chatId);
        if (readyToChat != null) {
            intent.putExtra("subscriberID", readyToChat.subscriberId);
            intent.putExtra("VisitorConnection", readyToChat.visitorConnection);
        }

        // With a source view the screen scales up from that row's bounds; a null view starts it
        // without animation.
        if (view != null) {
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }


    /**
     * Used when the caller already knows the subscriber ID, so no storage lookup happens.
     */
    @Override
    public void navigateToChatScreen(String chatID, String subscriberID, View view) {
        Intent intent = new Intent(getContext(), OngoingChatActivity.class);
        intent.putExtra("chatID", chatID);
        intent.putExtra("subscriberID", subscriberID);

        if (view != null) {
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Function to load chat data
     */
    @Override
    public void loadStartChatData() {
        items.clear();

        ArrayList<ReadyToChat> readyToChats = chatStorageHelper.getAllStartChat();

        for (ReadyToChat readyToChat : readyToChats) {
            _ChatStatus chatStatus = chatStorageHelper.getChatStatus(readyToChat.chatId);

            // Stored chats with no status are skipped, and missed chats are built but not added.
            if (chatStatus != null) {
                ReadyToChatItems items = getReadyToChatItems(readyToChat, chatStatus.getValue());
                items.leadType = chatStorageHelper.getLeadType(readyToChat.chatId).toString();
                if (chatStatus == _ChatStatus.MissedChat) {
                    // Missed chats are not listed
                } else {
                    this.items.add(items);
                }
            }
        }

        // Iterates a copy of the cached history list; any entry whose chat ID is also stored
        // locally was added in the first pass and is skipped to avoid duplicate rows.
        ArrayList<MinimalChatData> allChatHistoryData = new ArrayList<>(DataCacheManager.getInstance().getAllChatHistoryData());
        for (MinimalChatData chatData : allChatHistoryData) {
            if (isLoadedLocally(chatData.chatID)) {
                continue;
            }
            ReadyToChatItems readyToChatItems = getReadyToChatItemsHistory(chatData);

            // A history lead type of "None" falls back to the lead type held in chat storage.
            if (readyToChatItems.leadType.equals("None")) {
                readyToChatItems.leadType = chatStorageHelper.getLeadType(readyToChatItems.chatId).toString();
            }

            // A locally known status replaces the Ended status the history row was built with.
            _ChatStatus chatStatus = chatStorageHelper.getChatStatus(readyToChatItems.chatId);
            if (chatStatus != null) {
                readyToChatItems.readyToChatStatus = chatStatus.getValue();
            }
            this.items.add(readyToChatItems);

        }

        // Guarded because this can be reached through the interface callbacks, and the adapter is
        // only assigned in onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The empty check includes history rows, so the no-chats text shows only when both sources
        // give nothing.
        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            noChatsTV.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noChatsTV.setVisibility(View.GONE);
        }
    }

    /**
     * A chat counts as local when chat storage returns a started-chat record for its ID.
     */
    private boolean isLoadedLocally(String chatID) {
        return chatStorageHelper.getStartChat(chatID) != null;
    }

    @Override
    public void refreshOthersChatData() {
        loadOthersChatData();
    }

    /**
     * Paging footer shown while the presenter loads the next page.
     */
    @Override
    public void addFooterView() {
        listView.addFooterView(ftView);
    }

    /**
     * Clearing isLoading here is what allows the scroll listener to request another page.
     */
    @Override
    public void removeFooterView() {
        listView.removeFooterView(ftView);
        isLoading = false;
    }

    /**
     * Once set, this flag is never reset in this class, so paging stays off for the life of this
     * fragment instance.
     */
    @Override
    public void stopLoadingAgain() {
        isDataAvailable = false;
    }

    /**
     * The "forcely" pair only toggles the own-chats refresh spinner and adds no footer.
     */
    @Override
    public void addFooterViewForcely() {
        swipeContainer.setRefreshing(true);
    }

    @Override
    public void removeFooterViewForcely() {
        swipeContainer.setRefreshing(false);
    }

    /**
     * History rows are marked Ended and isChatHistory, which routes their clicks to
     * loadChatHistory. Unread is 0, the preview is the visitor name followed by ": " and the
     * question, and the time is the chat start time in milliseconds.
     */
    private ReadyToChatItems getReadyToChatItemsHistory(MinimalChatData chatData) {
        ReadyToChatItems items = new ReadyToChatItems();

        items.visitorName = chatData.visitorName;
        items.location = ChatUtils.getLocation(chatData.city, chatData.region, chatData.country);
        items.readyToChatStatus = _ChatStatus.Ended.getValue();
        items.chatId = chatData.chatID;
        items.subscriberId = chatData.subscriberID;
        items.unreadMessages = 0;
        items.subscriberName = chatData.subscriberName;
        items.question = chatData.visitorName + ": " + chatData.visitorQuestion;
        items.isChatHistory = true;
        items.leadType = chatData.leadType.toString();
        chatData.chatStartDate.getTime();
        items.lastMessageTime = chatData.chatStartDate.getTime();
        items.visitorConnection = chatData.ChatMode.getDescription();

        return items;
    }

    /**
     * Fills a row from a stored started chat. Unread count, timer state and base time come from
     * chat storage, and the subscriber's name and time zone offset come from subscriber storage.
     */
    private ReadyToChatItems getReadyToChatItems(ReadyToChat readyToChat, int readyToChatStatus) {
        ReadyToChatItems items = new ReadyToChatItems();
        items.visitorName = readyToChat.name;
        items.location = readyToChat.location;
        items.readyToChatStatus = readyToChatStatus;
        items.chatId = readyToChat.chatId;
        items.subscriberId = readyToChat.subscriberId;
        items.unreadMessages = chatStorageHelper.getUnreadChatCount(readyToChat.chatId);
        items.isTimerActivated = chatStorageHelper.getIsTimerActivated(readyToChat.chatId);
        items.baseTime = chatStorageHelper.getBaseTime(readyToChat.chatId);
        items.subscriberName = subscriberStorage.getSubscriberData(readyToChat.subscriberId).name;
        items.visitorConnection = readyToChat.visitorConnection;

        double timeOffset = subscriberStorage.getSubscriberData(readyToChat.subscriberId).timeZoneOffset;

        // The status picks the row text and time: InChat uses the last message and its time, Ended
        // uses the last message with the request time, ReadyToChat uses the question with the
        // request time, and other statuses get only the request time and no question.
        if (readyToChatStatus == _ChatStatus.InChat.getValue()) {
            //Last message time and text
            items.lastMessageTime = AppUtils.getSubscriberTime(new Date(chatStorageHelper.getLastMessageTime(readyToChat.chatId)), timeOffset).getTime();
            items.question = chatStorageHelper.getLastMessageText(readyToChat.chatId);
        } else if (readyToChatStatus == _ChatStatus.Ended.getValue()) {
            // get last message
            items.question = chatStorageHelper.getLastMessageText(readyToChat.chatId);
            items.lastMessageTime = AppUtils.getSubscriberTime(new Date(readyToChat.requestTime), timeOffset).getTime();
        } else if (readyToChatStatus == _ChatStatus.ReadyToChat.getValue()) {
            //Question
            items.question = readyToChat.question;
            items.lastMessageTime = AppUtils.getSubscriberTime(new Date(readyToChat.requestTime), timeOffset).getTime();

        } else {
            items.lastMessageTime = AppUtils.getSubscriberTime(new Date(readyToChat.requestTime), timeOffset).getTime();
        }

        return items;
    }

    /**
     * Unregisters so MainV2Activity stops sending callbacks to a view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainV2Activity) getActivity()).unregisterChatView();
    }

    /**
     * Returns false, so a long click is never consumed here.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * Opens operator-to-operator chat with the operator at this position. The current user's name,
     * ID and subscriber ID plus the subscriber's time zone offset are passed as extras.
     */
    private void startOperator2ChatActivity(int position) {
        CWUserInfo localAuth = CWApplication.getInstance().getUserInfo().UserInfo;
        String senderName = localAuth.DisplayName;
        String senderId = localAuth.Username;
        String subscriberID = localAuth.SubscriberId;

        double timeOffset = subscriberStorage.getSubscriberData(subscriberID).timeZoneOffset;
        OperatorData data = operatorData.get(position);


        Intent intent = new Intent(getContext(), Op2OpChatActivity.class);
        intent.putExtra("TIME_OFFSET", timeOffset);
        intent.putExtra("RECEIVER_NAME", data.DisplayName);
        intent.putExtra("RECEIVER_ID", data.Username);

        // The visibility extra is left out when the operator has no online status.
        if (data.onlineStatus != null) {
            intent.putExtra("RECEIVER_VISIBILITY", data.onlineStatus.getDescription());
        }
        intent.putExtra("SENDER_NAME", senderName);
        intent.putExtra("SENDER_ID", senderId);
        intent.putExtra("SUBSCRIBER_ID", subscriberID);

        startActivity(intent);
    }

    /**
     * Opens the chat whose ID is in the tapped others-chat row.
     */
    private void othersChatItemClick(int position) {
        OthersChatItems data = othersChatItems.get(position);
        loadChatMessages(data.chatId);
    }

    /**
     * Opens the chat in others-chat mode under the current user's subscriber ID; isInvite is added
     * only when an active record exists and is flagged as invited.
     */
    @Override
    public void loadChatMessages(String chatID) {
        Intent i = new Intent(getContext(), OngoingChatActivity.class);
        i.putExtra("chatID", chatID);
        i.putExtra("subscriberID", CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId);

        i.putExtra("OTHERS_CHAT", true);

        OthersChatData othersChatData = OthersChatDataController.getInstance().getActiveOthersChatData(chatID);

        if (othersChatData != null && othersChatData.isInvited) {
            i.putExtra("isInvite", true);
        }
        startActivity(i);
    }

    /**
     * Each call creates a new cancelable dialog and overwrites the field, so hideLoading dismisses
     * the one from the latest call.
     */
    @Override
    public void showLoading(String message) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the own-chats list from local storage and the history cache without a server
     * request.
     */
    @Override
    public void refreshChatScreen() {
        loadStartChatData();
    }

}
