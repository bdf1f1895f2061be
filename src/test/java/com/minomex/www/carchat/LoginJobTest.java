/*
 * Robolectric tests for logging in, start-up routing and logging out against the test backend.
 * logIn is shared with the other test classes: it launches the splash screen, settles on whatever
 * screen that leads to and passes it to AppHost.logInOn with the credentials, returning the screen
 * reached. users() reads the user storage that login fills with the auth token and user info and
 * that logout empties. Each test starts with Backend.fresh; one test calls it a second time so
 * that the token the app already stored comes from an earlier server.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.chatlead.servicespro.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @After
    public void dropEventBus() throws Exception {
        AppHost.dropEventBus();
    }


    /**
     * Returns the screen reached after the login attempt; this is not always the main screen, as
     * the forced-login test gets the login screen back with a dialog on it.
     */
    static Activity logIn(String user, String password) throws Exception {
        return AppHost.logInOn(AppHost.settle(Robolectric.buildActivity(SplashV2Activity.class).setup().get()), user, password);
    }

    /**
     * Cast of the USER storage manager from StorageFactory; the tests read the stored token and
     * user info through it.
     */
    private static UserStorage users() {
        return (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);
    }

    @Test
    public void theRightPasswordLeadsThroughStartUpToTheMainScreen() throws Exception {
        Backend.fresh();
        Activity main = logIn("alice", "alice-pass");
        assertEquals(MainV2Activity.class, main.getClass());

        // The username and a non-empty auth token are stored as soon as login finishes.
        assertEquals("alice", users().getUserInfo().UserInfo.Username);
        assertFalse(users().getAuthToken().isEmpty());
        // The operator's rights are kept as one string in the "cc24_preference_key" preferences,
        // so a contains check is enough; the string doubles as the failure message.
        String rights = RuntimeEnvironment.getApplication()
                .getSharedPreferences("cc24_preference_key", Context.MODE_PRIVATE).getString("user_rights", "");
        assertTrue(rights, rights.contains("CAN_RECEIVE_CHAT"));
        SubscriberStorage subscribers = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
        String subscriberId = users().getUserInfo().UserInfo.SubscriberId;
        // Subscriber data, canned responses, knowledge base and the SignalR connection load in the
        // background after login, so each is waited for instead of asserted at once.
        assertTrue(AppHost.waitFor(() -> subscribers.getSubscriberData(subscriberId) != null, 5));
        assertTrue(AppHost.waitFor(() -> subscribers.isCannedLoaded(users().getUserInfo()), 5));
        assertTrue(AppHost.waitFor(() -> subscribers.getKBData(subscriberId) != null, 5));
        assertTrue(AppHost.waitFor(() -> CWApplication.getInstance().getSignalRClient().getIsConnected(), 5));

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Chats", tabs.getTabAt(0).getText().toString());
        assertEquals("Visits", tabs.getTabAt(1).getText().toString());
        // The operator's display name is shown in the header of the navigation drawer.
        TextView name = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.operator_name);
        assertEquals("Alice Moreno", name.getText().toString());
    }

    @Test
    public void wrongOrEmptyCredentialsShowTheirMessagesOnTheLoginScreen() throws Exception {
        Backend.fresh();
        Activity login = AppHost.settle(Robolectric.buildActivity(SplashV2Activity.class).setup().get());
        ((EditText) login.findViewById(R.id.text_username_v2)).setText("alice");
        ((EditText) login.findViewById(R.id.text_password_v2)).setText("wrong");
        login.findViewById(R.id.btn_login_v2).performClick();
        // The Snackbar goes after a few seconds, so it is looked for before settling.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(login).contains("Incorrect user ID/password provided."), 5));
        // A rejected login leaves the auth token empty.
        assertTrue(users().getAuthToken().isEmpty());

        EditText password = login.findViewById(R.id.text_password_v2);
        // An empty password disables the login button.
        password.setText("");
        assertFalse(login.findViewById(R.id.btn_login_v2).isEnabled());
        // Blanks enable the button, but the trimmed password goes out empty.
        password.setText("   ");
        assertTrue(login.findViewById(R.id.btn_login_v2).isEnabled());
        login.findViewById(R.id.btn_login_v2).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(login).contains("Invalid input"), 5));
        // Settling after the failed attempt still lands on the login screen.
        assertEquals(LoginV2Activity.class, AppHost.settle(login).getClass());
    }

    @Test
    public void anOperatorLoggedInElsewhereCanForceTheLogin() throws Exception {
        BackendServer server = Backend.fresh();
        // The same account is logged in on the server directly first, so the app's login meets an
        // existing session and shows a dialog instead of continuing.
        String elsewhere = server.operatorLogin("alice", "alice-pass");
        Activity login = logIn("alice", "alice-pass");
        assertEquals(LoginV2Activity.class, login.getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ChatJobTest.clickPositive();
        assertEquals(MainV2Activity.class, AppHost.settle(login).getClass());
        // After the forced login the earlier token gets -16005 from operatorStartChat, the same
        // value the logout test gets for a token whose session has ended.
        assertEquals(-16005, server.operatorStartChat(elsewhere, "none"));
    }

    @Test
    public void aStoredSessionGoesStraightToTheMainScreenWithTheActiveChats() throws Exception {
        BackendServer server = Backend.fresh();
        logIn("alice", "alice-pass");
        // Both chats are opened with a null site; only the first is accepted on the server with
        // the app's own token.
        String accepted = server.visitorStartChat("Vera", "Price of the blue coupe?", null);
        String waiting = server.visitorStartChat("Walt", "Service hours?", null);
        server.operatorStartChat(CWApplication.getInstance().getAuthToken(), accepted);

        // A second splash launch with the session still stored goes straight to the main screen,
        // without the login screen.
        Activity screen = AppHost.settle(Robolectric.buildActivity(SplashV2Activity.class).setup().get());
        assertEquals(MainV2Activity.class, screen.getClass());
        ChatStorageHelper chats = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        // The accepted chat must load as ongoing data and the other as a waiting start-chat
        // request.
        assertTrue(AppHost.waitFor(() -> chats.getOngoingChatData(accepted) != null && chats.getStartChat(waiting) != null, 5));
    }

    @Test
    public void aTokenTheServerRejectsLeadsBackToTheLoginScreen() throws Exception {
        Backend.fresh();
        logIn("alice", "alice-pass");
        // A second Backend.fresh swaps the server for a new one, so the token the app stored comes
        // from the earlier server.
        Backend.fresh();

        Activity screen = AppHost.settle(Robolectric.buildActivity(SplashV2Activity.class).setup().get());
        assertEquals(LoginV2Activity.class, screen.getClass());
        assertTrue(users().getAuthToken().isEmpty());
    }

    @Test
    public void loggingOutEndsTheSessionAndClearsTheData() throws Exception {
        BackendServer server = Backend.fresh();
        Activity main = logIn("alice", "alice-pass");
        // The token is read before logout, because logout empties the stored one.
        String token = CWApplication.getInstance().getAuthToken();
        // A value is planted in the "chatlead_shared_preferences" file so the emptiness check
        // after logout shows the file is cleared.
        main.getSharedPreferences("chatlead_shared_preferences", Context.MODE_PRIVATE).edit().putLong("last_updated_time", 5L).apply();

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ChatJobTest.clickPositive();
        Activity screen = AppHost.settle(main);
        assertEquals(LoginV2Activity.class, screen.getClass());
        // The old token now gets -16005 from the server, as the earlier session does after a
        // forced login.
        assertEquals(-16005, server.operatorStartChat(token, "none"));
        assertTrue(users().getAuthToken().isEmpty());
        assertNull(users().getUserInfo());
        assertTrue(main.getSharedPreferences("chatlead_shared_preferences", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(CWApplication.getInstance().getSignalRClient().getConnection());

        // Logging in again after logout must reach the main screen.
        assertEquals(MainV2Activity.class, logIn("alice", "alice-pass").getClass());
    }
}
