/*
 * Robolectric end-to-end tests for the tools an operator uses inside an accepted chat: lead
 * submission, canned responses, the knowledge base, translation and video calls. Each test first
 * calls openChat. It resets the backend, logs in, starts a visitor chat on the server and accepts
 * it, leaving the server, main screen, chat id and chat controller in fields for the test body.
 * Screens change through menu items or button clicks followed by AppHost.settle, which hands back
 * the activity that ends up in front. Work that lands later on the server or in local storage is
 * polled with AppHost.waitFor, up to the given bound, before it is asserted. AppHost.dropEventBus
 * runs after every test so the next one starts without the previous test's event bus.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.chatlead.servicespro.R;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.minomex.www.carchat.Adapters.AdapterModel.TranslateItems;
import com.minomex.www.carchat.Adapters.ChatAdapter.ReadyToChatItems;
import com.minomex.www.carchat.DAO.Lead.LeadInfo_DAO;
import com.minomex.www.carchat.DAO.Lead.LeadInfo_DAO_Table;
import com.minomex.www.carchat.DAO.Subscriber.Canned_DAO;
import com.minomex.www.carchat.Layout_Activity.KnowledgeBaseActivity;
import com.minomex.www.carchat.Layout_Activity.LeadSPActivity;
import com.minomex.www.carchat.Layout_Activity.ScriptedResponseActivity;
import com.minomex.www.carchat.Layout_Activity.TranslateActivity;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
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
public class LeadJobTest {
    @After
    public void dropEventBus() throws Exception {
        AppHost.dropEventBus();
    }

    /**
     * Site the visitor chat is opened on; the video test opens its second chat on a different site
     * string to reach the refusal path.
     */
    private static final String SITE = "a3e1c9b2-5d4f-4e6a-8b7c-0f1e2d3c4b01";
    private static final String SUBSCRIBER = "6f1c2a0e-3b7d-4c55-9a61-1d2e3f405a01";
    /**
     * First canned response the backend serves under the "Greetings" group; it is checked in the
     * canned list, then in the chat input box, then among the messages the visitor received.
     */
    private static final String WELCOME = "Hello! Thanks for visiting Harbor Auto Group. How can I help you today?";
    /**
     * These four fields are set only by openChat and stay null until it runs, so every test calls
     * it before touching them.
     */
    private BackendServer server;
    private Activity main;
    private String chatId;
    private ActivityController<OngoingChatActivity> chatScreen;

    /** Alice logs in, a visitor asks to chat, alice accepts it from the chat list, and the visitor writes. */
    private Activity openChat(String visitorText) throws Exception {
        // Backend.fresh returns a new server, so each test starts with no chats, leads or canned
        // changes left by another test; it must run before logIn because login talks to this
        // server.
        server = Backend.fresh();
        main = LoginJobTest.logIn("alice", "alice-pass");
        chatId = server.visitorStartChat("Dana Whitfield", "Is the blue SUV still available?", SITE);
        // The controller is kept, not just the activity, so the video test can later drive the
        // chat screen through pause, stop and destroy.
        chatScreen = ChatJobTest.accept(main, chatId);
        Activity chat = chatScreen.get();
        // With null no visitor message is sent; otherwise the wait below makes sure the text is in
        // local chat storage before a lead form reads it, which is where the form's email and
        // phone prefill comes from.
        if (visitorText != null) {
            server.visitorSendMessage(chatId, visitorText);
            AppHost.waitFor(() -> ChatJobTest.chats().getChatMessages(chatId).stream().anyMatch(m -> visitorText.equals(m.text)), 10);
        }
        return chat;
    }

    /**
     * Selects an options item by id only (a RoboMenuItem carries no title) and settles, returning
     * the screen now in front: LeadSPActivity for menu_submitLead, but the same chat screen for
     * video_chat.
     */
    private static Activity menu(Activity screen, int id) throws Exception {
        screen.onOptionsItemSelected(new RoboMenuItem(id));
        return AppHost.settle(screen);
    }

    /**
     * The cast expects the id to name an EditText; any other view type throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * Expects a dialog to be showing already, since it acts on the last dialog created; both the
     * AppCompat and the framework AlertDialog are handled because the screens under test use
     * either one.
     */
    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button's handler posted, so the caller can
        // assert right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLeadFilledFromTheChatIsSubmittedAndStored() throws Exception {
        // The message carries both an email and a phone number, so the form's prefill can be
        // checked for each field separately.
        Activity chat = openChat("Mail me at dana@mail.example or call 503-555-0199");
        Activity lead = menu(chat, R.id.menu_submitLead);
        assertEquals(LeadSPActivity.class, lead.getClass());
        assertEquals("Dana Whitfield", text(lead, R.id.lead_visitor_name));
        assertEquals("dana@mail.example", text(lead, R.id.lead_visitor_email));
        assertEquals("503-555-0199", text(lead, R.id.lead_visitor_phone));
        // after a rotation the screen is made anew from its saved state
        lead = Robolectric.buildActivity(LeadSPActivity.class, lead.getIntent()).setup().recreate().get();
        assertEquals("Dana Whitfield", text(lead, R.id.lead_visitor_name));

        ((EditText) lead.findViewById(R.id.lead_subject)).setText("Blue SUV test drive");
        // Submitting leaves the lead form and settles on the main screen, as the next assertion
        // checks.
        Activity after = menu(lead, R.id.lead_submit);

        assertEquals(MainV2Activity.class, after.getClass());
        assertEquals("Lead has been submitted", ShadowToast.getTextOfLatestToast());
        // The lead is then checked in three places: the server copy, the local LeadInfo_DAO row
        // keyed by chatID, and the chat's lead-submitted flag.
        assertTrue(server.leadOf(chatId).contains("Blue SUV test drive"));
        LeadInfo_DAO row = SQLite.select().from(LeadInfo_DAO.class).where(LeadInfo_DAO_Table.chatID.eq(chatId)).querySingle();
        assertTrue(row.data.contains("Blue SUV test drive"));
        assertTrue(ChatJobTest.chats().getLeadSubmittedStatus(chatId));
        // Submitting also ends the chat; the end message reaches the visitor asynchronously, hence
        // the wait.
        assertTrue(AppHost.waitFor(() -> server.visitorMessages(chatId).contains("Chat ended by Alice Moreno."), 10));
    }

    @Test
    public void theLeadFormRefusesMissingOrBadFieldsWithTheCodesMessages() throws Exception {
        // No visitor message is sent, so the email and phone fields start without values taken
        // from the chat.
        Activity lead = menu(openChat(null), R.id.menu_submitLead);
        EditText subject = lead.findViewById(R.id.lead_subject);
        EditText email = lead.findViewById(R.id.lead_visitor_email);
        EditText phone = lead.findViewById(R.id.lead_visitor_phone);

        // onOptionsItemSelected is called directly without settling, because each refusal is only
        // a toast and the form stays open for the next attempt.
        lead.onOptionsItemSelected(new RoboMenuItem(R.id.lead_submit));
        assertEquals("Please enter subject", ShadowToast.getTextOfLatestToast());

        subject.setText("Trade-in");
        email.setText("dana@mail");
        lead.onOptionsItemSelected(new RoboMenuItem(R.id.lead_submit));
        // Trace: subject "Trade-in", email "dana@mail" and an empty phone give the combined
        // email-or-phone message.
        assertEquals("Please enter valid email id or valid phone number", ShadowToast.getTextOfLatestToast());

        phone.setText("5035550199");
        lead.onOptionsItemSelected(new RoboMenuItem(R.id.lead_submit));
        // Once the phone "5035550199" is accepted, the email is still checked on its own and its
        // narrower message takes over.
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());

        // Well formed, but not what the visitor wrote: the code asks before going on.
        email.setText("other@mail.example");
        lead.onOptionsItemSelected(new RoboMenuItem(R.id.lead_submit));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The confirmation dialog is left unanswered, so the server must still hold no lead for
        // this chat.
        assertEquals(null, server.leadOf(chatId));
    }

    @Test
    public void aCannedResponseIsDownloadedPickedAndSentAndReloadedWhenChanged() throws Exception {
        Activity chat = openChat(null);
        // Clearing the stored canned data forces the canned screen to download it before it can
        // list anything.
        SQLite.delete(Canned_DAO.class).execute();

        chat.findViewById(R.id.btn_scripted_response).performClick();
        Activity canned = AppHost.settle(chat);
        assertEquals(ScriptedResponseActivity.class, canned.getClass());
        ExpandableListView list = canned.findViewById(R.id.canned_list_item);
        // The adapter is set and filled asynchronously after the download, so the test waits for
        // at least one group before reading group 0.
        AppHost.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 10);
        assertEquals("Greetings", list.getExpandableListAdapter().getGroup(0));
        assertTrue(AppHost.visibleTexts(canned).contains(WELCOME));
        // the operator picks the category, which the app remembers for the next time
        ((MaterialSpinner) canned.findViewById(R.id.ddl_top_category)).getListView().performItemClick(null, 0, 0);

        ((EditText) canned.findViewById(R.id.cannedSearchTextInput)).setText("book");
        // Searching "book" narrows the list to one group, "Service"; setting the search back to ""
        // restores the full list before a child is picked.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Service", list.getExpandableListAdapter().getGroup(0));
        ((EditText) canned.findViewById(R.id.cannedSearchTextInput)).setText("");

        // getPackedPositionForChild(0, 0) names the first child of the first group, and
        // getFlatListPosition turns it into the row index performItemClick needs.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertTrue(canned.isFinishing());
        // Robolectric does not pass the finished screen's result back by itself, so the canned
        // screen's result code and intent are fed into the chat screen by hand.
        shadowOf(chat).receiveResult(new Intent(chat, ScriptedResponseActivity.class),
                shadowOf(canned).getResultCode(), shadowOf(canned).getResultIntent());
        // Picking a response only fills the chat input; the message goes out when send is clicked.
        assertEquals(WELCOME, text(chat, R.id.chat_input_text));
        chat.findViewById(R.id.send_message).performClick();
        AppHost.waitFor(() -> server.visitorMessages(chatId).contains(WELCOME), 10);
        assertTrue(server.visitorMessages(chatId).contains(WELCOME));

        // A response added on the server reaches the app on its own, and the stored canned row is
        // rewritten to include it, which the wait polls for.
        server.addCannedResponse(SUBSCRIBER, "Closing", "See you soon at Harbor Auto!");
        AppHost.waitFor(() -> SQLite.select().from(Canned_DAO.class).querySingle() != null
                && SQLite.select().from(Canned_DAO.class).querySingle().data.contains("See you soon"), 10);
        assertTrue(SQLite.select().from(Canned_DAO.class).querySingle().data.contains("See you soon"));

        // opened again while its data must be downloaded anew, with the category remembered
        SQLite.delete(Canned_DAO.class).execute();
        chat.findViewById(R.id.btn_scripted_response).performClick();
        Activity again = AppHost.settle(chat);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(again).contains(WELCOME), 10));
    }

    @Test
    public void aKnowledgeBaseItemOpensWithItsContentReadyForTheChat() throws Exception {
        Activity chat = openChat(null);
        chat.findViewById(R.id.btn_knowledge_base).performClick();
        Activity kb = AppHost.settle(chat);
        assertEquals(KnowledgeBaseActivity.class, kb.getClass());
        assertTrue(AppHost.visibleTexts(kb).contains("Opening hours"));
        // The visible list must show "Opening hours" but no entry with the text "Test".
        assertFalse(AppHost.visibleTexts(kb).contains("Test"));

        ListView list = kb.findViewById(R.id.listview_kb_data);
        // Clicking the first row opens an AlertDialog; accepting it copies that item's content to
        // the clipboard, which is then checked for the showroom hours.
        list.performItemClick(null, 0, 0);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        clickPositive();
        ClipboardManager clipboard = (ClipboardManager) kb.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Showroom: Mon-Sat"));
    }

    @Test
    public void translationIsTurnedOnAndTheVisitorsLanguageIsSetAndStored() throws Exception {
        Activity chat = openChat(null);
        chat.findViewById(R.id.btn_translate).performClick();
        Activity translate = AppHost.settle(chat);
        assertEquals(TranslateActivity.class, translate.getClass());

        ((Switch) translate.findViewById(R.id.enable_translation_switch)).setChecked(true);
        AppHost.waitFor(() -> ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.isTranslationEnabled, 10);
        assertTrue(ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.isTranslationEnabled);

        ((RadioButton) translate.findViewById(R.id.at_visitor_language)).setChecked(true);
        ListView languages = translate.findViewById(R.id.list_all_language);
        int spanish = -1;
        // Scans the adapter for the row whose language is "Spanish"; spanish keeps -1 if no row
        // matches.
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            if ("Spanish".equals(((TranslateItems) languages.getAdapter().getItem(i)).language)) spanish = i;
        }
        languages.performItemClick(null, spanish, 0);
        // The language change is applied asynchronously; once it is stored the screen has also
        // shown its confirmation toast.
        AppHost.waitFor(() -> "Spanish".equals(ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.visitorLanguage), 10);
        assertEquals("Visitor Language changed", ShadowToast.getTextOfLatestToast());
        assertEquals("Spanish", ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.visitorLanguage);
    }

    @Test
    public void aVideoCallStartsShowsTheCameraAndEnds() throws Exception {
        // Camera, audio and internet permissions are granted before the chat opens, because
        // starting video depends on them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity chat = openChat(null);
        // The first video_chat selection starts a call: the video layout shows, the publisher
        // container gets a camera view, the running flag is set and the visitor is told.
        menu(chat, R.id.video_chat);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.video_chat_layout).getVisibility());
        assertTrue(((ViewGroup) chat.findViewById(R.id.publisher_container)).getChildCount() > 0);
        assertTrue(ChatJobTest.chats().getVideoChatInfo(chatId).isVideoChatRunning);
        assertTrue(server.visitorMessages(chatId).contains("Video chat started."));

        // Selecting video_chat during a call asks for confirmation first; clickPositive answers it
        // and the call ends.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.video_chat));
        clickPositive();
        AppHost.waitFor(() -> chat.findViewById(R.id.video_chat_layout).getVisibility() == View.GONE, 10);
        assertEquals(View.GONE, chat.findViewById(R.id.video_chat_layout).getVisibility());
        assertFalse(ChatJobTest.chats().getVideoChatInfo(chatId).isVideoChatRunning);
        assertTrue(server.visitorMessages(chatId).contains("Video chat ended by operator."));

        // a call still running when the screen goes is ended with it
        menu(chat, R.id.video_chat);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.video_chat_layout).getVisibility());
        // Toasts are reset so showedToast only sees what the screen shows while it is being
        // destroyed.
        ShadowToast.reset();
        // Destroying the chat screen with a call running must end that call, reported by the
        // disconnect toast.
        chatScreen.pause().stop().destroy();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("Video chat session disconnected"), 10));

        // a chat on the site without video: the code refuses with its own message
        Activity other = ChatJobTest.accept(main, server.visitorStartChat("Omar Haddad", "Can I see the workshop?", "harbor-service.example")).get();
        menu(other, R.id.video_chat);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Only the start of the toast is compared, so any text the code adds after the first
        // sentence does not matter.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your subscription does not support video chat."));
    }
}
