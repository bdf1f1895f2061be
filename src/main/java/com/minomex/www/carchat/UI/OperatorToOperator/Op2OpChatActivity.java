/*
 * The messages list is the adapter's only data, and loadMessages refills it from storage, so every
 * refresh goes through storage: the first load, a send's confirmation and a push alike. A send
 * disables the button until the hub answers through success or failed. On success the activity
 * asks the server for what came after the last stored time, stores that and reloads. Rows are
 * split into two view types by sender, so a recycled row always has the layout of its side.
 */
package com.minomex.www.carchat.UI.OperatorToOperator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.chatlead.servicespro.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.OperatorSimpleMessage;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.OperatorMessageParam;
import com.minomex.www.carchat.Models.Chat.OperatorToOperatorMessageDetails;
import com.minomex.www.carchat.SignalR.SignalRClientV2;
import com.minomex.www.carchat.Storage.OperatorChat.OperatorChatData;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.UI.BaseActivity;
import com.minomex.www.carchat.UI.Main.MainTask;
import com.minomex.www.carchat.Utils.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Chat between two operators, opened from the Operators tab with the receiver, sender and
 * subscriber in its extras. It shows the stored conversation (OperatorChatData) and marks it read;
 * a message goes out through the hub's SendSimpleChatMsg, after which the conversation is fetched
 * again from CS/OperatorChat/Context so the stored copy carries the server's time. Incoming
 * OPERATOR_SIMPLE_MESSAGE pushes are stored by MessageProcessor and shown here when posted.
 */
public class Op2OpChatActivity extends BaseActivity implements SignalRClientV2.OperatorToOperatorMessage {

    /**
     * Shared by all instances; for example 15:05 formats as "3:05 PM", with English AM/PM whatever
     * the device locale.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);

    private final StorageManager localStorage = CWApplication.getInstance().getStorageManager();
    private final MainTask task = new MainTask();
    private final ArrayList<OperatorChatData> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private EditText input;
    private Button send;
    /**
     * The three ids key every storage call, so all of them must be present in the extras.
     */
    private String receiverId, senderId, subscriberId;
    /**
     * Passed to AppUtils.getSubscriberTime for each row's time; it is 0 when the extra is missing.
     */
    private double timeOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op2op_chat);

        receiverId = getIntent().getStringExtra("RECEIVER_ID");
        senderId = getIntent().getStringExtra("SENDER_ID");
        subscriberId = getIntent().getStringExtra("SUBSCRIBER_ID");
        timeOffset = getIntent().getDoubleExtra("TIME_OFFSET", 0);

        Toolbar toolbar = findViewById(R.id.toolbar_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("RECEIVER_NAME"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("RECEIVER_VISIBILITY"));

        adapter = new MessageAdapter();
        ((ListView) findViewById(R.id.op2op_messages)).setAdapter(adapter);
        input = findViewById(R.id.op2op_input);
        send = findViewById(R.id.op2op_send);
        // The lambda reads input at click time, so the text typed last is what gets sent.
        send.setOnClickListener(view -> sendMessage());

        // Registers this activity for the hub's send results, which arrive through success and
        // failed.
        CWApplication.getInstance().getSignalRClient().Register(this);
        loadMessages();
    }

    private void loadMessages() {
        // Clearing the unread count before reading means that opening the chat, or any later
        // refresh, marks what is shown as read.
        localStorage.clearOpToOpChatUnreadMessagesCount(subscriberId, senderId, receiverId);
        // Clearing and refilling keeps the same list instance that the adapter reads, so
        // notifyDataSetChanged is enough to redraw.
        messages.clear();
        messages.addAll(localStorage.getAllOperatorChatData(subscriberId, senderId, receiverId));
        adapter.notifyDataSetChanged();
    }

    private void sendMessage() {
        String text = input.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and sends nothing; the button stays enabled.
        if (text.isEmpty()) {
            return;
        }
        // Blocks a second send until success or failed re-enables the button.
        send.setEnabled(false);
        OperatorToOperatorMessageDetails details = new OperatorToOperatorMessageDetails(receiverId, senderId, text);
        CWApplication.getInstance().getSignalRClient().sendMessageToOperator(new Gson().toJson(details));
    }

    @Override
    public void success(double messageId) {
        // Posted to the main thread because the views are touched here, whatever thread the hub
        // calls back on.
        runOnUiThread(() -> {
            send.setEnabled(true);
            // Input is cleared only after the hub confirms, so a failed send keeps the text for
            // another try.
            input.setText("");
            loadMessagesFromServer();
        });
    }

    @Override
    public void failed() {
        runOnUiThread(() -> {
            send.setEnabled(true);
            showToastShortTime("Unable to send the message");
        });
    }

    private void loadMessagesFromServer() {
        // For example, a last stored time of 125000 ms sends 125; with nothing stored, 0 is sent.
        OperatorMessageParam param = new OperatorMessageParam();
        // Stored times are in milliseconds, the server's in seconds.
        param.LastTextUpdatedTime = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).time / 1000;
        task.loadOperatorMessages(CWApplication.getInstance().getAuthToken(), param, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                // An empty or null Data stores nothing, but the list is still reloaded from
                // storage.
                if (response.Data != null && !response.Data.equals("")) {
                    Type type = new TypeToken<ArrayList<OperatorToOperatorMessageDetails>>() {
                    }.getType();
                    ArrayList<OperatorToOperatorMessageDetails> list = new Gson().fromJson(response.Data, type);
                    // Stored first, so the reload below shows the server's copies with their
                    // times.
                    localStorage.storeOperatorMessage(list);
                }
                loadMessages();
            }

            @Override
            public void onFailed(String error) {
                showToastShortTime(error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorMessage(OperatorSimpleMessage message) {
        // Only a push whose senderName equals this chat's receiver id triggers a reload; others
        // are left to storage alone.
        if (receiverId.equals(message.senderName)) {
            loadMessages();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the ListView keep separate recycled rows for each layout, so a reused
            // convertView always matches its row's sender.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a message sent by this operator, type 1 one received from the other
            // operator.
            return senderId.equals(messages.get(position).senderID) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OperatorChatData data = messages.get(position);
            // A recycled view already has the right layout for its type, so only its texts are
            // reset below.
            if (convertView == null) {
                convertView = LayoutInflater.from(Op2OpChatActivity.this).inflate(
                        getItemViewType(position) == 0 ? R.layout.chat_message_operator : R.layout.chat_message_visitor, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.textview_message)).setText(data.message);
            TextView time = convertView.findViewById(R.id.textview_time);
            // The stored time goes through getUTCTime and then through getSubscriberTime with
            // timeOffset before it is formatted.
            long utcTime = AppUtils.getUTCTime(data.time);
            time.setText(SIMPLE_DATE_FORMAT.format(AppUtils.getSubscriberTime(new Date(utcTime), timeOffset)));
            time.setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
