/*
 * Robolectric tests that log an operator in and drive the profile, settings, online-schedule and
 * about screens through their views, then check toasts, user storage, custom settings and which
 * screen opens next. Each test starts from Backend.fresh(), and most log in through
 * LoginJobTest.logIn. The small helpers read a view's text or checked state, open the profile or
 * schedule screen, set a time through the platform time picker and press apply. Schedule tests
 * save, close and reopen the form, so every value they check has been sent and loaded again.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.chatlead.servicespro.R;
import com.google.android.material.navigation.NavigationView;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Layout_Activity.AboutActivity;
import com.minomex.www.carchat.Layout_Activity.OnlineOfflineStrategyActivity;
import com.minomex.www.carchat.Layout_Activity.WebActivity;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.UI.Profile.ProfileActivity;
import com.minomex.www.carchat.UI.Settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    /**
     * JUnit runs this after every test, whether it passed or failed, so AppHost.dropEventBus is
     * always called before the next test begins.
     */
    @After
    public void dropEventBus() throws Exception {
        AppHost.dropEventBus();
    }


    /**
     * True once the latest toast text equals the given text. The check goes to AppHost.waitFor
     * with a limit of 5, so a toast shown later by background work still matches.
     */
    static boolean toastSays(String text) throws InterruptedException {
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5);
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass (buttons qualify); an id
     * absent from the screen gives a NullPointerException on getText.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The id must name a CompoundButton, such as the radio buttons, checkboxes and switches these
     * tests read.
     */
    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /**
     * The application-wide storage manager; tests read custom settings and operator data from it
     * after the app has written them.
     */
    private static StorageManager storage() {
        return CWApplication.getInstance().getStorageManager();
    }

    /**
     * Taps the navigation header of the freshly logged-in main screen and returns what
     * AppHost.settle yields; the first test asserts that this is ProfileActivity.
     */
    private static Activity openProfile() throws Exception {
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        main.findViewById(R.id.nav_header_layout).performClick();
        return AppHost.settle(main);
    }

    /** Opens the schedule screen as the settings screen does and waits for its load to end. */
    private static Activity openSchedule() throws Exception {
        // setup() runs create, start and resume, so the screen's load begins as soon as it is
        // built.
        Activity form = Robolectric.buildActivity(OnlineOfflineStrategyActivity.class).setup().get();
        // Relies on the load showing a dialog: getLatestDialog() must not be null here, and the
        // form is returned only after that dialog stops showing.
        assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5));
        return form;
    }

    private static void pickTime(Activity form, int button, int hour, int minute) {
        form.findViewById(button).performClick();
        // Idling lets the click's dialog appear before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button hands the picked hour and minute to the screen, so 17 and 30
        // reappear as 17:30 after a reload.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the screen apply the time before the caller reads or clicks anything
        // else.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void apply(Activity form) {
        // Clears earlier toasts so toastSays matches only a toast from this apply, not one left
        // from a previous save with the same text.
        ShadowToast.reset();
        form.findViewById(R.id.btn_apply_schedule).performClick();
    }

    @Test
    public void theProfileShowsTheOperatorAndAChosenPhotoIsUploadedStoredAndShown() throws Exception {
        Backend.fresh();
        Activity profile = openProfile();
        assertEquals(ProfileActivity.class, profile.getClass());
        assertEquals("Alice Moreno", text(profile, R.id.operator_full_name));
        assertEquals("alice", text(profile, R.id.operator_id));

        // Camera and read-storage permissions are granted before the click, so the upload path can
        // go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.upload_pic).performClick();
        // The click starts an activity for result; its intent is needed to route the result back
        // to the profile screen.
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        File photo = new File(profile.getCacheDir(), "me.jpg");
        // Eight bytes framed by the JPEG start (FF D8) and end (FF D9) markers; the same array is
        // later compared with what the stored URL serves.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        // Delivers RESULT_OK with the file's Uri, as a chooser would; the checks below expect the
        // upload to finish from this result alone.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(toastSays("Profile picture changed"));
        String url = new UserStorage().getUserInfo().UserInfo.ImageURL;
        // The url is the failure message, so a mismatch shows what was stored; the expected name
        // is the operator id with a .jpeg suffix.
        assertTrue(url, url.endsWith("/files/alice.jpeg"));
        // Reads the stored URL and expects exactly the bytes written above, so the content must
        // come back unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void aConfirmedStatusIsSentStoredPushedAndShownOnTheMainScreen() throws Exception {
        Backend.fresh();
        Activity profile = openProfile();
        // Clicking a status radio opens a sheet titled with that status; nothing is stored until
        // bs_txt_confirm is clicked.
        profile.findViewById(R.id.radio_busy).performClick();
        assertEquals("Busy", text(profile, R.id.bs_txt_title));
        profile.findViewById(R.id.bs_txt_confirm).performClick();

        assertTrue(toastSays("You are Busy"));
        assertEquals(_XmppSatus.Busy, new UserStorage().getUserInfo().UserInfo.XmppStatus);
        assertTrue(checked(profile, R.id.radio_busy));
        // the stand-in pushes the new presence to every operator of the subscriber
        assertTrue(AppHost.waitFor(() -> {
            // getOperatorData can return null until the presence update arrives, so the check
            // guards against it.
            OperatorData alice = storage().getOperatorData("alice");
            return alice != null && alice.onlineStatus == _XmppSatus.Busy;
        }, 5));
        // A newly built main screen must also show Busy, so the status is not held only by the
        // profile screen.
        Activity main = Robolectric.buildActivity(MainV2Activity.class).setup().get();
        assertEquals("Busy", text(main, R.id.operator_status));
    }

    @Test
    public void anUnconfirmedChoiceIsUndoneAndTheServerOfflineChoiceSendsNothing() throws Exception {
        Backend.fresh();
        Activity profile = openProfile();
        assertTrue(checked(profile, R.id.radio_online));

        // a choice whose sheet is closed without confirming goes back to the stored status
        profile.findViewById(R.id.radio_busy).performClick();
        ViewGroup sheetLayout = profile.findViewById(R.id.profile_bottom_sheet);
        // Takes the sheet's second-to-last child as the control that closes it without confirming,
        // so this step depends on the sheet's child order.
        sheetLayout.getChildAt(sheetLayout.getChildCount() - 2).performClick();
        assertTrue(checked(profile, R.id.radio_online));
        // Both the checked radio and the stored status fall back to Online.
        assertEquals(_XmppSatus.Online, new UserStorage().getUserInfo().UserInfo.XmppStatus);

        // the server-offline choice opens no sheet and sends nothing
        profile.findViewById(R.id.radio_server_offline).performClick();
        // Looking up the sheet title on the profile gives null, so no sheet view was added for
        // this choice.
        assertNull(profile.findViewById(R.id.bs_txt_title));
        assertEquals(_XmppSatus.Online, new UserStorage().getUserInfo().UserInfo.XmppStatus);
    }

    @Test
    public void settingsLoadTheScheduleStateKeepTheirTogglesAndOpenTheSchedule() throws Exception {
        Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Activity settings = AppHost.settle(main);
        assertEquals(SettingsActivity.class, settings.getClass());
        // With a fresh backend and no schedule, the screen label and the stored setting both read
        // Not set.
        assertEquals("Not set", text(settings, R.id.txt_online_schedule_data));
        assertEquals("Not set", storage().getCustomSettings().onlineSchedule);
        // Toggling the canned-message box writes scriptedResponse to storage at once, with no save
        // step.
        settings.findViewById(R.id.checkbox_canned_message).performClick();
        assertTrue(storage().getCustomSettings().scriptedResponse);

        // A second settings screen built from scratch must read the toggle back from storage.
        Activity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(checked(reopened, R.id.checkbox_canned_message));
        reopened.findViewById(R.id.rv_online_schedule).performClick();
        // The schedule row opens the schedule screen.
        assertEquals(OnlineOfflineStrategyActivity.class, AppHost.settle(reopened).getClass());
    }

    @Test
    public void anOnlineScheduleIsAddedEditedAndRemovedAndTheFormReloadsFromTheServer() throws Exception {
        Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        Activity form = openSchedule();
        // A fresh backend shows 00:00 on the weekday start button and the schedule switch off.
        assertEquals("00:00", text(form, R.id.btn_st_weekdays));
        assertFalse(checked(form, R.id.activate_online_schedule));

        form.findViewById(R.id.activate_online_schedule).performClick();
        pickTime(form, R.id.btn_st_weekdays, 9, 0);
        pickTime(form, R.id.btn_et_weekdays, 17, 30);
        assertTrue(checked(form, R.id.t_fri)); // times with no day chosen pick Monday to Friday
        // Tuesday is then unticked from the default Monday to Friday set; Sunday is unticked in
        // the same way below, so the reload expects Mon, Wed and Sat checked and Tue and Sun not.
        form.findViewById(R.id.t_tue).performClick();
        pickTime(form, R.id.btn_st_weekends, 10, 0);
        pickTime(form, R.id.btn_et_weekends, 14, 0);
        form.findViewById(R.id.t_sun).performClick();
        apply(form);
        assertTrue(toastSays("Your schedule is successfully saved"));
        // A successful save closes the form.
        assertTrue(form.isFinishing());
        // The stored summary reads Schedule Active while the switch is on; the edit below turns it
        // to Schedule Inactive, and the delete to Not set.
        assertEquals("Schedule Active", storage().getCustomSettings().onlineSchedule);

        // Each reopen reloads from the server, so the times and days below must have made the
        // round trip.
        form = openSchedule();
        assertTrue(checked(form, R.id.activate_online_schedule));
        assertEquals("09:00", text(form, R.id.btn_st_weekdays));
        assertEquals("17:30", text(form, R.id.btn_et_weekdays));
        assertEquals("10:00", text(form, R.id.btn_st_weekends));
        assertEquals("14:00", text(form, R.id.btn_et_weekends));
        assertTrue(checked(form, R.id.t_mon) && checked(form, R.id.t_wed) && checked(form, R.id.t_sat));
        assertFalse(checked(form, R.id.t_tue) || checked(form, R.id.t_sun));

        // edit: the schedule is kept but turned off (manual mode)
        form.findViewById(R.id.activate_online_schedule).performClick();
        apply(form);
        assertTrue(toastSays("Your schedule is successfully saved"));
        assertEquals("Schedule Inactive", storage().getCustomSettings().onlineSchedule);
        form = openSchedule();
        assertFalse(checked(form, R.id.activate_online_schedule));
        assertEquals("09:00", text(form, R.id.btn_st_weekdays));
        assertTrue(checked(form, R.id.t_mon));

        // The delete menu item asks for confirmation; toasts are reset before the positive button
        // so that only the delete toast can match.
        shadowOf(form).clickMenuItem(R.id.menu_item_delete);
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toastSays("Your schedule is successfully deleted"));
        assertEquals("Not set", storage().getCustomSettings().onlineSchedule);
        // After the delete, the form loads back to its empty state: 00:00 and no days ticked.
        form = openSchedule();
        assertEquals("00:00", text(form, R.id.btn_st_weekdays));
        assertFalse(checked(form, R.id.t_mon));
    }

    @Test
    public void theScheduleFormRejectsEmptyTimesAStartAfterItsEndAndTimesWithoutADay() throws Exception {
        Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        Activity form = openSchedule();
        // With the switch on and every time still 00:00, apply is refused.
        form.findViewById(R.id.activate_online_schedule).performClick();
        apply(form);
        assertTrue(toastSays("Please select valid days and time"));

        // Weekdays from 18:00 to 09:00 put the start after the end, which gives the second
        // message.
        pickTime(form, R.id.btn_st_weekdays, 18, 0);
        pickTime(form, R.id.btn_et_weekdays, 9, 0);
        apply(form);
        assertTrue(toastSays("Weekdays start time should not be greater than end time"));

        // An end of 19:00 makes the times valid, but clicking all five weekday boxes unticks the
        // default Monday to Friday set, leaving times with no day.
        pickTime(form, R.id.btn_et_weekdays, 19, 0);
        for (int day : new int[]{R.id.t_mon, R.id.t_tue, R.id.t_wed, R.id.t_thu, R.id.t_fri}) {
            form.findViewById(day).performClick();
        }
        apply(form);
        assertTrue(toastSays("Please select valid weekday/days for entered time"));
        // Each refusal keeps the form open and stores nothing, so the setting is still Not set.
        assertFalse(form.isFinishing());
        assertEquals("Not set", storage().getCustomSettings().onlineSchedule);
    }

    @Test
    public void aboutShowsItsTextsAndItsLinksOpenTheWebScreen() throws Exception {
        Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        Activity about = AppHost.settle(main);
        assertEquals(AboutActivity.class, about.getClass());
        // visibleTexts gathers the texts shown across the about screen; the version line must be
        // one of them.
        assertTrue(AppHost.visibleTexts(about).contains("Version 2.0.2.5"));
        assertTrue(text(about, R.id.tv_copyright_about_message).startsWith("Copyright © 2015-"));

        about.findViewById(R.id.about_privacy_policy).performClick();
        Activity web = AppHost.settle(about);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("Privacy Policy", ((AppCompatActivity) web).getSupportActionBar().getTitle().toString());
        // The WebView shadow records the last loaded URL, which must equal the privacy policy URL
        // from the string resources.
        assertEquals(about.getString(R.string.privacy_policy_url), shadowOf((WebView) web.findViewById(R.id.web_view_activity)).getLastLoadedUrl());
    }
}
