/*
 * Robolectric tests of alice's chat history, history filter, chat search, missed-chat reconnection
 * and proactive SMS screens, plus a plain check of PhoneNumberParser. Each UI test starts with
 * Backend.fresh() and a login, moves between activities by clicks and AppHost.settle, and asserts
 * which activity class is in front. Lists are read through texts(), which flattens every
 * TextView's text followed by '|', and clickRow picks a row by substring. The visitors Omar Haddad
 * and Dana Whitfield are never created here, so they must already be present after
 * Backend.fresh(); only Hector Salinas is set up by a test.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chatlead.servicespro.R;
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags.DateRangeFrag;
import com.minomex.www.carchat.Parser.PhoneNumberParser;
import com.minomex.www.carchat.UI.Chat.ChatHistoryActivity;
import com.minomex.www.carchat.UI.Chat.ChatHistoryFilterActivity;
import com.minomex.www.carchat.UI.Chat.NewProactiveChatActivity;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.minomex.www.carchat.UI.ChatSearch.ChatSearchActivity;
import com.minomex.www.carchat.UI.ChatSearch.ChatSearchResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {
    @After
    public void dropEventBus() throws Exception {
        // JUnit runs this after each test, failed ones included.
        AppHost.dropEventBus();
    }


    /** Clicks the row of a list whose visible texts hold the given text. */
    private static void clickRow(ListView list, String text) {
        // Rows are built from the adapter one by one, and the first row whose flattened text
        // contains the given text is clicked with its own position and item id; later matches are
        // ignored. Example: a row with "Omar Haddad" and "Ended chat" gives "Omar Haddad|Ended
        // chat|", which matches "Omar Haddad|".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The failure message uses texts(list), which walks only the list's attached child views,
        // not every adapter row.
        throw new AssertionError("No row with " + text + " in " + texts(list));
    }

    /**
     * Pre-order walk: a TextView (Buttons and EditTexts included, as subclasses) contributes its
     * text plus '|', then a ViewGroup's children follow in index order; any other view adds
     * nothing.
     */
    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * Logs in itself and opens the history screen through the navigation drawer's menu action, so
     * callers must run Backend.fresh() first.
     */
    private static Activity chatHistory() throws Exception {
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_chat_history, 0);
        return AppHost.settle(main);
    }

    @Test
    public void anEndedChatOfTheHistoryOpensReadOnly() throws Exception {
        Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        ListView list = main.findViewById(R.id.listChatRequest);
        // Omar's row in the Chats list has the visitor's name and first message joined by a colon,
        // and opening it must show the earlier reply.
        clickRow(list, "Omar Haddad: Can I book a brake check?|");
        Activity chat = AppHost.settle(main);
        assertEquals(OngoingChatActivity.class, chat.getClass());
        assertTrue(AppHost.visibleTexts(chat).contains("Sure, Thursday at 10 works?"));
    }

    @Test
    public void theHistoryFilterNarrowsTheChatsByStatusAndDates() throws Exception {
        Backend.fresh();
        Activity history = chatHistory();
        assertEquals(ChatHistoryActivity.class, history.getClass());
        history.findViewById(R.id.chat_history_filter).performClick();
        Activity filter = AppHost.settle(history);
        assertEquals(ChatHistoryFilterActivity.class, filter.getClass());
        filter.findViewById(R.id.alias_btn_chat_status).performClick();
        // Runs the main looper's pending tasks after the status button click, before the status
        // item list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickRow(filter.findViewById(R.id.chat_status_data_items), "Ended chat|");
        filter.findViewById(R.id.chat_search_apply).performClick();
        Activity result = AppHost.settle(filter);
        assertEquals(ChatSearchResultActivity.class, result.getClass());
        // With the Ended status, only Omar's chat may appear in the results.
        String rows = texts(result.findViewById(R.id.acsr_list_result));
        assertTrue(rows, rows.contains("Omar Haddad"));
        assertFalse(rows, rows.contains("Dana Whitfield"));

        // a date range before the chats leaves none
        history.findViewById(R.id.chat_history_filter).performClick();
        // The second pass reuses the same history activity to open a new filter screen.
        filter = AppHost.settle(history);
        ((DateRangeFrag.onDateSelect) filter).setStartDate("01/01/2020");
        ((DateRangeFrag.onDateSelect) filter).setEndDate("01/31/2020");
        // The dates are set through the filter activity's onDateSelect interface in month/day/year
        // form, as 01/31/2020 shows.
        filter.findViewById(R.id.chat_search_apply).performClick();
        result = AppHost.settle(filter);
        assertTrue(result.findViewById(R.id.acsr_txt_no_result_view).isShown());
    }

    @Test
    public void aChatSearchListsTheCompletedChatsAndOpensTheTranscriptOfOneItsVisitorLeft() throws Exception {
        BackendServer server = Backend.fresh();
        // Hector's chat is taken by bob, gets a visitor message and is left by the visitor, which
        // makes it a completed chat whose visitor left.
        String left = server.visitorStartChat("Hector Salinas", "Can I move my service?", ChatJobTest.SITE);
        server.operatorStartChat(server.operatorLogin("bob", "bob-pass"), left);
        server.visitorSendMessage(left, "Friday 9am works, thanks");
        server.visitorLeave(left);
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        // The search menu first opens the results screen, whose own search menu opens the search
        // form.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Activity results = AppHost.settle(main);
        assertEquals(ChatSearchResultActivity.class, results.getClass());
        shadowOf(results).clickMenuItem(R.id.menu_search);
        Activity search = AppHost.settle(results);
        assertEquals(ChatSearchActivity.class, search.getClass());
        ((TextView) search.findViewById(R.id.acs_ddl_date_range)).setText("Last 3 days");
        // The date range is written straight into the dropdown's TextView instead of being picked.
        search.findViewById(R.id.acs_btn_search).performClick();
        results = AppHost.settle(search);
        assertEquals(ChatSearchResultActivity.class, results.getClass());
        ListView list = results.findViewById(R.id.acsr_list_result);
        // Omar's chat must appear among the last three days' results next to Hector's.
        assertTrue(texts(list), texts(list).contains("Omar Haddad|"));
        clickRow(list, "Hector Salinas|");
        Activity chat = AppHost.settle(results);
        assertEquals(OngoingChatActivity.class, chat.getClass());
        assertTrue(AppHost.visibleTexts(chat).contains("Friday 9am works, thanks"));
    }

    @Test
    public void theChatSearchTakesItsStatusTypeAndDatesFromTheScreen() throws Exception {
        Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        // The search screen is built directly after login, so it starts from the stored criteria.
        Activity search = AppHost.settle(Robolectric.buildActivity(ChatSearchActivity.class).setup().get());
        // the stored criteria check Web; a tap unchecks it and no type is left
        search.findViewById(R.id.acs_toggle_web).performClick();
        // With no chat type checked, searching shows a toast and goes nowhere.
        search.findViewById(R.id.acs_btn_search).performClick();
        assertEquals("Please check chat type", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.acs_toggle_web).performClick();
        // the completed chat began 24 hours ago, just outside the last 24 hours
        search.findViewById(R.id.acs_btn_search).performClick();
        // Searching completed chats of the last 24 hours keeps the search screen in front with a
        // no-record toast.
        assertEquals(ChatSearchActivity.class, AppHost.settle(search).getClass());
        assertEquals("No search record found", ShadowToast.getTextOfLatestToast());
        // Switching to missed chats must list Dana but not Omar.
        search.findViewById(R.id.acs_rb_missed_chat).performClick();
        search.findViewById(R.id.acs_btn_search).performClick();
        String rows = texts(AppHost.settle(search).findViewById(R.id.acsr_list_result));
        assertTrue(rows, rows.contains("Dana Whitfield"));
        assertFalse(rows, rows.contains("Omar Haddad"));
    }

    @Test
    public void aMissedSmsChatFoundByTheSearchIsReconnectedAndReachesTheVisitor() throws Exception {
        BackendServer server = Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        Activity search = AppHost.settle(Robolectric.buildActivity(ChatSearchActivity.class).setup().get());
        search.findViewById(R.id.acs_rb_missed_chat).performClick();
        search.findViewById(R.id.acs_toggle_sms).performClick();
        search.findViewById(R.id.acs_btn_search).performClick();
        Activity results = AppHost.settle(search);
        ListView list = results.findViewById(R.id.acsr_list_result);
        // With the SMS toggle tapped, Dana's missed chat is not listed.
        assertFalse(texts(list), texts(list).contains("Dana Whitfield"));
        clickRow(list, "555-0177|"); // an SMS chat shows the visitor's number
        // Confirms the reconnect dialog with its positive button.
        ChatJobTest.clickPositive();
        Activity chat = AppHost.settle(results);
        assertEquals(OngoingChatActivity.class, chat.getClass());
        // The chat id comes from the intent's chatID extra and is used to check what the visitor
        // receives.
        String chatId = chat.getIntent().getStringExtra("chatID");
        EditText input = chat.findViewById(R.id.chat_input_text);
        input.setText("We can make you an offer today.");
        ((OngoingChatActivity) chat).sendMessage(input);
        // This wait passes 20 to waitFor, where the other waits pass 10.
        assertTrue(AppHost.waitFor(() -> server.visitorMessages(chatId).contains("We can make you an offer today."), 20));
    }

    @Test
    public void aProactiveSmsChatIsSentFromTheChatsTab() throws Exception {
        Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        View fab = main.findViewById(R.id.img_proactive_chat);
        fab.performClick();
        // The first tap only shows a help prompt and leaves the main screen in front.
        assertEquals("New Proactive SMS Chat|", prompts(main.getWindow().getDecorView()));
        assertEquals(main, AppHost.settle(main));
        fab.performClick();
        Activity invite = AppHost.settle(main);
        assertEquals(NewProactiveChatActivity.class, invite.getClass());
        ((EditText) invite.findViewById(R.id.npc_edt_name)).setText("Lena Park");
        MaterialSpinner subscriber = invite.findViewById(R.id.npc_ms_subscriber_name);
        // Picks the first entry in both the subscriber and the site spinner.
        subscriber.getListView().performItemClick(null, 0, 0);
        MaterialSpinner site = invite.findViewById(R.id.npc_ms_site_name);
        site.getListView().performItemClick(null, 0, 0);
        ((EditText) invite.findViewById(R.id.npc_edt_visitor_phone)).setText("555-12");
        ((EditText) invite.findViewById(R.id.npc_edt_message)).setText("Your car is ready.");
        invite.findViewById(R.id.npc_chk_agree_term).performClick();
        invite.findViewById(R.id.npc_btn_send_invite).performClick();
        // "555-12" is rejected with a toast before any invite is sent.
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) invite.findViewById(R.id.npc_edt_visitor_phone)).setText("555-123-4567");
        invite.findViewById(R.id.npc_btn_send_invite).performClick();
        AppHost.settle(invite);
        // A valid number finishes the invite screen with a success toast.
        assertTrue(invite.isFinishing());
        assertEquals("Invite sent successfully", ShadowToast.getTextOfLatestToast());
        fab.performClick();
        // A third tap opens the invite screen directly, with no prompt first.
        assertEquals(NewProactiveChatActivity.class, AppHost.settle(main).getClass());
    }

    /** The primary texts of the help prompts shown over a screen. */
    private static String prompts(View view) {
        // A PromptView contributes its primary text plus '|' without its children; other
        // ViewGroups recurse, and any other view adds "".
        if (view instanceof MaterialTapTargetPrompt.PromptView) {
            return ((MaterialTapTargetPrompt.PromptView) view).getPromptOptions().getPrimaryText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) b.append(prompts(g.getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void thePhoneNumberParserKeepsSevenToThirteenDigitRuns() {
        // The parser joins digit groups split by spaces or punctuation: "(555) 123-4567" gives ten
        // digits. Two separate seven-digit numbers are both kept, runs of 5 and 14 digits are
        // dropped, and null gives an empty list.
        assertEquals(Arrays.asList("5551234567"), PhoneNumberParser.getPhoneNumberFromMessage("call (555) 123-4567 please"));
        assertEquals(Arrays.asList("5551234", "6667890"), PhoneNumberParser.getPhoneNumberFromMessage("555 1234 and 666 7890"));
        assertTrue(PhoneNumberParser.getPhoneNumberFromMessage("code 12345 or 12345678901234").isEmpty());
        assertTrue(PhoneNumberParser.getPhoneNumberFromMessage(null).isEmpty());
    }
}
