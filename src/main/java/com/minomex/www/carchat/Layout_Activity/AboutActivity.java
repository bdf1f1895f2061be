package com.minomex.www.carchat.Layout_Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.version_text)
    TextView versionText;
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.send_feedback)
    Button sendFeedback;
    @BindView(R.id.tv_copyright_about_message)
    TextView tvCopyrightMessage;
    private String title = "About";


    private ViewOperation viewOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ButterKnife.bind(this);

        versionText.setText("Version 2.0.2.5");
        tvCopyrightMessage.setText(getResources().getString(R.string.copyright_about).replace("%yearRange%", AppUtils.getCopyrightYearRange(getResources().getString(R.string.copyright_starting_year))));

        setSupportActionBar(mToolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(title);

        // onCreate always runs before onStart registers with EventBus, so viewOperation exists
        // before any event handler can use it.
        viewOperation = new ViewOperation(this);
    }

    @OnClick(R.id.send_feedback)
    public void sendFeedback() {
        // Builds a mail_to URI with the subject Feedback and an empty body, then lets the user
        // choose which app opens it.
        Uri uri = Uri.parse(getResources().getString(R.string.mail_to) + "?subject=" + "Feedback" + "&body=" + "");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button; any other item is also reported
            // as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //For signalR response
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract msg) {
        viewOperation.processSignalRDataForView(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        viewOperation.generalEvent(event);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events arrive only while the screen
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregister
        EventBus.getDefault().unregister(this);
    }

    public void openTermsOfUse(View v) {
        Intent intent = new Intent(this.getApplicationContext(), WebActivity.class);
        String url = getResources().getString(R.string.terms_of_use);
        String title = "Terms Of Use";
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Passes the page title and address under the keys title and url; CLEAR_TOP with
        // SINGLE_TOP reuses a WebActivity already on the stack instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        startActivity(intent);
    }

    public void openPrivacyPolicy(View v) {
        Intent intent = new Intent(this.getApplicationContext(), WebActivity.class);
        String url = getResources().getString(R.string.privacy_policy_url);
        String title = "Privacy Policy";
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the application as not in the foreground; onResume sets it back, so the flag
        // follows the visible screen.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
    }

}
