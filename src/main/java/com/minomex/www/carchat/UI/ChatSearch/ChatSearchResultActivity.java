/*
 * Lists stored chat search results, newest first, and decides for each tapped row whether to
 * refuse it, offer a reconnect or open the chat's history. onResume reloads the results from the
 * application's storage manager every time, rebuilds the adapter over them and switches between
 * the list and the no-result text. A missed Polling or SignalR chat is refused. A missed Facebook
 * or SMS chat gets a reconnect dialog unless the visitor ended it, and every other row loads its
 * history through a ChatTask and opens OngoingChatActivity in history mode. A confirmed reconnect
 * sends the chat id, connection type and phone number or Facebook id to the server; on success it
 * stores the returned ongoing chat, opens it and finishes this screen.
 */
package com.minomex.www.carchat.UI.ChatSearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.Adapters.ChatAdapter.ReadyToChatItems;
import com.minomex.www.carchat.CoreP.Chat.Task.ChatTask;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.ChatUtils;
import com.minomex.www.carchat.CoreX.OnGoingChatController;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.ReconnectChatData;
import com.minomex.www.carchat.Models._Enum._ChatStatusType;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.BaseActivity;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatSearchResultActivity extends BaseActivity {

    private static final String TAG = ChatSearchResultActivity.class.getSimpleName();

    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;

    @BindView(R.id.acsr_list_result)
    ListView listView;

    @BindView(R.id.acsr_txt_no_result_view)
    TextView txtNoResultView;


    /**
     * Results in display order, replaced on every onResume; onListItemClick indexes it by list
     * position, which works because the adapter is built over this same list.
     */
    private ArrayList<ChatSearchResultData> chatSearchResultDatas;
    private ChatSearchResultAdapter adapter;
    /**
     * Created once in onCreate and reused for every history load from this screen.
     */
    private ChatTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_search_result);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_chat_search_result);

            task = new ChatTask();


        // Only the position is passed on; the row data is looked up again from
        // chatSearchResultDatas.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloaded and re-sorted on every resume, not only in onCreate, so the list reflects the
        // stored results each time the screen comes back into view.
        chatSearchResultDatas = getChatSearchData();

        // An empty result hides the list and shows the no-result text; one or more results do the
        // reverse.
        if(chatSearchResultDatas.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            txtNoResultView.setVisibility(View.GONE);
        }
        else {
            listView.setVisibility(View.GONE);
            txtNoResultView.setVisibility(View.VISIBLE);
        }

        adapter = new ChatSearchResultAdapter(this, chatSearchResultDatas);
        listView.setAdapter(adapter);

        super.onResume();
    }

    private void onListItemClick(int position) {
        final ChatSearchResultData chatSearchResultData = chatSearchResultDatas.get(position);

        // A missed web chat (Polling or SignalR) is answered with a toast and goes no further: it
        // is neither reconnected nor opened as history.
        boolean isMissedActiveChat = (chatSearchResultData.ChatMode == _VisitorConnection.Polling || chatSearchResultData.ChatMode == _VisitorConnection.SignalR)
                && chatSearchResultData.chatStatus == _ChatStatusType.Missed;

        if(isMissedActiveChat) {
            showToastShortTime("No chat details found");
            return;
        }

        // Only missed Facebook and SMS chats are candidates for reconnection, because
        // reconnectChat reaches the visitor through a phone number or Facebook id.
        boolean isMissedReconnectableChat = (chatSearchResultData.ChatMode == _VisitorConnection.Facebook
                || chatSearchResultData.ChatMode == _VisitorConnection.SMS)
                && chatSearchResultData.chatStatus == _ChatStatusType.Missed;

        // A missed Facebook or SMS chat the visitor ended is refused rather than offered for
        // reconnection; other chats the visitor ended open their history below.
        if(chatSearchResultData.IsChatEndByVisitor && isMissedReconnectableChat) {
            showToastShortTime("You cannot re-connect this chat");
            return;
        }

        // Only the Connect button calls reconnectChat; Cancel just closes the dialog and leaves
        // the screen as it was.
        if(isMissedReconnectableChat) {
            AlertDialog alertDialogEdit = new AlertDialog.Builder(ChatSearchResultActivity.this)
                    .setPositiveButton("Connect",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    reconnectChat(chatSearchResultData);
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setTitle("Do you want to connect this chat?")
                    .show();
        }
        else {
            // Every remaining row, including answered Facebook or SMS chats and missed chats of
            // other connection types, opens its stored history.
            final String chatID = chatSearchResultData.chatID;
            final String subscriberID = chatSearchResultData.operatorSubscriberID;

            final ReadyToChatItems item = new ReadyToChatItems();

            item.chatId = chatID;
            item.subscriberId = subscriberID;
            item.visitorName = chatSearchResultData.visitorName;
            // The item travels to OngoingChatActivity as JSON in the "data" extra, with the
            // location joined from city, region and country by ChatUtils.
            item.location = ChatUtils.getLocation(chatSearchResultData.city, chatSearchResultData.region, chatSearchResultData.country);

            loadChatHistory(chatID, subscriberID, new ChatTask.IChatTaskCallback() {
                @Override
                public void onSuccess(final String _data) {
                    // The history flag is set on the serialized item as well as passed as its own
                    // extra, so both carry it.
                    item.isChatHistory = true;

                    Intent intent = new Intent(getBaseContext(), OngoingChatActivity.class);
                    intent.putExtra("chatID", chatID);
                    intent.putExtra("subscriberID", subscriberID);
                    intent.putExtra("isChatHistory", true);
                    intent.putExtra("data", new Gson().toJson(item));
                    intent.putExtra("VisitorConnection", chatSearchResultData.ChatMode.toString());
                    startActivity(intent);
                }

                @Override
                public void onFailed(final String message) {
                    // The toast is posted to the main looper, so it is shown on the UI thread
                    // whichever thread the failure callback arrives on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(message);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows a short loading toast and then hands off to the asynchronous task; the callback alone
     * decides whether the history screen opens.
     */
    private void loadChatHistory(String chatID, String subscriberID, ChatTask.IChatTaskCallback callback) {
        showToast("Loading chat data...");
        task.loadChatHistory(chatID, subscriberID, callback);
    }

    private void showToast(String msg){
        Toast.makeText(ChatSearchResultActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the reconnect request from the row. Both the SMS phone number and the Facebook user
     * id go into phoneNum, and a null or empty value ends the attempt with a toast before any
     * network call or progress dialog.
     */
    private void reconnectChat(ChatSearchResultData chatSearchResultData) {
        ReconnectChatData reconnectChatData = new ReconnectChatData();

        reconnectChatData.chatId = chatSearchResultData.chatID;
        reconnectChatData.connectionType = chatSearchResultData.ChatMode;

        if(chatSearchResultData.ChatMode == _VisitorConnection.SMS) {
            reconnectChatData.phoneNum = chatSearchResultData.PhoneNumber;
            if(reconnectChatData.phoneNum == null || reconnectChatData.phoneNum.equals("")) {
                showToastShortTime("Phone number not found");
                return;
            }
        }
        else if(chatSearchResultData.ChatMode == _VisitorConnection.Facebook) {
            reconnectChatData.phoneNum = chatSearchResultData.FaceBookUserId;
            if(reconnectChatData.phoneNum == null || reconnectChatData.phoneNum.equals("")) {
                showToastShortTime("Facebook id not found");
                return;
            }
        }

        // The current auth token accompanies the request.
        String token = CWApplication.getInstance().getAuthToken();
        String data = new Gson().toJson(reconnectChatData);
        Log.d(TAG, "reconnectChat: Data: " + data);

        // This progress indicator is dismissed first thing in both onResponse and onFailure.
        showProgress("Reconnecting...");

        // The request body is a one-element list holding the JSON of reconnectChatData.
        ArrayList<String> list = new ArrayList<>();
        list.add(data);

        Call<CC24WebResponse> responseCall = RestServices.reconnectFBSMS(token, list);

        responseCall.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                dismissProgress();

                Log.d(TAG, "onResponse: reconnect: " + new Gson().toJson(response.body()));
                Log.d(TAG, "onResponse: reconnect-response: " + new Gson().toJson(response.body()));

                // A 200 reply is checked in two layers: the outer StatusCode of CC24WebResponse
                // and the STATUSCODE inside its JSON Data string. Both must be 0 for the reconnect
                // to proceed.
                if (response.code() == 200) {
                    CC24WebResponse chatManagerData = response.body();

                    if (chatManagerData.Data != null) {
                        if (chatManagerData.StatusCode == 0) {
                            try {
                                // Data is itself a JSON string; its DATA object holds the ongoing
                                // chat, which the controller parses and stores.
                                JSONObject data = new JSONObject(chatManagerData.Data);
                                int STATUSCODE = data.getInt("STATUSCODE");

                                if (STATUSCODE == 0) {
                                    JSONObject DATA = data.getJSONObject("DATA");

                                    // The chat is parsed, stored through the controller and then
                                    // read back, so that its chat id can key the entry in chat
                                    // storage.
                                    OnGoingChatController onGoingChatController = new OnGoingChatController();
                                    onGoingChatController.setOngoingChatData(DATA, false);
                                    onGoingChatController.performDBStorage();

                                    OnGoingChatData onGoingChatData = onGoingChatController.getOnGoingChatData();

                                    ((ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT))
                                            .storeOngoingChat(onGoingChatData.startChatResponse.chatId, onGoingChatData);

                                    Intent intent = new Intent(getApplicationContext(), OngoingChatActivity.class);
                                    intent.putExtra("chatID", onGoingChatData.startChatResponse.chatId);
                                    intent.putExtra("subscriberID", onGoingChatData.startChatResponse.subscriberId);
                                    intent.putExtra("VisitorConnection", onGoingChatData.visitorConnection.getDescription());

                                    // Finishing removes this result screen from the back stack, so
                                    // going back from the reconnected chat skips it.
                                    finish();
                                    startActivity(intent);
                                }
                                else {
                                    // Only -10034 produces a message, "Another chat already
                                    // active"; any other non-zero inner code ends silently.
                                    if(STATUSCODE == -10034) {
                                        showToastShortTime("Another chat already active");
                                    }
                                }
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            if(chatManagerData.StatusCode == -10034) {
                                showToastShortTime("Another chat already active");
                            }
                        }
                    } else {
                        showToastShortTime("Unable to reconnect");
                    }
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                dismissProgress();
                showToastShortTime("Unable to reconnect");
            }
        });
    }

    /**
     * Sorts the stored list in place by comparing the second item's chatRequestTime to the
     * first's, so a chat from 10:05 comes before one from 09:30. Every entry therefore needs a
     * non-null chatRequestTime.
     */
    private ArrayList<ChatSearchResultData> getChatSearchData() {
        ArrayList<ChatSearchResultData> data = CWApplication.getInstance().getStorageManager().getChatSearchData();

        // Newest chats first
        Collections.sort(data, new Comparator<ChatSearchResultData>() {
            public int compare(ChatSearchResultData strData1, ChatSearchResultData strData2) {
                return strData2.chatRequestTime.compareTo(strData1.chatRequestTime);
            }
        });

        return data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.menu_search:
                Intent searchActivity = new Intent(this, ChatSearchActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing ChatSearchActivity in the task
                // and clears the activities above it, this one included, instead of stacking a new
                // search screen.
                searchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchActivity);
                break;

            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Filter top menu **/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids of menu_filter are dispatched to onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }
}
