package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.chatlead.servicespro.R;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Models._Enum._XmppSatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OldScreensJobTest {
    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Backend.fresh();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private <T extends Activity> T open(Class<T> type, Intent extrasFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extrasFrom != null) intent.putExtras(extrasFrom);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theOldLoginScreenLogsIn() throws Exception {
        Backend.fresh();
        Activity login = open(com.minomex.www.carchat.Layout_Activity.LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.text_username)).setText("alice");
        ((EditText) login.findViewById(R.id.text_password)).setText("alice-pass");
        login.findViewById(R.id.btnLogin).performClick();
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
        boolean was = box.isChecked();
        box.performClick();
        assertEquals(!was, CWApplication.getInstance().getStorageManager().getCustomSettings().scriptedResponse);
        assertEquals("Scripted message delay " + (was ? "disabled" : "enabled"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChangeStatusScreenChangesTheStatus() throws Exception {
        Backend.fresh();
        LoginJobTest.logIn("alice", "alice-pass");
        Intent i = new Intent();
        i.putExtra("cStatus", 4);
        i.putExtra("infoText", "Busy now");
        Activity status = open(com.minomex.www.carchat.Layout_Activity.ChangeStatusInfoActivity.class, i);
        status.onOptionsItemSelected(new RoboMenuItem(R.id.status_confirm));
        assertTrue(waitFor(() -> CWApplication.getInstance().getStorageManager().getUserInfo().UserInfo.XmppStatus == _XmppSatus.Busy));
        assertEquals("You are Busy", ShadowToast.getTextOfLatestToast());
    }
}
