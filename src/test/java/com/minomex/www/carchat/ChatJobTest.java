/*
 * Robolectric tests that log an operator in against a freshly seeded BackendServer, let the server
 * act as the visitor, and check three things: what the operator's screens show, what the chat
 * storage holds, and what the server received. Each test restarts the server on the one port the
 * app was pointed at when the class started, and the default EventBus is dropped after it. The
 * list helpers find a request's row by chat id, and accept drives the tap that opens the chat
 * screen and waits for the join notice. Most checks poll through AppHost.waitFor, because pushes
 * and replies arrive asynchronously on the main looper.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chatlead.servicespro.R;
import com.minomex.www.carchat.Adapters.ChatAdapter.ReadyToChatItems;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.MessageProcessor;
import com.minomex.www.carchat.Message.MessageParserFactory;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    @After
    public void dropEventBus() throws Exception {
        AppHost.dropEventBus();
    }

    /**
     * Site that every visitorStartChat call in these tests starts its chat on.
     */
    static final String SITE = "harbor-auto.example";

    /** The app's hub client takes the server address when the Application is built: set it before. */
    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        // The first fresh() also sets carchat.server to the chosen port; each later fresh() in a
        // test restarts the server on that same port.
        Backend.fresh();
    }

    /**
     * The CHAT storage manager is cast to ChatStorageHelper; a manager of another type would throw
     * ClassCastException here.
     */
    static ChatStorageHelper chats() {
        return (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
    }

    /** The position of the chat's request in the Chats list, or -1. */
    static int rowOf(ListView list, String chatId) {
        // Walks adapter positions, not only the laid-out rows, and skips items that are not
        // ReadyToChatItems.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ReadyToChatItems && chatId.equals(((ReadyToChatItems) item).chatId)) return i;
        }
        return -1;
    }

    static View row(ListView list, String chatId) {
        int i = rowOf(list, chatId);
        // getChildAt counts only laid-out children, so the adapter position is offset by the first
        // visible one: position 5 with position 3 on top is child 2. A row scrolled out of view
        // gives null.
        return i < 0 ? null : list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        // The id must name a TextView inside the parent view.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The visitor asks, the operator taps the request in the list: the chat screen the app opens. */
    static ActivityController<OngoingChatActivity> accept(Activity main, String chatId) throws Exception {
        ListView list = main.findViewById(R.id.listChatRequest);
        // The request has to be laid out before it can be tapped, so this waits for its row and
        // not only for the adapter item.
        assertTrue(AppHost.waitFor(() -> row(list, chatId) != null, 20));
        int i = rowOf(list, chatId);
        // The tap goes through the list's item click listener, as a user tap would, with the row
        // view and its position.
        list.performItemClick(row(list, chatId), i, 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // getNextStartedActivity hands each intent out once, so it is kept in the array the moment
        // it shows; a lambda cannot assign a local variable.
        assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 20));
        // The app only records the start, so the chat screen is built here from the intent it
        // sent.
        ActivityController<OngoingChatActivity> chat = Robolectric.buildActivity(OngoingChatActivity.class, started[0]).setup();
        // The join notice is the sign that the accept went through the server and came back.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(chat.get()).contains("Alice Moreno has joined the chat."), 20));
        return chat;
    }

    static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aVisitorsRequestShowsInTheListAndAcceptingItOpensTheChat() throws Exception {
        // A fresh server per test means earlier tests' chats and blocks do not carry over.
        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Is the red coupe still for sale?", SITE);
        // The new-request notice shows on the main screen before the row's texts are checked.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("New chat request"), 20));
        assertTrue(AppHost.visibleTexts(main).contains("Vera Quist: Is the red coupe still for sale?"));
        View row = row(main.findViewById(R.id.listChatRequest), chatId);
        assertEquals("Vera Quist", text(row, R.id.chat_request_visitor_name));
        assertEquals("Is the red coupe still for sale?", text(row, R.id.chat_request_question));
        assertEquals("New", text(row, R.id.chat_requst_status));

        OngoingChatActivity chat = accept(main, chatId).get();
        assertTrue(AppHost.visibleTexts(chat).contains("Is the red coupe still for sale?"));
        assertEquals("Vera Quist", chat.getSupportActionBar().getTitle().toString());
        // Storage and the visitor's side are both checked, so the accept has to have reached the
        // server and come back.
        assertEquals(_ChatStatus.InChat, chats().getChatStatus(chatId));
        assertTrue(server.visitorMessages(chatId).contains("\"status\":\"InChat\",\"operator\":\"Alice Moreno\""));
    }

    @Test
    public void messagesGoBothWaysAndAClosedChatCountsWhatIsUnread() throws Exception {
        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Any red coupes?", SITE);
        ActivityController<OngoingChatActivity> controller = accept(main, chatId);
        OngoingChatActivity chat = controller.get();

        EditText input = chat.findViewById(R.id.chat_input_text);
        input.setText("Yes, we have two.");
        // Typing alone, before any send, makes the app report the Composing typing status to the
        // visitor.
        assertTrue(AppHost.waitFor(() -> server.visitorMessages(chatId).contains("\"operatorTyping\":\"Composing\""), 20));
        chat.sendMessage(input);
        assertTrue(AppHost.waitFor(() -> server.visitorMessages(chatId).contains("\"text\":\"Yes, we have two.\""), 20));
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(chat).contains("Yes, we have two."), 20));
        // The input empties only once the send is confirmed, so this waits instead of checking at
        // once.
        assertTrue(AppHost.waitFor(() -> input.getText().length() == 0, 20));
        assertTrue(chats().getChatMessages(chatId).stream().anyMatch(m -> "Yes, we have two.".equals(m.text)));

        server.visitorSendMessage(chatId, "Great, what price?");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(chat).contains("Great, what price?"), 20));

        // With the hub stopped, the next send must fail with a toast and never reach the visitor.
        CWApplication.getInstance().getSignalRClient().Stop();
        input.setText("Are you there?");
        chat.sendMessage(input);
        assertTrue(AppHost.waitFor(() -> "Unable to send message".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertFalse(server.visitorMessages(chatId).contains("Are you there?"));

        // Once the chat screen is gone, a new visitor message is counted as unread on the
        // request's row instead of being shown.
        controller.pause().stop().destroy();
        server.visitorSendMessage(chatId, "Hello?");
        ListView list = main.findViewById(R.id.listChatRequest);
        assertTrue(AppHost.waitFor(() -> row(list, chatId) != null && "1".equals(text(row(list, chatId), R.id.chat_unreaad_count)), 20));
        assertEquals("Ongoing", text(row(list, chatId), R.id.chat_requst_status));
    }

    @Test
    public void anImageIsUploadedAndSentAsItsUrl() throws Exception {
        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Can I see it?", SITE);
        OngoingChatActivity chat = accept(main, chatId).get();

        // A small file written to the cache dir is what the picker returns below.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "coupe.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        // loadAttachment starts the picker for a result, which is taken from the shadow and
        // answered with the file's Uri.
        chat.loadAttachment(null);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The uploaded URL ends with the picked file's name after a prefix, so only that ending is
        // matched.
        assertTrue(AppHost.waitFor(() -> server.visitorMessages(chatId).contains("_coupe.jpg\",\"time\""), 20));
        assertTrue(AppHost.waitFor(() -> chats().getChatMessages(chatId).stream()
                .anyMatch(m -> m.url != null && m.url.endsWith("_coupe.jpg")), 20));
    }

    @Test
    public void endingTheChatOrTheVisitorLeavingLocksTheInput() throws Exception {
        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String first = server.visitorStartChat("Vera Quist", "Price?", SITE);
        String second = server.visitorStartChat("Omar Haddad", "Brakes?", SITE);
        ActivityController<OngoingChatActivity> controller = accept(main, first);
        OngoingChatActivity chat = controller.get();
        // Ending goes through the menu item and then its confirmation dialog.
        shadowOf(chat).clickMenuItem(R.id.menu_endChat);
        clickPositive();
        assertTrue(AppHost.waitFor(() -> _ChatStatus.Ended == chats().getChatStatus(first), 20));
        assertEquals("Chat session has ended.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.visitorMessages(first).contains("\"status\":\"Ended\""));
        // The input is hidden once the chat has ended.
        assertFalse(chat.findViewById(R.id.chat_input_text).isShown());
        // The first chat screen is closed before the second request is accepted.
        controller.pause().stop().destroy();

        chat = accept(main, second).get();
        server.visitorLeave(second);
        // chat is reassigned above, so the lambda needs this unchanging copy.
        OngoingChatActivity open = chat;
        assertTrue(AppHost.waitFor(() -> !open.findViewById(R.id.chat_input_text).isShown(), 20));
        // A chat the visitor left shows this hint in its locked input.
        assertEquals("Chat ended/closed", ((EditText) chat.findViewById(R.id.chat_input_text)).getHint().toString());
        assertEquals(_ChatStatus.Ended, chats().getChatStatus(second));
    }

    @Test
    public void aRequestTheVisitorDropsIsMarkedMissed() throws Exception {
        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Hello?", SITE);
        ListView list = main.findViewById(R.id.listChatRequest);
        assertTrue(AppHost.waitFor(() -> row(list, chatId) != null, 20));
        // The visitor leaves before any operator accepts, which marks the chat missed and removes
        // its row.
        server.visitorLeave(chatId);
        assertTrue(AppHost.waitFor(() -> _ChatStatus.MissedChat == chats().getChatStatus(chatId), 20));
        assertTrue(AppHost.waitFor(() -> rowOf(list, chatId) < 0, 20));
    }

    @Test
    public void theParserExpandsShortKeysAndThePushesSetTheRequestsStatus() throws Exception {
        MessageParserFactory parser = MessageParserFactory.getInstance();
        String request = "{\"cc\":\"READY_TO_CHAT\",\"ci\":\"c1\",\"vn\":\"Ann\",\"q\":\"Hi\"}";
        // An unknown command and text that is not JSON both give null instead of throwing.
        assertNull(parser.getContract("{\"cc\":\"NO_SUCH_COMMAND\"}"));
        assertNull(parser.getContract("not json"));

        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        ReadyToChat ready = (ReadyToChat) parser.getContract(request);
        // The short keys ci, vn and q come back as chatId, name and question, for example "c1 Ann
        // Hi".
        assertEquals("c1 Ann Hi", ready.chatId + " " + ready.name + " " + ready.question);
        String rolled = server.visitorStartChat("Vera Quist", "Hi", SITE);
        String ended = server.visitorStartChat("Omar Haddad", "Hello", SITE);
        ListView list = main.findViewById(R.id.listChatRequest);
        assertTrue(AppHost.waitFor(() -> row(list, rolled) != null && row(list, ended) != null, 20));
        // Pushes are fed straight into a new MessageProcessor, without going through the hub.
        MessageProcessor processor = new MessageProcessor();
        processor.processMessage(parser.getContract("{\"cc\":\"CHAT_ROLLED_OVER\",\"ci\":\"" + rolled + "\"}"));
        // A rolled-over request is labelled "Missed" in the list, while storage keeps RolledOver.
        assertTrue(AppHost.waitFor(() -> row(list, rolled) != null && "Missed".equals(text(row(list, rolled), R.id.chat_requst_status)), 20));
        assertEquals(_ChatStatus.RolledOver, chats().getChatStatus(rolled));
        list.performItemClick(row(list, rolled), rowOf(list, rolled), 0);
        // Tapping a rolled-over request opens nothing and only shows this toast.
        assertEquals("No conversation found", ShadowToast.getTextOfLatestToast());
        // A request that ends before anyone takes it is dropped.
        processor.processMessage(parser.getContract("{\"cc\":\"CHAT_ENDED\",\"ci\":\"" + ended + "\",\"t\":\"Gone\",\"se\":\"System\"}"));
        assertTrue(AppHost.waitFor(() -> rowOf(list, ended) < 0, 20));
        assertNull(chats().getStartChat(ended));
    }

    @Test
    public void theChatMenuSetsTheTypeMailsTheTranscriptAndBlocksTheVisitor() throws Exception {
        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Is the coupe #4471 red?", SITE);
        OngoingChatActivity chat = accept(main, chatId).get();

        // The chat type dialog takes the Sales choice and is confirmed before storage is checked.
        shadowOf(chat).clickMenuItem(R.id.menu_setChatType);
        AlertDialog typeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        typeDialog.findViewById(R.id.chat_type_sales).performClick();
        clickPositive();
        assertTrue(AppHost.waitFor(() -> _ChatType.Sales == chats().getChatType(chatId), 20));
        assertEquals("Chat type set successfully.", ShadowToast.getTextOfLatestToast());

        shadowOf(chat).clickMenuItem(R.id.menu_sendTranscript);
        // The transcript goes out through a chooser; the mail intent sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        // The conversation text travels in the mailto Uri's scheme-specific part; on failure the
        // message is the whole Uri.
        assertTrue(mail.getData().toString(), mail.getData().getSchemeSpecificPart().contains("Is the coupe #4471 red?"));

        shadowOf(chat).clickMenuItem(R.id.menu_block);
        ShadowDialog.getLatestDialog().findViewById(R.id.week).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.block_comment)).setText("Spam");
        // clickPositive is called twice, and each call taps the latest dialog's positive button,
        // so a second dialog must show after the first tap.
        clickPositive();
        clickPositive();
        assertTrue(AppHost.waitFor(() -> "Visitor successfully blocked.".equals(ShadowToast.getTextOfLatestToast()), 20));
        String visitorId = chats().getOngoingChatData(chatId).startChatResponse.sessionId;
        // The server's block record is matched on its exact JSON fields; on failure the message is
        // the whole record.
        assertTrue(server.blockOf(visitorId), server.blockOf(visitorId).contains("\"blockType\":6,\"duration\":7"));
        // A raw request to the server, made as the blocked visitor, checks that the block holds on
        // the server side.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/visitor/chat/start").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("visitorId=" + visitorId + "&question=Again").getBytes(StandardCharsets.UTF_8));
        // The server answers a blocked visitor's new chat with 400.
        assertEquals(400, c.getResponseCode());
    }
}
