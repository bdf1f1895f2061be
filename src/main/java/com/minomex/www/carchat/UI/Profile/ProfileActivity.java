/*
 * Shows the signed-in operator's profile screen and drives a ProfilePresenter for avatar upload
 * and status change. The screen lists name, username, avatar and a radio group of presence
 * statuses. onResume reloads user info from CWApplication and redraws the screen. Picking a status
 * opens a confirmation bottom sheet whose confirm button calls the presenter, and dismissing the
 * sheet calls onResume again, so the radio group returns to the stored status. An avatar pick goes
 * through a permission check, a system chooser and a 4096 KB size gate, then to the presenter
 * upload. Between onStart and onStop the activity is registered on the default EventBus and
 * forwards events to a ViewOperation.
 */
package com.minomex.www.carchat.UI.Profile;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minomex.www.carchat.CoreP.UserRights.RightsManager;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.FileUtils;
import com.chatlead.servicespro.R;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the view side of the profile contract: the presenter calls back into it for progress,
 * toasts, avatar refresh and sheet dismissal.
 */
public class ProfileActivity extends AppCompatActivity implements ProfileContract$IProfileView {

    /**
     * Fields annotated with BindView are filled by ButterKnife.bind in onCreate and are null
     * before that call.
     */
    @BindView(R.id.toolbar_layout) Toolbar mToolbar;

    @BindView(R.id.operator_image_profile)
    CircleImageView circleImageView;

    @BindView(R.id.profile_bottom_sheet)
    BottomSheetLayout bottomSheetLayout;

    @BindView(R.id.operator_full_name)
    TextView operatorFullName;

    @BindView(R.id.operator_id)
    TextView operatorID;

    @BindView(R.id.user_online_status_set_area)
    LinearLayout onlineStatusLayout;

    @BindView(R.id.radio_xmpp_status)
    RadioGroup radioGroup;

    @BindView(R.id.radio_online)
    RadioButton rbOnline;

    @BindView(R.id.radio_busy)
    RadioButton rbBusy;

    @BindView(R.id.radio_offline)
    RadioButton rbOffline;

    @BindView(R.id.radio_server_offline)
    RadioButton rbServerOffline;

    /**
     * Created lazily on the first showLoadingProgress and reused for every later progress message.
     */
    private ProgressDialog progressDialog;

    private ProfilePresenter presenter;

    /**
     * Recreated in each onStart and released in onStop. It is null until the first onStart, so the
     * EventBus handlers depend on registration happening after it is assigned.
     */
    private ViewOperation viewOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Must run after setContentView so the bound views exist; the toolbar and the status area
        // are used right after.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_profile));

        // Storage managers come from the factory keyed by type and are cast to the concrete
        // classes the presenter's constructor takes.
        ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        UserStorage userStorage = (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);

        presenter = new ProfilePresenter(this, this, userStorage, chatStorageHelper);

        // Any dismissal, by confirm or by swipe, reruns onResume. That reloads the stored user
        // info and rechecks the matching radio button, so a cancelled choice is undone and a
        // confirmed one shows the newly stored status.
        bottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                onResume();
            }
        });

        // Agents get no way to change presence here, because the whole status area is hidden for
        // them.
        if(RightsManager.getInstance().isAgent()){
            onlineStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fires on each checked change the user makes. restoreLastStatus detaches it while it sets the
     * group from code.
     */
    private final RadioGroup.OnCheckedChangeListener rbChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup rg, int checkedId) {

            // This will get the radiobutton that has changed in its check state
            final String title = ((RadioButton) findViewById(checkedId)).getText().toString();

            // Matching is on the visible button text, so the labels must be exactly these strings;
            // any other text, such as the server-offline button's, opens no sheet. The same text
            // later goes to _XmppSatus.valueOf, so it must also equal an enum constant name.
            switch(title){

                case "Online":
                    bottomSheetLayout.showWithSheetView(getBottomView(title, "<font color='#27D34D'>You have about to change your status to Online. You will receive new chat requests and visit notifications. Please confirm.</font>"));
                    break;

                case "Busy":
                    bottomSheetLayout.showWithSheetView(getBottomView(title, "<font color='#FF9D2F'>You have about to change your status to Busy. You will not receive new chat requests. You can continue existing chats and receive visit notifications.  Please confirm.</font>"));
                    break;

                case "Offline":
                    bottomSheetLayout.showWithSheetView(getBottomView(title, "<font color='#939393'>You have about to change your status to Offline. This will end all live chats. You will not receive new chat requests or visit notifications.  Please confirm.</font>"));
                    break;

            }

        }
    };

    /**
     * Inflates the confirmation sheet with the status name as title and the HTML-formatted warning
     * as body. The title is captured so the confirm click can map it back to a status.
     */
    private View getBottomView(final String title, String info){
        final View view = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.bottomsheet_change_status, bottomSheetLayout, false);

        final TextView bsTitle = view.findViewById(R.id.bs_txt_title);
        TextView bsInfo = view.findViewById(R.id.bs_txt_info);
        TextView bsConfirmClose = view.findViewById(R.id.bs_txt_confirm);

        bsTitle.setText(title);
        bsInfo.setText(Html.fromHtml(info));

        bsConfirmClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valueOf throws IllegalArgumentException when the title equals no constant name
                // of _XmppSatus.
                _XmppSatus status = _XmppSatus.valueOf(title);
                // The numeric value is sent. The presenter dismisses the sheet when the call
                // finishes, which in turn reruns onResume.
                presenter.changeOperatorStatus(status.getValue());
            }
        });

        return view;
    }

    /**
     * Reflects the stored status in the radio group without starting the confirmation flow.
     */
    private void restoreLastStatus(UserInfo userInfo){
        // The listener is removed first because setChecked fires onCheckedChanged, which would
        // otherwise open a sheet on every resume.
        radioGroup.setOnCheckedChangeListener(null);
        int status = userInfo.UserInfo.XmppStatus.getValue();

        // A status equal to none of the four values leaves the previous check in place.
        if(status == _XmppSatus.Online.getValue()){
            rbOnline.setChecked(true);
        } else if(status == _XmppSatus.Busy.getValue()){
            rbBusy.setChecked(true);
        } else if(status == _XmppSatus.Offline.getValue()){
            rbOffline.setChecked(true);
        } else if(status == _XmppSatus.ServerOffline.getValue()){
            rbServerOffline.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(rbChangeListener);
    }

    /**
     * Fills the header from the cached user info; a null user info leaves the views untouched.
     */
    private void initApp(UserInfo userInfo){
        if(userInfo!=null) {

            String username = userInfo.UserInfo.Name.toString();
            String url = userInfo.UserInfo.ImageURL;
            String userCarChat24ID = userInfo.UserInfo.Username;

            // Disk and memory caches are both skipped, so an avatar replaced under the same URL is
            // fetched fresh.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.img_operator_gen_colored)
                    .skipMemoryCache(true);

            Glide.with(this).load(url).apply(requestOptions).into(circleImageView);

            operatorFullName.setText(username);
            operatorID.setText(userCarChat24ID);

            restoreLastStatus(userInfo);

        }
    }

    /**
     * Entry point for the upload button, wired by the generated binding; it goes through the
     * permission check before any chooser opens.
     */
    @OnClick(R.id.upload_pic)
    public void onUploadClick(View view) {

        requestStoragePermissions();

    }

    /**
     * Request code 1 ties this chooser to the branch in onActivityResult.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * EasyPermissions calls this method again once all permissions for request code 123 are
     * granted, so accepting the prompt leads straight to the chooser.
     */
    @AfterPermissionGranted(123)
    private void requestStoragePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permissions, do the thing!
            showFileChooser();
        } else {
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, "Please allow to read storage", 123, perms);
        }
    }

    /**
     * Results must be forwarded to EasyPermissions so it can rerun the AfterPermissionGranted
     * method for code 123.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }

            // Get the URI of the selected file
            final Uri uri = data.getData();

            // FileUtils resolves the content URI to a File. A null result means no local file, and
            // no upload is attempted.
            File file = FileUtils.getFile(this, uri);
            if (file != null) {
                // Integer division truncates: 4,194,815 bytes is 4096 KB and passes, while
                // 4,195,328 bytes is 4097 KB and is rejected.
                long kbSize = file.length() / 1024;
                if (kbSize > 4096) {
                    showMessage("File size should be less than 4MB");
                    return;
                }

                // The presenter resolves the same URI again to build the multipart part.
                presenter.uploadProfile(uri);
            } else {
                showMessage("The file chosen is not a local file");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow acts, yet every item is reported as handled by returning true.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Delivered on the main thread, only while the activity is registered between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract messageContract) {
        viewOperation.processSignalRDataForView(messageContract);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        viewOperation.generalEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The ViewOperation is built before registering, so no event can arrive while the field is
        // null.
        viewOperation = new ViewOperation(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Released before unregistering; no event is delivered after unregister, so the handlers
        // stop using it.
        viewOperation.unregister();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume toggle the app-wide foreground flag.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CWApplication.getInstance().setApplicationForeground(true);

        // The user info is reread on each resume, including the direct calls from the
        // sheet-dismiss listener.
        UserInfo userInfo = CWApplication.getInstance().getUserInfo();
        initApp(userInfo);
    }

    @Override
    public void showLoadingProgress(String message) {
        // One dialog is reused. If it is already visible only its text changes, so the presenter's
        // successive steps update one dialog rather than stacking new ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog has been created yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the new avatar with no caches, animation or transformation, so the uploaded image
     * replaces the old one directly.
     */
    @Override
    public void refreshImage(final String url) {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.img_operator_gen_colored)
                .dontAnimate()
                .dontTransform()
                .skipMemoryCache(true);

        Glide.with(this).load(url).apply(requestOptions).into(circleImageView);
    }

    /**
     * The presenter calls this at the end of each status change, on success or failure, and the
     * dismiss listener then runs onResume.
     */
    @Override
    public void dismissSheet() {
        bottomSheetLayout.dismissSheet();
    }
}
