/*
 * Robolectric tests in which operator alice uses the app while the test plays operator bob and the
 * visitor directly on a BackendServer. They cover chat transfer, add-to-chat, invitation banners,
 * monitoring with whisper and takeover, and operator-to-operator messages. Each test calls
 * Backend.fresh(), logs bob in on the server and alice in through the login screen, and all but
 * the last then start a visitor chat. The static helpers drive dialogs and lists by building rows
 * from their adapters and by walking view trees. Every asynchronous result is awaited through
 * AppHost.waitFor inside an assertTrue, and per-process state is reset before and after each test.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chatlead.servicespro.R;
import com.minomex.www.carchat.Adapters.ChatAdapter.ReadyToChatItems;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.OthersChatDataController;
import com.minomex.www.carchat.Models._Enum._ChatParticipation;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Storage.OperatorChat.OperatorChatData;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.minomex.www.carchat.UI.OperatorToOperator.Op2OpChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConferenceJobTest {
    /**
     * Site passed to every visitorStartChat call in this class.
     */
    private static final String SITE = "harbor-auto.example";

    /**
     * Each test starts as a new process would: the app's statics that outlive Robolectric's
     * per-test application are dropped (here the others'-chats list, below the default EventBus).
     */
    @Before
    public void freshProcessStatics() throws Exception {
        // The nested holder is found by its binary name (Outer$Holder) and its declared field
        // instance; if either is absent, Class.forName or getDeclaredField throws, so every test
        // here fails in setup.
        java.lang.reflect.Field others = Class.forName(OthersChatDataController.class.getName() + "$OthersChatDataControllerHolder")
                .getDeclaredField("instance");
        // setAccessible allows writing a private field; since the field is static, Field.set takes
        // null as its target object, and the second null empties the holder.
        others.setAccessible(true);
        others.set(null, null);
    }

    @After
    public void dropEventBus() throws Exception {
        // JUnit runs @After methods after each test, failed ones included.
        AppHost.dropEventBus();
    }

    /** Alice accepts the visitor's chat from the Chats tab. */
    static Activity acceptChat(Activity main, String chatId) throws Exception {
        ListView list = main.findViewById(R.id.listChatRequest);
        // The visitor's row shows up asynchronously, so ChatJobTest.rowOf is polled until it gives
        // a non-negative index; the index is then looked up again for the click rather than
        // reused.
        assertTrue(AppHost.waitFor(() -> ChatJobTest.rowOf(list, chatId) >= 0, 10));
        list.performItemClick(null, ChatJobTest.rowOf(list, chatId), 0);
        // AppHost.settle returns the activity now in front, and the assert checks that the click
        // opened the ongoing chat screen.
        Activity chat = AppHost.settle(main);
        assertEquals(OngoingChatActivity.class, chat.getClass());
        return chat;
    }

    /** Opens the transfer or add-to-chat dialog, checks every operator it offers, writes the note, sends. */
    static List<String> pickOperatorsAndSend(Activity chat, int menuItem, String note) {
        // The menu item picks the dialog; callers pass menu_transferchat or menu_addtochat, and
        // both are read as an AlertDialog with operatorsList, add_note and a positive button.
        shadowOf(chat).clickMenuItem(menuItem);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView operators = dialog.findViewById(R.id.operatorsList);
        List<String> names = new ArrayList<>();
        // Rows are built from the adapter with no convertView, and every offered operator gets its
        // box checked, so a dialog offering two operators would send to both.
        for (int i = 0; i < operators.getAdapter().getCount(); i++) {
            View row = operators.getAdapter().getView(i, null, operators);
            names.add(((TextView) row.findViewById(R.id.oli_operator_name)).getText().toString());
            ((CheckBox) row.findViewById(R.id.oli_checkbox)).setChecked(true);
        }
        ((EditText) dialog.findViewById(R.id.add_note)).setText(note);
        // The positive button sends the selection and the note; callers then wait for the
        // confirmation toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Names come back in adapter order, so a caller can assert exactly who was offered, as the
        // transfer test does with a one-element list.
        return names;
    }

    /** Bob takes the chat; Alice, who was offered it too, finds it in her Others list. */
    static ListView othersListAfterBobTakes(BackendServer server, String bob, String chatId, Activity main) throws Exception {
        ListView requests = main.findViewById(R.id.listChatRequest);
        assertTrue(AppHost.waitFor(() -> ChatJobTest.rowOf(requests, chatId) >= 0, 10));
        // The test expects the backend to answer 0 when bob starts the chat.
        assertEquals(0, server.operatorStartChat(bob, chatId));
        // Alice only sees the taken chat once OthersChatDataController holds an active entry for
        // that chat id.
        assertTrue(AppHost.waitFor(() -> OthersChatDataController.getInstance().getActiveOthersChatData(chatId) != null, 10));
        // The frame_search tab holds the Others list, which must be shown after the click.
        main.findViewById(R.id.frame_search).performClick();
        ListView others = main.findViewById(R.id.list_others_data);
        assertTrue(others.isShown());
        // Exactly one row is expected: the chat bob just took.
        assertEquals(1, others.getAdapter().getCount());
        return others;
    }

    /** The bubble holding the text, among the rows the list's adapter gives, or null. */
    static View bubble(ListView messages, String text) {
        // Each call builds fresh rows from the adapter. It returns the parent of the first
        // textview_message whose text equals the given text exactly, so the bubble's background
        // reflects the adapter's binding for that row.
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            View row = messages.getAdapter().getView(i, null, messages);
            TextView t = row.findViewById(R.id.textview_message);
            if (t != null && text.equals(t.getText().toString())) return (View) t.getParent();
        }
        return null;
    }

    /**
     * Depth-first search that checks the view itself before its children in index order, and
     * returns the first TextView whose text equals the given text exactly, or null.
     */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void transferHandsTheChatToTheOtherOperatorAndTakesItOffThisOne() throws Exception {
        BackendServer server = Backend.fresh();
        String bob = server.operatorLogin("bob", "bob-pass");
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Trade-in value?", SITE);
        Activity chat = acceptChat(main, chatId);

        // The single-element list means alice's transfer dialog offered only bob.
        assertEquals(List.of("Bob Lindqvist"), pickOperatorsAndSend(chat, R.id.menu_transferchat, "Bob knows trade-ins"));
        assertTrue(AppHost.waitFor(() -> "Your Request has been sent".equals(ShadowToast.getTextOfLatestToast()), 10));

        // Bob accepts the transfer by starting the chat on the server, after which the server must
        // report him as owner.
        assertEquals(0, server.operatorStartChat(bob, chatId));
        assertEquals("bob", server.ownerOf(chatId));
        // Alice's own start-chat entry must disappear, and the chat must now sit in her Others
        // data with bob's display name as owner.
        assertTrue(AppHost.waitFor(() -> ChatJobTest.chats().getStartChat(chatId) == null, 10));
        assertEquals("Bob Lindqvist", OthersChatDataController.getInstance().getActiveOthersChatData(chatId).ownerName);
    }

    @Test
    public void addToChatInvitesTheOtherOperatorWhoseJoiningUpdatesTheParticipants() throws Exception {
        BackendServer server = Backend.fresh();
        String bob = server.operatorLogin("bob", "bob-pass");
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Trade-in value?", SITE);
        Activity chat = acceptChat(main, chatId);

        pickOperatorsAndSend(chat, R.id.menu_addtochat, "Please help with the trade-in");
        assertTrue(AppHost.waitFor(() -> "Your Request has been sent".equals(ShadowToast.getTextOfLatestToast()), 10));

        // Bob accepts the invitation (true); alice's copy of the chat must then list him among its
        // participants while ownership stays with alice.
        assertEquals(0, server.operatorAnswerInvite(bob, chatId, true));
        assertTrue(AppHost.waitFor(() -> ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.participants.stream()
                .anyMatch(p -> p.username.equals("bob")), 10));
        assertEquals("alice", server.ownerOf(chatId));
    }

    @Test
    public void anInvitationBannerLetsTheOperatorJoinAnothersChat() throws Exception {
        BackendServer server = Backend.fresh();
        String bob = server.operatorLogin("bob", "bob-pass");
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Trade-in value?", SITE);
        othersListAfterBobTakes(server, bob, chatId, main);
        // Bob invites alice into the chat he owns, and the banner text combines his display name,
        // his role and the note.
        server.operatorInvite(bob, chatId, "alice", "Can you price the trade-in?");
        String text = "Invited by Bob Lindqvist(operator): Can you price the trade-in?";
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(main).contains(text), 10));

        // The banner is found by its text and then walked up to the nearest ancestor with a click
        // listener, because the matching TextView need not be the clickable view.
        View banner = viewWithText(main.getWindow().getDecorView(), text);
        while (!banner.hasOnClickListeners()) banner = (View) banner.getParent();
        banner.performClick();
        Activity chat = AppHost.settle(main);
        assertEquals(OngoingChatActivity.class, chat.getClass());
        // Joining through the banner must add alice to the participants and show the message
        // input.
        assertTrue(ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.participants.stream().anyMatch(p -> p.username.equals("alice")));
        assertTrue(chat.findViewById(R.id.chat_input_text).isShown());
    }

    @Test
    public void anotherOperatorsChatIsMonitoredWhisperedInAndTakenOver() throws Exception {
        BackendServer server = Backend.fresh();
        String bob = server.operatorLogin("bob", "bob-pass");
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        String chatId = server.visitorStartChat("Vera Quist", "Trade-in value?", SITE);
        // Opening bob's chat from the Others list starts alice in Monitor mode.
        othersListAfterBobTakes(server, bob, chatId, main).performItemClick(null, 0, 0);
        Activity chat = AppHost.settle(main);
        assertEquals(_ConferenceMode.Monitor, ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.conferenceMode);

        // The whisper menu item moves alice to a screen where the conference mode is Whisper.
        shadowOf(chat).clickMenuItem(R.id.menu_whisper);
        Activity whisper = AppHost.settle(chat);
        assertEquals(_ConferenceMode.Whisper, ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.conferenceMode);
        ((EditText) whisper.findViewById(R.id.chat_input_text)).setText("Offer the trade-in bonus");
        whisper.findViewById(R.id.send_message).performClick();
        ListView messages = whisper.findViewById(R.id.chat_message_listview);
        assertTrue(AppHost.waitFor(() -> bubble(messages, "Offer the trade-in bonus") != null, 10));
        // The bubble's background must be a ColorDrawable of exactly this colour int; any other
        // drawable type fails the cast.
        assertEquals(0xFFFFF3C4, ((ColorDrawable) bubble(messages, "Offer the trade-in bonus").getBackground()).getColor());
        // A whisper must not reach the visitor's message list on the server.
        assertFalse(server.visitorMessages(chatId).contains("Offer the trade-in bonus"));

        // After takeover the server names alice as owner.
        shadowOf(whisper).clickMenuItem(R.id.menu_takeover);
        AppHost.settle(whisper);
        assertEquals("alice", server.ownerOf(chatId));
        // The && short-circuits, so the ongoing chat data is only read once a start chat exists;
        // both must hold, with alice's participation Owner.
        assertTrue(AppHost.waitFor(() -> ChatJobTest.chats().getStartChat(chatId) != null
                && ChatJobTest.chats().getOngoingChatData(chatId).startChatResponse.participationMode == _ChatParticipation.Owner, 10));
    }

    @Test
    public void operatorsMessageEachOtherFromTheOperatorsTab() throws Exception {
        BackendServer server = Backend.fresh();
        String bob = server.operatorLogin("bob", "bob-pass");
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        // Storage and the subscriber id are kept so that the stored operator messages can be
        // queried at the end.
        StorageManager storage = CWApplication.getInstance().getStorageManager();
        String sub = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;
        // the banner leaves after 3 s of the fast clock, so it is caught as it is added
        List<View> banners = new ArrayList<>();
        ((ViewGroup) main.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // The listener sees only direct children of the decor view; a child counts only if it
            // is shown and its subtree holds bob's message text.
            @Override public void onChildViewAdded(View parent, View child) {
                if (child.isShown() && viewWithText(child, "Bob Lindqvist: Lunch at one?") != null) banners.add(child);
            }
            @Override public void onChildViewRemoved(View parent, View child) {
            }
        });
        server.operatorMessageToOperator(bob, "alice", "Lunch at one?");
        assertTrue(AppHost.waitFor(() -> !banners.isEmpty(), 10));
        // The Operators tab must list exactly one row, bob's, before it is opened.
        main.findViewById(R.id.frame_operators).performClick();
        ListView operators = main.findViewById(R.id.list_operators);
        assertTrue(AppHost.waitFor(() -> operators.isShown() && operators.getAdapter().getCount() == 1, 10));
        operators.performItemClick(null, 0, 0);
        // Tapping bob's row opens the operator-to-operator screen, which must already show his
        // first message.
        Activity op2op = AppHost.settle(main);
        assertEquals(Op2OpChatActivity.class, op2op.getClass());
        assertTrue(AppHost.visibleTexts(op2op).contains("Lunch at one?"));

        ((EditText) op2op.findViewById(R.id.op2op_input)).setText("Sure, see you then");
        op2op.findViewById(R.id.op2op_send).performClick();
        ListView messages = op2op.findViewById(R.id.op2op_messages);
        // Alice's own reply and then bob's live reply must both appear as bubbles.
        assertTrue(AppHost.waitFor(() -> bubble(messages, "Sure, see you then") != null, 10));
        server.operatorMessageToOperator(bob, "alice", "Great");
        assertTrue(AppHost.waitFor(() -> bubble(messages, "Great") != null, 10));

        // Storage must hold all three messages in the order they were sent, whichever side wrote
        // them.
        List<OperatorChatData> stored = storage.getAllOperatorChatData(sub, "alice", "bob");
        assertEquals(List.of("Lunch at one?", "Sure, see you then", "Great"), stored.stream().map(m -> m.message).collect(java.util.stream.Collectors.toList()));
        // read and answered, Bob's row shows no unread count; what he writes while it is closed counts
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(op2op);
        // After op2op is stopped, the Operators tab is reopened to read bob's row badge.
        main.findViewById(R.id.frame_operators).performClick();
        assertEquals("", unreadBadge(operators));
        server.operatorMessageToOperator(bob, "alice", "Thanks!");
        assertTrue(AppHost.waitFor(() -> "1".equals(unreadBadge(operators)), 10));
    }

    /**
     * Builds row 0 from the adapter. It returns the badge text only when the badge is VISIBLE and
     * "" when it is INVISIBLE or GONE, so "" stands for no unread count.
     */
    private static String unreadBadge(ListView operators) {
        TextView badge = operators.getAdapter().getView(0, null, operators).findViewById(R.id.chat_unread_count);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }
}
