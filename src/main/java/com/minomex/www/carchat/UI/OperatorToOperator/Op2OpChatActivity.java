package com.minomex.www.carchat.UI.OperatorToOperator;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chat between two operators, opened from the Operators tab with the receiver, sender and
 * subscriber in its extras. For now it only shows whom the chat is with.
 */
public class Op2OpChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String receiverName = getIntent().getStringExtra("RECEIVER_NAME");
        setTitle(receiverName);

        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(receiverName != null ? "Chat with " + receiverName : "Chat");
        setContentView(view);
    }
}
