/*
 * Robolectric tests of push handling: messages are built the way the Firebase SDK hands them over
 * and passed either to FCMMessagingService or directly to NotificationContract, and the posted
 * notifications, stored chats and hub state are then checked. The helpers encode alternating short
 * keys and values as a JSON object, wrap it in a RemoteMessage body, and read titles and texts
 * from the NotificationManager shadow. Other tests send the console back to the login screen when
 * the same operator logs in again on the server, and show the disconnected alert while the hub is
 * down until a connectivity broadcast brings it back.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.chatlead.servicespro.R;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.MessageParserFactory;
import com.minomex.www.carchat.PushNotification.FCMMessagingService;
import com.minomex.www.carchat.PushNotification.NotificationContract;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.UI.Splash.SplashV2Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * JUnit runs this after every test, even a failed one, so the next test never starts before
     * AppHost.dropEventBus has run.
     */
    @After
    public void dropEventBus() throws Exception {
        AppHost.dropEventBus();
    }


    /**
     * Pairs keys and values from alternating arguments; every value goes through String.valueOf,
     * so a number such as 2 is sent as the string "2". An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private static String json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return o.toString();
    }

    /** A push as the Firebase SDK hands it over: the short-key message in the "body" field. */
    private static RemoteMessage push(Object... keysAndValues) {
        // The JSON sits under the single data key "body", as the service expects.
        return new RemoteMessage(Collections.singletonMap("body", json(keysAndValues)));
    }

    /**
     * A chat-request push for the given chat id, with the subscriber id read from the
     * application's user info at call time, so the tests build it only after logging in.
     */
    private static RemoteMessage readyToChat(String chatId) {
        return push("cc", "READY_TO_CHAT", "ci", chatId, "vn", "Walt", "q", "Service hours?", "vl", "Austin",
                "rt", "2026-01-01T10:00:00.000Z", "sui", CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId);
    }

    /**
     * The notifications the NotificationManager shadow currently holds; the dismissal check below
     * waits for this list to become empty.
     */
    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * String.valueOf turns a missing title into the text "null" instead of throwing.
     */
    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static boolean hubConnected() {
        return CWApplication.getInstance().getSignalRClient().getIsConnected();
    }

    /**
     * Each call builds and creates a new service instance; create() runs onCreate only.
     */
    private static FCMMessagingService service() {
        return Robolectric.buildService(FCMMessagingService.class).create().get();
    }

    @Test
    public void aPushWithTheHubDownPostsANotificationThatOpensTheChatAndStoresTheRequest() throws Exception {
        BackendServer server = Backend.fresh();
        // Pending main-looper work runs before the service is built.
        shadowOf(Looper.getMainLooper()).idle();
        FCMMessagingService service = service();
        // The new token is stored in shared preferences before any login; the login below must
        // then send it to the server as the device token.
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("cc24_preference_key", Context.MODE_PRIVATE).getString("fcm_push_token", ""));
        LoginJobTest.logIn("alice", "alice-pass");
        assertEquals("push-token-1", server.deviceTokenOf("alice"));
        assertTrue(AppHost.waitFor(PushJobTest::hubConnected, 5));

        // Stopping the hub connection means the push has to be shown as a notification even though
        // the app is in front.
        CWApplication.getInstance().getSignalRClient().getConnection().stop();
        String chatId = server.visitorStartChat("Walt", "Service hours?", null);
        service.onMessageReceived(readyToChat(chatId));

        // Exactly one notification; its text joins the visitor's name, location and question.
        assertEquals(1, posted().size());
        Notification request = posted().get(0);
        assertEquals("New chat request", title(request));
        assertEquals("Walt from Austin Question: Service hours?", text(request));
        // The push also stores the chat request locally, seen through the start-chat lookup.
        assertTrue(AppHost.waitFor(() -> ChatJobTest.chats().getStartChat(chatId) != null, 5));
        // getSavedIntent shows the intent behind the PendingIntent, which must open the ongoing
        // chat with this chat id.
        Intent tap = shadowOf(request.contentIntent).getSavedIntent();
        assertEquals(OngoingChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(chatId, tap.getStringExtra("chatID"));

        // Sending the delete intent runs the dismissal path; the notification must then leave the
        // manager.
        request.deleteIntent.send();
        assertTrue(AppHost.waitFor(() -> posted().isEmpty(), 5));
    }

    @Test
    public void theServiceSkipsAPushOnlyInTheForegroundWithTheHubConnected() throws Exception {
        Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        assertTrue(AppHost.waitFor(PushJobTest::hubConnected, 5));
        FCMMessagingService service = service();

        // In the foreground with the hub connected, the push is dropped: no notification and no
        // stored request.
        service.onMessageReceived(readyToChat("chat-skipped"));
        // A fixed sleep instead of a wait, because the expected outcome is that nothing happens.
        Thread.sleep(300);
        assertTrue(posted().isEmpty());
        assertNull(ChatJobTest.chats().getStartChat("chat-skipped"));

        // Iterates over a copy, since pausing and stopping move activities out of the monitor's
        // resumed stage during the loop.
        for (Activity a : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        }
        // With every resumed activity paused and stopped the app reports being in the background
        // while the hub stays connected, so only the foreground condition has changed.
        assertFalse(CWApplication.getInstance().isApplicationForeground());
        assertTrue(hubConnected());
        service.onMessageReceived(readyToChat("chat-in-background"));
        // Now the same kind of push posts a notification and stores the request.
        assertEquals("New chat request", title(posted().get(0)));
        assertTrue(AppHost.waitFor(() -> ChatJobTest.chats().getStartChat("chat-in-background") != null, 5));
    }

    /** Posts what NotificationContract makes of one message, with the earlier notifications cleared. */
    private static List<Notification> notificationsFor(Object... keysAndValues) {
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Parses the JSON into a contract and processes it against chat storage, bypassing the
        // service and its foreground check.
        NotificationContract.processNotificationContract(MessageParserFactory.getInstance().getContract(json(keysAndValues)), ChatJobTest.chats());
        return posted();
    }

    @Test
    public void notificationContractMakesTheNotificationOfEachPushType() throws Exception {
        BackendServer server = Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        // One chat is accepted by the operator and one is left waiting, so types that depend on
        // the chat's state can be checked against both.
        String accepted = server.visitorStartChat("Vera", "Price of the blue coupe?", null);
        String waiting = server.visitorStartChat("Walt", "Service hours?", null);
        server.operatorStartChat(CWApplication.getInstance().getAuthToken(), accepted);
        // A splash screen is run, and the test then waits until the accepted chat is ongoing and
        // the waiting one is a start chat in storage.
        AppHost.settle(Robolectric.buildActivity(SplashV2Activity.class).setup().get());
        assertTrue(AppHost.waitFor(() -> ChatJobTest.chats().getOngoingChatData(accepted) != null && ChatJobTest.chats().getStartChat(waiting) != null, 5));
        String subscriberId = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;

        Notification n = notificationsFor("cc", "READY_TO_CHAT", "ci", waiting, "vn", "Walt", "q", "Hours?", "vl", "Austin", "sui", subscriberId).get(0);
        assertEquals("New chat request", title(n));
        assertEquals(OngoingChatActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // An invite shows the inviter's display name and message; its tap intent is flagged
        // isInvite and carries the subscriber id.
        n = notificationsFor("cc", "OPERATOR_INVITED_TO_CHAT", "ci", accepted, "dn", "Bob Lindqvist", "msg", "Join me").get(0);
        assertEquals("Invitation to a Chat Conference", title(n));
        assertEquals("Bob Lindqvist (operator): Join me", text(n));
        Intent invite = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(invite.getBooleanExtra("isInvite", false));
        assertEquals(subscriberId, invite.getStringExtra("subscriberID"));

        // A chat message is titled with that chat's visitor and its text counts the new messages;
        // the last inbox line shows the message with its HTML tags removed.
        n = notificationsFor("cc", "CHAT_MESSAGE", "ci", accepted, "t", "<b>Is it still there?</b>", "sety", "Visitor").get(0);
        assertEquals("Vera", title(n));
        assertTrue(text(n), text(n).endsWith("new messages from Vera"));
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Is it still there?", lines[lines.length - 1].toString());

        // A chat end reads one way for an accepted chat and another for a waiting one, and an
        // unknown chat posts nothing.
        n = notificationsFor("cc", "CHAT_ENDED", "ci", accepted, "t", "Chat ended").get(0);
        assertEquals("Vera", title(n));
        n = notificationsFor("cc", "CHAT_ENDED", "ci", waiting, "t", "Chat ended").get(0);
        assertEquals("The visitor left the chat or you took too long to respond", text(n));
        assertTrue(notificationsFor("cc", "CHAT_ENDED", "ci", "unknown-chat").isEmpty());

        // Missed-chat pushes open the main screen; presence value 2 is shown as Online.
        n = notificationsFor("cc", "MISSED_CHAT", "ci", "m1", "sui", subscriberId).get(0);
        assertEquals("You missed a chat", text(n));
        assertEquals(MainV2Activity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Somebody else received your chat", text(notificationsFor("cc", "OTHERS_CHAT", "ci", "o1", "sui", subscriberId).get(0)));
        assertEquals("Bob Lindqvist is Online", text(notificationsFor("cc", "OPERATOR_PRESENCE_CHANGED", "dn", "Bob Lindqvist", "unn", "bob", "p", 2).get(0)));
        assertEquals("Meet at ten", text(notificationsFor("cc", "OPERATOR_CHAT_MESSAGE", "ci", accepted, "oun", "bob", "t", "Meet at ten").get(0)));
        // Rolled-over and invalid-auth messages post no notification.
        assertTrue(notificationsFor("cc", "CHAT_ROLLED_OVER", "ci", waiting).isEmpty());
        assertTrue(notificationsFor("cc", "INVALID_AUTH").isEmpty());
    }

    @Test
    public void loggingInElsewhereExitsTheConsoleToTheLoginScreen() throws Exception {
        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        assertTrue(AppHost.waitFor(PushJobTest::hubConnected, 5));

        // A second login of the same operator on the server ends this session: the app returns to
        // login, shows the toast and clears the stored auth token.
        server.operatorLogin("alice", "alice-pass");
        Activity login = AppHost.settle(main);
        assertEquals(LoginV2Activity.class, login.getClass());
        assertTrue(ShadowToast.showedToast("Someone logged in with same user"));
        assertTrue(((UserStorage) StorageFactory.getStorageManager(_StorageType.USER)).getAuthToken().isEmpty());

        // logging in again, forced over the other session: the hub connects and requests come in
        AppHost.logInOn(login, "alice", "alice-pass");
        // Accepts the prompt that appears when the account is already logged in, forcing this
        // login through.
        ChatJobTest.clickPositive();
        Activity again = AppHost.settle(login);
        assertEquals(MainV2Activity.class, again.getClass());
        String chatId = server.visitorStartChat("Lena Fischer", "Do you take trade-ins?", null);
        // The new session must show a new chat request in the list, checked with a limit of 20.
        assertTrue(AppHost.waitFor(() -> ChatJobTest.row(again.findViewById(R.id.listChatRequest), chatId) != null, 20));
    }

    @Test
    public void theLoginScreenOpensEvenWhenTheScreenStopsWhileTheExitToastShows() throws Exception {
        BackendServer server = Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        assertTrue(AppHost.waitFor(PushJobTest::hubConnected, 5));
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Settings opens on top, then the main screen is paused and stopped, so the exit arrives
        // while a different screen is in front.
        Activity settings = AppHost.settle(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);

        server.operatorLogin("alice", "alice-pass");
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("Someone logged in with same user"), 10));
        // Settings is stopped while the toast is showing; the login screen must still open.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(settings);
        assertEquals(LoginV2Activity.class, AppHost.settle(settings).getClass());
    }

    @Test
    public void theDisconnectedAlertShowsWhileTheHubIsDownAndTheNetworkBringsItBack() throws Exception {
        Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        assertTrue(AppHost.waitFor(PushJobTest::hubConnected, 5));

        // Stopping the hub must bring up a dialog whose view tree holds exactly one view with the
        // reconnecting text.
        CWApplication.getInstance().getSignalRClient().getConnection().stop();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getWindow().getDecorView().isShown(), 5));
        Dialog alert = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        alert.getWindow().getDecorView().findViewsWithText(found, "Server disconnected. Reconnecting...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // A connectivity broadcast brings the hub back; the alert must then hide and the main
        // screen stay in front.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.waitFor(PushJobTest::hubConnected, 5));
        assertTrue(AppHost.waitFor(() -> !alert.getWindow().getDecorView().isShown(), 5));
        assertEquals(MainV2Activity.class, AppHost.settle(main).getClass());
    }

    @Test
    public void whenTheNetworkComesBackARejectedSessionLeadsToTheLoginScreen() throws Exception {
        Backend.fresh();
        Activity main = LoginJobTest.logIn("alice", "alice-pass");
        // Resetting the backend after login leaves the app holding a session the server no longer
        // accepts.
        Backend.fresh();

        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(LoginV2Activity.class, AppHost.settle(main).getClass());
        // Leaving for the login screen also clears the stored auth token.
        assertTrue(((UserStorage) StorageFactory.getStorageManager(_StorageType.USER)).getAuthToken().isEmpty());
    }
}
