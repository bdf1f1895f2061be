/*
 * Shows the signed-in operator's profile: picture, name, username and a radio group for the XMPP
 * status. Each onResume reloads the user info from the application's storage manager and fills the
 * views through initApp. Picking a status radio opens ChangeStatusInfoActivity with the status
 * value and an HTML confirmation text. Changing the picture runs a permission check, then the
 * system image chooser, a size check and presenter.uploadProfile. IProfileView's methods at the
 * end show progress, messages and the new image. Between onStart and onStop the activity is
 * registered on EventBus, and events are passed to a ViewOperation that is rebuilt on each start.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minomex.www.carchat.CoreP.Profile.IProfileView;
import com.minomex.www.carchat.CoreP.Profile.ProfilePresenter;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.Operator.CWUserInfo;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Utils.FileUtils;
import com.chatlead.servicespro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ProfileActivity extends AppCompatActivity implements IProfileView {
    /**
     * Both stay null until the first onResume, so initApp and restoreLastStatus can only run after
     * it.
     */
    private UserInfo userInfo;
    private CWUserInfo cwUserInfo;
    private ProfilePresenter presenter;

    @BindView(R.id.operator_image_profile)
    CircleImageView circleImageView;
    @BindView(R.id.upload_pic)
    TextView uploadPic;
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.operator_full_name)
    TextView operatorFullName;
    @BindView(R.id.operator_id)
    TextView operatorID;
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
     * Request code that onActivityResult matches to find results from the image chooser.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt in every onStart and unregistered in every onStop, so it is only used while EventBus
     * delivery is active.
     */
    private ViewOperation viewOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Has to come before setSupportActionBar, because mToolbar stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_profile));

        // Made once for each activity instance, unlike viewOperation, which is rebuilt on each
        // start.
        presenter = new ProfilePresenter(this, this);
    }

    private void restoreLastStatus() {
        // The listener is taken off so the setChecked calls below don't trigger rbChangeListener.
        // Without this, every resume would open ChangeStatusInfoActivity for the status the
        // operator already has.
        radioGroup.setOnCheckedChangeListener(null);
        int status = cwUserInfo.XmppStatus.getValue();
        // Compares the stored value with the four status values; if none match, the group keeps
        // whichever button was checked before.
        if (status == _XmppSatus.Online.getValue())
            rbOnline.setChecked(true);
        else if (status == _XmppSatus.Busy.getValue())
            rbBusy.setChecked(true);
        else if (status == _XmppSatus.Offline.getValue())
            rbOffline.setChecked(true);
        else if (status == _XmppSatus.ServerOffline.getValue())
            rbServerOffline.setChecked(true);

        radioGroup.setOnCheckedChangeListener(rbChangeListener);
    }

    private void initApp() {
        String name = cwUserInfo.Name.toString();
        String imageUrl = cwUserInfo.ImageURL;
        String username = cwUserInfo.Username;
        // Both caches are skipped, so the picture is fetched from imageUrl on every resume and
        // never comes from Glide's memory or disk cache.
        Glide.with(this)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .into(circleImageView);
        operatorFullName.setText(name);
        operatorID.setText(username);
        // Runs last, once cwUserInfo has been read, because it needs XmppStatus.
        restoreLastStatus();
    }

    @OnClick(R.id.upload_pic)
    public void onUploadClick(View view) {
        // A tap only leads to the chooser after the permission check; no picking happens without
        // both permissions.
        requestStoragePermissions();
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * EasyPermissions calls this method again once request 123 is granted, so the chooser opens
     * without a second tap. The code passed to requestPermissions below has to match 123.
     */
    @AfterPermissionGranted(123)
    private void requestStoragePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms))
            showFileChooser();
        else
            EasyPermissions.requestPermissions(this, "Please allow to read storage", 123, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handed to EasyPermissions, because that is how the @AfterPermissionGranted
        // method above gets called again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, a missing Intent or a missing Uri is ignored without any message.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            // The size is taken from the File that FileUtils resolves from the Uri, but the upload
            // below is given the Uri itself.
            File file = FileUtils.getFile(this, filePath);
            long fileSizeInBytes = file.length();
            // Integer division rounds down, so a file passes while its size is under 4097 KB. For
            // example, 4,195,327 bytes gives 4096 and is uploaded, while 4,195,328 bytes gives
            // 4097 and is refused.
            long fileSizeInKB = fileSizeInBytes / 1024;
            if (fileSizeInKB > 4096) {
                showMessage("File size should be less than 4MB");
                return;
            }
            presenter.uploadProfile(filePath);
        }
    }

    /**
     * Only attached by restoreLastStatus, after the checked button matches the stored status, so
     * it only reacts to the user's own taps.
     */
    private RadioGroup.OnCheckedChangeListener rbChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The branch is chosen by the button's visible label, so these strings have to match
            // the layout text exactly. Checking the ServerOffline button matches none of them and
            // starts nothing.
            RadioButton radioButton = findViewById(checkedId);
            if (radioButton.getText().equals("Online")) {
                Intent i = new Intent(getApplicationContext(), ChangeStatusInfoActivity.class);
                // If ChangeStatusInfoActivity is already in the task, CLEAR_TOP removes the
                // activities above it instead of stacking a second copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The receiving screen reads cStatus as the int status value and infoText as HTML.
                i.putExtra("cStatus", _XmppSatus.Online.getValue());
                i.putExtra("infoText", "<font color='#27D34D'>You have about to change your status to Online. You will receive new chat requests and visit notifications. Please confirm.</font>");
                startActivity(i);
            } else if (radioButton.getText().equals("Busy")) {
                Intent i = new Intent(getApplicationContext(), ChangeStatusInfoActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("cStatus", _XmppSatus.Busy.getValue());
                i.putExtra("infoText", "<font color='#FF9D2F'>You have about to change your status to Busy. You will not receive new chat requests. You can continue existing chats and receive visit notifications.  Please confirm.</font>");
                startActivity(i);
            } else if (radioButton.getText().equals("Offline")) {
                Intent i = new Intent(getApplicationContext(), ChangeStatusInfoActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("cStatus", _XmppSatus.Offline.getValue());
                i.putExtra("infoText", "<font color='#939393'>You have about to change your status to Offline. This will end all live chats. You will not receive new chat requests or visit notifications.  Please confirm.</font>");
                startActivity(i);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts the same as the back key. The method returns true for every
        // item, so all items count as handled.
        switch (item.getItemId()) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract data) {
        // Delivered on the main thread, so viewOperation can update views directly.
        viewOperation.processSignalRDataForView(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        viewOperation.generalEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built before registering, so an event delivered right after register never finds
        // viewOperation null.
        viewOperation = new ViewOperation(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // viewOperation is unregistered before EventBus delivery stops, and it is rebuilt on the
        // next onStart.
        viewOperation.unregister();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lowered here and raised again in onResume, so the shared flag is true only while this
        // screen is resumed.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);

        // Reloaded on every resume, so after returning from ChangeStatusInfoActivity the radio
        // group shows the status as it is now stored.
        userInfo = CWApplication.getInstance().getStorageManager().getUserInfo();
        cwUserInfo = userInfo.UserInfo;
        initApp();
    }

    @Override
    public void showProfilePicUploadingProgress(String status) {
        // The dialog is made on first use and reused afterwards. If it is already showing, only
        // its message changes, so repeated progress updates never stack dialogs.
        if(null == progressDialog){
            progressDialog = new ProgressDialog(this);
        }
        if(progressDialog.isShowing()){
            progressDialog.setMessage(status);
        }else {
            progressDialog.setMessage(status);
            // Not cancellable, so the user can't dismiss it while the upload runs; only
            // hideProgress closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Does nothing if no progress was ever shown, because the dialog is only made on first
        // use.
        if(null != progressDialog)
            progressDialog.dismiss();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshImage(String url) {
        // Like initApp, this load skips both caches; it shows a placeholder while loading.
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.ico_image_placeholder)
                        .dontAnimate()
                        .dontTransform())
                .into(circleImageView);
    }
}
