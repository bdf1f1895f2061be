/*
 * Robolectric tests for the activities under Layout_Activity and the UI.Lead forms, run beside the
 * UI.Chat and UI.Main flow the other test classes use. acceptedChat resets the backend, logs in,
 * starts a visitor chat, accepts it by clicking its row in the chat list and returns the chat
 * screen's intent. open then builds another activity on that intent's extras, so each screen under
 * test gets the same chat arguments the current chat screen got. Lead tests submit through the
 * lead_submit menu item and poll the server for the lead recorded under chatId; dialogs are
 * answered through ChatJobTest.clickPositive or answerYes.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chatlead.servicespro.R;
import com.minomex.www.carchat.Adapters.ChatAdapter.ReadyToChatItems;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Lead.LeadStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Lead.LeadV2Activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OldScreensJobTest {
    private static final String SITE = "a3e1c9b2-5d4f-4e6a-8b7c-0f1e2d3c4b01";
    private BackendServer server;
    private String chatId;

    @After
    public void dropEventBus() throws Exception {
        AppHost.dropEventBus();
    }

    /**
     * Runs once before any test, so a server exists even for tests that never call Backend.fresh,
     * such as the schedule screen test.
     */
    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Backend.fresh();
    }

    /**
     * Builds the target activity on a new intent and copies extras from the given one if it is not
     * null; setup runs create, start and resume before the activity is returned.
     */
    private <T extends Activity> T open(Class<T> type, Intent extrasFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extrasFrom != null) intent.putExtras(extrasFrom);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Alice logs in and accepts a visitor's chat from the chat list, as LeadJobTest.openChat does. */
    private Intent acceptedChat(String visitorText) throws Exception {
        server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        chatId = server.visitorStartChat("Dana Whitfield", "Is the blue SUV still available?", SITE);
        android.widget.ListView list = main.findViewById(R.id.listChatRequest);
        // The request reaches the chat list asynchronously; rowOf gives a negative index until the
        // row for chatId is listed.
        AppHost.waitFor(() -> ChatJobTest.rowOf(list, chatId) >= 0, 12);
        list.performItemClick(null, ChatJobTest.rowOf(list, chatId), 0);
        Activity chat = AppHost.settle(main);
        // Clicking the row must open the UI.Chat chat screen, whose intent carries the extras the
        // other screens are opened with.
        assertEquals(com.minomex.www.carchat.UI.Chat.OngoingChatActivity.class, chat.getClass());
        if (visitorText != null) {
            server.visitorSendMessage(chatId, visitorText);
            // Waits until the visitor's text is in local chat storage, where the lead forms take
            // their prefilled email and phone from.
            AppHost.waitFor(() -> ChatJobTest.chats().getChatMessages(chatId).stream().anyMatch(m -> visitorText.equals(m.text)), 12);
        }
        return chat.getIntent();
    }

    @Test
    public void theOldChatScreenShowsTheChatSendsAndReceives() throws Exception {
        Activity chat = open(com.minomex.www.carchat.Layout_Activity.OngoingChatActivity.class, acceptedChat(null));
        // The visible texts are passed as the failure message, so a miss shows what the screen did
        // show.
        assertTrue(AppHost.visibleTexts(chat).toString(), AppHost.visibleTexts(chat).contains("Dana Whitfield"));
        ((EditText) chat.findViewById(R.id.chat_input_text)).setText("Yes, it is here");
        chat.findViewById(R.id.send_message).performClick();
        assertTrue(AppHost.waitFor(() -> server.visitorMessages(chatId).contains("Yes, it is here"), 12));
        server.visitorSendMessage(chatId, "Great, see you");
        // The old screen lists the stored history only; a live message is stored and rings.
        assertTrue(AppHost.waitFor(() -> ChatJobTest.chats().getChatMessages(chatId).stream().anyMatch(m -> "Great, see you".equals(m.text)), 12));
    }

    @Test
    public void theOldChatScreensBannerOpensTheNewRequest() throws Exception {
        Activity chat = open(com.minomex.www.carchat.Layout_Activity.OngoingChatActivity.class, acceptedChat(null));
        String other = server.visitorStartChat("Omar Haddad", "Can I see the workshop?", SITE);
        // A second visitor request makes the screen show a notification icon; the wait polls until
        // the view exists.
        assertTrue(AppHost.waitFor(() -> chat.findViewById(R.id.notification_icon) != null, 12));
        ((View) chat.findViewById(R.id.notification_icon).getParent()).performClick();
        // The banner starts a screen for the new request, with its chat id in the "chatID" extra,
        // and finishes the current chat screen.
        assertEquals(other, shadowOf(chat).getNextStartedActivity().getStringExtra("chatID"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theOldChatScreenBlocksTheVisitorForTheChosenPeriod() throws Exception {
        Activity chat = open(com.minomex.www.carchat.Layout_Activity.OngoingChatActivity.class, acceptedChat(null));
        // The block menu opens a dialog; the week option and a comment are filled in, then two
        // positive clicks answer that dialog and the confirmation that follows it.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_block));
        ShadowDialog.getLatestDialog().findViewById(R.id.week).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.block_comment)).setText("Spam");
        ChatJobTest.clickPositive();
        ChatJobTest.clickPositive();
        // The block is looked up on the server by the visitor's sessionId from the chat's start
        // data.
        String visitorId = ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.sessionId;
        assertTrue(AppHost.waitFor(() -> server.blockOf(visitorId) != null, 12));
        // The chosen week must reach the server as blockType 6 with duration 7; the block text is
        // the failure message.
        assertTrue(server.blockOf(visitorId), server.blockOf(visitorId).contains("\"blockType\":6,\"duration\":7"));
    }

    /** Opened from a notification: back during a call asks first, and closing the screen ends the call. */
    @Test
    public void theOldChatScreensCallHoldsBackUntilAnsweredAndEndsWithTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.minomex.www.carchat.Layout_Activity.OngoingChatActivity.class);
        // The fromNotification extra is added to the accepted chat's extras before the screen is
        // built.
        intent.putExtras(acceptedChat(null)).putExtra("fromNotification", true);
        ActivityController<com.minomex.www.carchat.Layout_Activity.OngoingChatActivity> controller =
                Robolectric.buildActivity(com.minomex.www.carchat.Layout_Activity.OngoingChatActivity.class, intent).setup();
        Activity chat = controller.get();
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.video_chat));
        assertTrue(AppHost.waitFor(() -> chat.findViewById(R.id.video_chat_layout).getVisibility() == View.VISIBLE, 12));
        chat.onBackPressed();
        // Back during a call starts no other screen and shows a dialog instead.
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Tearing the screen down while the call runs must end the call, which the disconnect
        // toast reports.
        controller.pause().stop().destroy();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("Video chat session disconnected"), 12));
    }

    /** Opens a lead screen on an accepted chat, fills subject and email, submits, and checks the server got it. */
    private void submitsItsLead(Class<? extends Activity> type) throws Exception {
        // The visitor's message gives the form a contact to prefill; subject and email are then
        // typed in before submitting.
        Activity lead = open(type, acceptedChat("Mail me at dana@mail.example or call 503-555-0199"));
        field(lead, R.id.lead_subject).setText("Blue SUV test drive");
        field(lead, R.id.lead_visitor_email).setText("dana@mail.example");
        submit(lead);
        // Submission reaches the server asynchronously, so the lead is polled for before its
        // subject is checked.
        assertTrue(AppHost.waitFor(() -> server.leadOf(chatId) != null, 12));
        assertTrue(server.leadOf(chatId).contains("Blue SUV test drive"));
    }

    @Test
    public void theOldLeadScreenSubmitsItsLead() throws Exception {
        submitsItsLead(com.minomex.www.carchat.Layout_Activity.LeadActivity.class);
        // Only this form is also checked for the submitted toast; the other forms are checked only
        // on the server.
        assertTrue(AppHost.waitFor(() -> "Lead has been submitted".equals(ShadowToast.getTextOfLatestToast()), 12));
    }

    @Test
    public void theBoatLeadScreenSubmitsItsLead() throws Exception {
        submitsItsLead(com.minomex.www.carchat.Layout_Activity.BoatChatLeadActivity.class);
    }

    @Test
    public void theLegalLeadScreenSubmitsItsLead() throws Exception {
        submitsItsLead(com.minomex.www.carchat.Layout_Activity.LeadLegalActivity.class);
    }

    @Test
    public void theLegalLeadScreenSendsATwelveHourAppointmentWithItsMarker() throws Exception {
        Activity lead = open(com.minomex.www.carchat.Layout_Activity.LeadLegalActivity.class, acceptedChat("Mail me at dana@mail.example or call 503-555-0199"));
        field(lead, R.id.lead_subject).setText("Blue SUV test drive");
        field(lead, R.id.lead_visitor_email).setText("dana@mail.example");
        // The appointment is typed as text in the 12-hour form with a PM marker.
        field(lead, R.id.lead_appointment).setText("05-3-2030 02:30 PM");
        submit(lead);
        assertTrue(AppHost.waitFor(() -> server.leadOf(chatId) != null, 12));
        // The server lead must carry the time part together with its marker as AppointmentTime;
        // the lead text is the failure message.
        assertTrue(server.leadOf(chatId), server.leadOf(chatId).contains("\"AppointmentTime\":\"02:30 PM\""));
    }

    @Test
    public void theSecondLeadScreenSubmitsItsLead() throws Exception {
        submitsItsLead(com.minomex.www.carchat.UI.Lead.LeadActivity.class);
    }

    /**
     * Lookup by id with the result typed as EditText, so callers can call setText directly.
     */
    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Submits by calling the options handler directly, without settling, so the form stays the
     * current screen.
     */
    private static void submit(Activity lead) {
        lead.onOptionsItemSelected(new RoboMenuItem(R.id.lead_submit));
    }

    /** Waits for a dialog asking the message, and answers Yes. */
    private static void answerYes(String message) throws Exception {
        // Matches only a showing AppCompat AlertDialog whose message text equals the given text
        // exactly; the message is also the failure text if the wait runs out.
        BooleanSupplier asks = () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(message, AppHost.waitFor(asks, 12));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the lead stored locally for the chat; the server-gone test expects null when nothing
     * was stored.
     */
    private static LeadInfo_V2 storedLead(String chatId) {
        return ((LeadStorage) StorageFactory.getStorageManager(_StorageType.LEAD)).getLeadInfo(chatId);
    }

    @Test
    public void theThirdLeadScreenSubmitsItsLead() throws Exception {
        Activity lead = open(LeadV2Activity.class, acceptedChat(null));
        field(lead, R.id.lead_subject_v2).setText("Blue SUV test drive");
        field(lead, R.id.lead_visitor_email_v2).setText("dana@mail.example");
        submit(lead);
        // The form finishes after a successful submit; the server and the local store both hold
        // the subject afterwards.
        assertTrue(AppHost.waitFor(lead::isFinishing, 12));
        assertTrue(server.leadOf(chatId).contains("Blue SUV test drive"));
        assertEquals("Blue SUV test drive", storedLead(chatId).Subject);
    }

    /** LeadPresenter's checks stop at the first that fails; contacts taken from the chat are confirmed. */
    @Test
    public void theThirdLeadScreenChecksItsFormInOrder() throws Exception {
        Activity lead = open(LeadV2Activity.class, acceptedChat("Mail me at dana@mail.example"));
        // The email is prefilled from the visitor's message and then cleared, so the checks start
        // from an empty contact.
        assertEquals("dana@mail.example", field(lead, R.id.lead_visitor_email_v2).getText().toString());
        field(lead, R.id.lead_visitor_email_v2).setText("");
        submit(lead);
        assertEquals("Please enter subject", ShadowToast.getTextOfLatestToast());
        field(lead, R.id.lead_subject_v2).setText("Blue SUV test drive");
        submit(lead);
        assertEquals("Please enter email/phone", ShadowToast.getTextOfLatestToast());
        field(lead, R.id.lead_visitor_email_v2).setText("dana@");
        // The type label follows the contact that is filled: E-Lead while only the email has text.
        assertEquals("E-Lead", ((TextView) lead.findViewById(R.id.lead_type_v2)).getText().toString());
        submit(lead);
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        field(lead, R.id.lead_visitor_email_v2).setText("");
        // Seven digits in the phone field switch the label to P-Lead, and the number is then
        // refused as invalid.
        field(lead, R.id.lead_visitor_phone_v2).setText("1234567");
        assertEquals("P-Lead", ((TextView) lead.findViewById(R.id.lead_type_v2)).getText().toString());
        submit(lead);
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        field(lead, R.id.lead_visitor_phone_v2).setText("");
        field(lead, R.id.lead_visitor_email_v2).setText("dana@mail.example");
        submit(lead);
        // The email matching the chat's text still brings up "Email Warning", which must be
        // answered before the lead goes.
        answerYes("Email Warning");
        assertTrue(AppHost.waitFor(() -> server.leadOf(chatId) != null, 12));
    }

    /** Task's lookup (ILeadValidator): earlier leads for the chat's e-mail are listed and confirmed before the lead goes. */
    @Test
    public void theThirdLeadScreenListsEarlierLeadsBeforeSubmitting() throws Exception {
        Intent chat = acceptedChat("Mail me at dana@mail.example");
        // A second operator account takes another chat from the same visitor, so a lead can be
        // filed against that chat.
        String bob = server.operatorLogin("bob", "bob-pass");
        String earlier = server.visitorStartChat("Dana Whitfield", "Any news on the SUV?", SITE);
        assertEquals(0, server.operatorStartChat(bob, earlier));
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("carchat.server")
                + "/WebServices/CC24ChatService/json/Mobile/Chat/Lead/" + bob).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // Gson serialises a one-element String array, so the body is a JSON array holding this
        // lead's JSON as one string.
        String lead = "{\"ChatId\":\"" + earlier + "\",\"EmailId\":\"dana@mail.example\",\"Subject\":\"Earlier SUV lead\"}";
        post.getOutputStream().write(new com.google.gson.Gson().toJson(new String[]{lead}).getBytes());
        assertEquals(200, post.getResponseCode());

        Activity form = open(LeadV2Activity.class, chat);
        field(form, R.id.lead_subject_v2).setText("Blue SUV test drive");
        submit(form);
        answerYes("Email Warning");
        // After the email warning the earlier lead is listed by number and subject; this must be
        // confirmed too before the server gets the new lead.
        answerYes("1. Earlier SUV lead\n");
        assertTrue(AppHost.waitFor(() -> server.leadOf(chatId) != null, 12));
    }

    /** With the server gone the lookup fails: the loader goes and nothing is submitted or stored. */
    @Test
    public void theThirdLeadScreenKeepsItsFormWhenTheServerIsGone() throws Exception {
        Activity lead = open(LeadV2Activity.class, acceptedChat(null));
        field(lead, R.id.lead_subject_v2).setText("Blue SUV test drive");
        field(lead, R.id.lead_visitor_email_v2).setText("dana@mail.example");
        // The server is stopped after the form is filled, so the lookup started by submit fails.
        server.stop();
        submit(lead);
        BooleanSupplier loading = () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
        // The loader shows right after submit and must go once the failed lookup returns.
        assertTrue(loading.getAsBoolean());
        assertTrue(AppHost.waitFor(() -> !loading.getAsBoolean(), 12));
        assertEquals(null, storedLead(chatId));
        // Neither a server nor a local lead exists, and the form stays open.
        assertTrue(!lead.isFinishing());
    }

    @Test
    public void theOldProfileScreenUploadsAPhoto() throws Exception {
        Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        Activity profile = open(com.minomex.www.carchat.Layout_Activity.ProfileActivity.class, null);
        // Permissions are granted before the upload click, which starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.upload_pic).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        java.io.File photo = new java.io.File(profile.getCacheDir(), "me.jpg");
        // A small fixed byte array written to the cache folder; the same bytes must come back from
        // the server.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9};
        java.nio.file.Files.write(photo.toPath(), bytes);
        // The picked file is handed back as the result of the started chooser intent, standing in
        // for the user's choice.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        assertTrue(AppHost.waitFor(() -> "Profile picture changed".equals(ShadowToast.getTextOfLatestToast()), 12));
        // The upload is read back from the server's files path and compared byte for byte.
        try (java.io.InputStream in = new java.net.URL(System.getProperty("carchat.server") + "/files/alice.jpeg").openStream()) {
            org.junit.Assert.assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void theOldLoginScreenLogsIn() throws Exception {
        Backend.fresh();
        Activity login = open(com.minomex.www.carchat.Layout_Activity.LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.text_username)).setText("alice");
        ((EditText) login.findViewById(R.id.text_password)).setText("alice-pass");
        login.findViewById(R.id.btnLogin).performClick();
        // Logging in on this screen also settles on MainV2Activity, with the username stored.
        Activity after = AppHost.settle(login);
        assertEquals(com.minomex.www.carchat.UI.Main.MainV2Activity.class, after.getClass());
        assertEquals("alice", CWApplication.getInstance().getUserInfo().UserInfo.Username);
    }

    @Test
    public void theOldSettingsScreenStoresAToggle() throws Exception {
        Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        Activity settings = open(com.minomex.www.carchat.Layout_Activity.SettingsActivity.class, null);
        android.widget.CheckBox box = settings.findViewById(R.id.checkbox_canned_message);
        // The starting state is read first so the assertions work whichever way the box starts.
        boolean was = box.isChecked();
        box.performClick();
        assertEquals(!was, CWApplication.getInstance().getStorageManager().getCustomSettings().scriptedResponse);
        // Trace: a box checked at the start is unchecked by the click, so scriptedResponse becomes
        // false and the toast says "disabled".
        assertEquals("Scripted message delay " + (was ? "disabled" : "enabled"), ShadowToast.getTextOfLatestToast());
    }

    /** The schedule screen's code picks the two times only (it loads and stores nothing). */
    @Test
    public void theOnlineScheduleScreenPicksItsTimes() throws Exception {
        Activity schedule = open(com.minomex.www.carchat.Layout_Activity.AddOnlineScheduleActivity.class, null);
        schedule.findViewById(R.id.layout_from_time).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.TimePickerDialog, 12));
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0 and minute 5 are shown in 12-hour form as "12:05" with "AM", so midnight is
        // written as 12.
        picker.updateTime(0, 5);
        picker.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("12:05", ((TextView) schedule.findViewById(R.id.tv_from_time)).getText().toString());
        assertEquals("AM", ((TextView) schedule.findViewById(R.id.tv_from_mode)).getText().toString());
    }

    @Test
    public void theChangeStatusScreenChangesTheStatus() throws Exception {
        Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        Intent i = new Intent();
        // cStatus 4 and the info text are the extras the status screen reads; the test expects 4
        // to end as Busy.
        i.putExtra("cStatus", 4);
        i.putExtra("infoText", "Busy now");
        Activity status = open(com.minomex.www.carchat.Layout_Activity.ChangeStatusInfoActivity.class, i);
        status.onOptionsItemSelected(new RoboMenuItem(R.id.status_confirm));
        // The new status is stored asynchronously in the user info, so it is polled before the
        // toast is checked.
        assertTrue(AppHost.waitFor(() -> CWApplication.getInstance().getStorageManager().getUserInfo().UserInfo.XmppStatus == _XmppSatus.Busy, 12));
        assertEquals("You are Busy", ShadowToast.getTextOfLatestToast());
        // Back to Online: the stored status outlives the test and would keep chats away from alice.
        i.putExtra("cStatus", _XmppSatus.Online.getValue());
        open(com.minomex.www.carchat.Layout_Activity.ChangeStatusInfoActivity.class, i).onOptionsItemSelected(new RoboMenuItem(R.id.status_confirm));
        assertTrue(AppHost.waitFor(() -> CWApplication.getInstance().getStorageManager().getUserInfo().UserInfo.XmppStatus == _XmppSatus.Online, 12));
    }
}
