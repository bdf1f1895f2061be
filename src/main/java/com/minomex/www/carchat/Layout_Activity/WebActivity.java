/*
 * Shows one web page in a WebView under a toolbar titled by the caller. Title and URL are read
 * once in onCreate, from intent extras on a fresh start or from saved state on a restore, before
 * the toolbar title is set and the page is loaded. The progress bar is handed to WebviewClient,
 * and while started the activity forwards event bus messages to a ViewOperation.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Utils.WebviewClient;
import com.chatlead.servicespro.R;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Both stay empty when the activity starts without extras, and then an empty URL is loaded.
     */
    private String url = "";
    private String title = "";

    private ViewOperation viewOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        viewOperation = new ViewOperation(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_layout);
        webView = (WebView) findViewById(R.id.web_view_activity);
        progressBar = (ProgressBar) findViewById(R.id.web_view_progress);


        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Must run before setTitle and loadUrl, which read the fields it fills.
        init(savedInstanceState);

        actionBar.setTitle(title);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebviewClient(progressBar));
        webView.getSettings().setLoadsImagesAutomatically(true);

        // setMixedContentMode exists only from API 21, hence the version check; older versions
        // keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(url);

    }

    private void init(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                this.title = "";
                this.url = "";
            } else {
                this.title = extras.getString("title");
                this.url = extras.getString("url");
            }
        } else {
            // On a restore, a missing entry keeps the current value instead of clearing it.
            Serializable mTitle = savedInstanceState.getSerializable("title");
            if (mTitle != null) this.title = (String) mTitle;

            Serializable mUrl = savedInstanceState.getSerializable("url");
            if (mUrl != null) this.url = (String) mUrl;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only home acts, by going back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both subscribers run on the main thread and hand the event unchanged to viewOperation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract messageContract) {
        viewOperation.processSignalRDataForView(messageContract);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String tag) {
        viewOperation.generalEvent(tag);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed only while started, so events posted while this screen is stopped are not
        // delivered to it.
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
        // Clears the application-wide foreground flag on pause and sets it again on resume.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("title", title);
        outState.putSerializable("url", url);
    }
}
