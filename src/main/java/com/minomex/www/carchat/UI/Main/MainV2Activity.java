/*
 * Runs the app's main screen: a navigation drawer, a toolbar, and a pager with a Chats tab and a
 * Visits tab, plus the operator's name, picture and status in the drawer header. onCreate binds
 * the views, builds the pager and header, creates a MainPresenter, and asks it to load operator
 * data, other data and the operator messages newer than the stored last-updated time. The
 * presenter answers through the IMainView methods to fill the header, show or hide a loader, show
 * toasts, or open the login screen. Fragments register their chat and visit views through this
 * activity, which passes them on to the presenter. EventBus and the network service are registered
 * in onStart and released in onStop. Each bus event goes to the ViewOperation created in onResume,
 * and then the presenter is told to refresh.
 */
package com.minomex.www.carchat.UI.Main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minomex.www.carchat.Adapters.ViewPagerAdapter;
import com.minomex.www.carchat.CoreP.UserRights.RightsManager;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.SettingsUtil;
import com.minomex.www.carchat.Fragment_Activity.ChatsFragment;
import com.minomex.www.carchat.Fragment_Activity.VisitsFragment;
import com.minomex.www.carchat.Layout_Activity.AboutActivity;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoginTasks;
import com.minomex.www.carchat.UI.Chat.ChatHistoryActivity;
import com.minomex.www.carchat.UI.ChatSearch.ChatSearchResultActivity;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;
import com.minomex.www.carchat.UI.Profile.ProfileActivity;
import com.minomex.www.carchat.UI.Settings.SettingsActivity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.Connectivity;
import com.chatlead.servicespro.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainV2Activity extends AppCompatActivity implements MainContract.IMainView,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by the first back press and cleared by a runnable posted for 2000 ms later, so a second
     * press only exits if it comes inside that window.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * ButterKnife.bind in onCreate fills these bound fields through MainV2Activity_ViewBinding,
     * which assigns them directly, so they must not be private.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;

    /**
     * These header views are looked up in staticViewInit from header view 0 and stay null until
     * then.
     */
    private CircleImageView operatorImage;
    private TextView operatorName;
    private TextView operatorStatus;

    private ActionBarDrawerToggle mToggle;
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Each showLoader call creates a new dialog and keeps only the latest one here, which is the
     * one hideLoader dismisses.
     */
    private ProgressDialog loader;

    private SharedPreferences sharedPreferences;

    private MainPresenter presenter;
    /**
     * A new instance is created in every onResume and unregistered in onPause.
     */
    private ViewOperation viewOperation;
    /**
     * Built once in onCreate, shown from onResume while push notifications are off, and dismissed
     * in onDestroy.
     */
    AlertDialog notificationAlerter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);

        Logger.addLogAdapter(new AndroidLogAdapter());

        // Binding must come before staticViewInit, which uses the bound drawer, toolbar, pager and
        // navigation views.
        ButterKnife.bind(this);

        // The same preferences file is handed to the presenter and read here for
        // last_updated_time.
        sharedPreferences = getSharedPreferences("chatlead_shared_preferences", MODE_PRIVATE);

        // The header views must exist before the load calls below, so that presenter callbacks
        // such as setOperatorName can find them.
        staticViewInit();

        presenter = new MainPresenter(this, sharedPreferences, CWApplication.getInstance().getStorageManager(),
                new LoginTasks());

        Bundle bundle = getIntent().getExtras();
        // The isChatMode extra selects page 0, the Chats tab. Missing extras or a false value
        // leave the pager on its current page.
        if( bundle != null &&  bundle.getBoolean("isChatMode")) {
            mViewPager.setCurrentItem(0);
        }

        loadOperatorsData();
        loadOthersData();
        loadOperatorMessages();

        // The dialog is only created here; onResume decides whether to show it.
        notificationAlerterSetup();

    }

    private void notificationAlerterSetup() {
        //Setting up the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention");
        builder.setMessage("Your mobile notification is disabled for this app. " +
                "Please enable it from your mobile settings to get notifications while the app is in background.");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                // Both the older app_package/app_uid extras and the
                // android.provider.extra.APP_PACKAGE key are set, so the app's notification
                // settings page can be found across platform versions.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        notificationAlerter = builder.create();
    }

    private void showNotificationErrorDialog() {

        // onResume can run many times, so this check stops a second show while the dialog is
        // already up.
        if (notificationAlerter != null && !notificationAlerter.isShowing()) {
            notificationAlerter.show();
        }
    }

    private long getLastUpdatedTime() {
        // Defaults to 0 when nothing is stored, so the first load asks for messages newer than
        // time 0.
        long lastUpdatedTime = sharedPreferences.getLong("last_updated_time",0L);
        return lastUpdatedTime;
    }

    private void loadOperatorMessages() {
        long lastUpdatedTime = getLastUpdatedTime();
        presenter.loadOperatorMessages(lastUpdatedTime);
    }

    private void loadOperatorsData() {
        presenter.loadOperatorsData();
    }

    public void loadOthersData() {
        presenter.loadOthersData();
    }

    private void staticViewInit() {

        // The toggle links the drawer to the action bar; syncState sets the icon to match the
        // drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        setSupportActionBar(mToolbar);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        mToggle.setDrawerSlideAnimationEnabled(true);

        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_title);

        // The order of addFragments fixes the page indices, Chats at 0 and Visits at 1, which the
        // setCurrentItem calls in onCreate and the drawer handler rely on.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragments(new ChatsFragment(), "Chats");
        viewPagerAdapter.addFragments(new VisitsFragment(), "Visits");

        mViewPager.setAdapter(viewPagerAdapter);

        // The tab labels come from the titles passed to the adapter.
        mTabLayout.setupWithViewPager(mViewPager);

        View headerView = mNavigationView.getHeaderView(0);
        operatorName = headerView.findViewById(R.id.operator_name);
        operatorImage = headerView.findViewById(R.id.operator_image);
        operatorStatus = headerView.findViewById(R.id.operator_status);
        // Agents have the status line hidden, so setOperatorStatus still updates it but nothing
        // shows.
        if(RightsManager.getInstance().isAgent())
            operatorStatus.setVisibility(View.GONE);
        mNavigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // All checks are cleared first; only the Chats and Visits entries check themselves again,
        // so any other choice leaves nothing checked.
        clearDrawerCheckItems();

        switch (item.getItemId()) {
            case R.id.nav_about:
                Intent intent = new Intent(MainV2Activity.this, AboutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_chat_history:
                Intent chatsIntent = new Intent(MainV2Activity.this, ChatHistoryActivity.class);
                chatsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(chatsIntent);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_chats:
                mViewPager.setCurrentItem(0);
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_logout:
                // Logout needs a connection; without one the method returns at once and the drawer
                // stays open.
                if (!Connectivity.isConnected(MainV2Activity.this)) {
                    showToastMessage("Please check your internet connection.");
                    return false;
                }
                initLogoutView();
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_settings:
                Intent intent1 = new Intent(MainV2Activity.this, SettingsActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.nav_visits:
                mViewPager.setCurrentItem(1);
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                break;
        }
        // Returning false stops NavigationView from marking the item itself; checked state is
        // handled by hand above.
        return false;
    }

    private void initLogoutView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("You will be Logged Out.\nDo you want to continue?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // The dialog is dismissed first, and then the presenter carries out the logout.
                MainV2Activity.this.presenter.logout();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show(); //showing the dialog
    }

    private void gotoLoginScreen() {

        // Marks the user as first-time before opening the login screen.
        CWApplication.getInstance().setFirstTimeUser(true);

        Intent intent = new Intent(this, LoginV2Activity.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so pressing back on the login screen
        // cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void clearDrawerCheckItems() {
        // Only top-level menu items are visited.
        int size = mNavigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            mNavigationView.getMenu().getItem(i).setChecked(false);
        }

    }

    public void showLoader(String msg) {

        loader = new ProgressDialog(this);
        loader.setMessage(msg);
        loader.show();

    }

    public void hideLoader() {
        if (loader != null) {
            loader.dismiss();
        }

    }


    /**
     * Fragments reach the presenter through these register and unregister methods, because they
     * hold the activity rather than the presenter.
     */
    public void registerChatView(IChatView iChatView) {
        presenter.registerChatView(iChatView);
    }

    public void unregisterChatView() {
        presenter.unregisterChatView();

    }

    public void unregisterVisitView() {
        presenter.unregisterVisitView();

    }

    public void registerVisitView(IVisitView iVisitView) {
        presenter.registerVisitView(iVisitView);
    }

    @Override
    public void setOperatorProfile(String url) {
        // Disk and memory caching are both off, so a new picture at the same URL is fetched again;
        // the placeholder shows while it loads.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.img_operator_gen_colored)
                .skipMemoryCache(true);

        Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .into(operatorImage);
    }

    @Override
    public void setOperatorName(String name) {
        operatorName.setText(name);
    }

    @Override
    public void setOperatorStatus(String status) {
        // The status text is compared with each enum description. An unknown status keeps the
        // previous color, but its text is still shown below.
        if (_XmppSatus.Online.getDescription().equals(status)) {
            operatorStatus.setTextColor(Color.GREEN);
        } else if (_XmppSatus.Offline.getDescription().equals(status)) {
            operatorStatus.setTextColor(Color.DKGRAY);
        } else if (_XmppSatus.Busy.getDescription().equals(status)) {
            operatorStatus.setTextColor(Color.parseColor("#FF9D2F"));
        } else if (_XmppSatus.ServerOffline.getDescription().equals(status)) {
            operatorStatus.setTextColor(Color.DKGRAY);
        }

        operatorStatus.setText(status);
    }

    @Override
    public void showLoadingMessage(String message) {
        showLoader(message);
    }

    @Override
    public void hideLoadingDialog() {
        hideLoader();
    }

    @Override
    public void showToastMessage(String message) {
        AppUtils.showToastShort(message, this);
    }

    @Override
    public void launchLoginScreen() {
        gotoLoginScreen();
    }

    /**
     * The method is public and takes a View, which is the signature of a click handler.
     */
    public void visitProfileScreen(View v) {
        Intent intent = new Intent(MainV2Activity.this, ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        mDrawerLayout.closeDrawers();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so bus events only arrive while the activity
        // is started.
        EventBus.getDefault().register(this);
        AppUtils.registerNetworkService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewOperation = new ViewOperation(this);
        CWApplication.getInstance().setApplicationForeground(true);
        // Every resume sets up the view again and refreshes it through the presenter.
        presenter.initView();
        presenter.refresh();
        AppUtils.clearNotification(this);

        // This is checked on every resume, so the dialog keeps appearing until notifications are
        // enabled.
        if (!SettingsUtil.isPushNotificationIsEnabled(this)) {
            showNotificationErrorDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CWApplication.getInstance().setApplicationForeground(false);
        viewOperation.unregister();
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
        AppUtils.unregisterNetworkService(this);
        Crouton.clearCroutonsForActivity(this);

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (notificationAlerter != null && notificationAlerter.isShowing()) {
            notificationAlerter.dismiss();
        }
        super.onDestroy();
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            // Same connectivity check as the drawer logout entry.
            case R.id.menu_logout:
                if (!Connectivity.isConnected(MainV2Activity.this)) {
                    showToastMessage("Please check your internet connection.");
                    return false;
                }
                initLogoutView();
                break;

            case R.id.menu_search:
                Intent intent = new Intent(MainV2Activity.this, ChatSearchResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }

        // Every item, whether handled above or not, is then offered to the drawer toggle (the home
        // button) and to the superclass; true is returned if either one consumes it.
        if (mToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item))
            return true;

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // After a second press the code returns, so it does not re-arm the flag or show the toast
        // again.
        if (doubleBackToExitPressedOnce) {
            exitApp();
            super.onBackPressed();
            finish();
            return;
        }

        doubleBackToExitPressedOnce = true;
        showToastMessage("Please click BACK again to exit");

        // Second press has to come within two seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    private void exitApp() {
        CWApplication.getInstance().setApplicationForeground(false);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract message) {
        viewOperation.processSignalRDataForView(message);

        String type = message.getType();

        if ("OPERATOR_PRESENCE_CHANGED".equals(type)) {

        }

        // The presenter refreshes after every bus message, whatever its type.
        presenter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {

        // Plain string events go to ViewOperation.generalEvent, followed by the same refresh.
        viewOperation.generalEvent(message);

        presenter.refresh();
    }
}
