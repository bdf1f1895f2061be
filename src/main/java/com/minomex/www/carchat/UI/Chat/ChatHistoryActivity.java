/*
 * Shows the chat history screen with a toolbar that navigates up and a filter bar that opens
 * ChatHistoryFilterActivity when tapped. ButterKnife binds the views in onCreate after the layout
 * is set, so the toolbar and filter layout can only be used from that point on.
 */
package com.minomex.www.carchat.UI.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.UI.BaseActivity;
import com.chatlead.servicespro.R;

public class ChatHistoryActivity extends BaseActivity {

    @BindView(R.id.toolbar_layout) Toolbar mToolbar;

    @BindView(R.id.chat_history_filter) LinearLayout filterLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_history);

        ButterKnife.bind(this);

        /*
         * Initialize Toolbar.
         */
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        // Called after setSupportActionBar so that the bound toolbar supplies this action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_chat_history));


        /*
         * Open the filter screen on click
         */
        filterLayout.setOnClickListener(btnFilterClick);
    }


    private View.OnClickListener btnFilterClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            /*
             * Launch filter activity
             */
            Intent intent = new Intent(getApplicationContext(), ChatHistoryFilterActivity.class);
            // If a filter activity is already in the task, FLAG_ACTIVITY_CLEAR_TOP clears the
            // activities above it rather than stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
