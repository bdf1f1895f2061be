package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.chatlead.servicespro.R;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.UI.Splash.SplashV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    static Activity logIn(String user, String password) throws Exception {
        Activity login = AppHost.settle(Robolectric.buildActivity(SplashV2Activity.class).setup().get());
        ((EditText) login.findViewById(R.id.text_username_v2)).setText(user);
        ((EditText) login.findViewById(R.id.text_password_v2)).setText(password);
        login.findViewById(R.id.btn_login_v2).performClick();
        return AppHost.settle(login);
    }

    @Test
    public void theRightPasswordLeadsThroughStartUpToTheMainScreen() throws Exception {
        Backend.fresh();
        Activity main = logIn("alice", "alice-pass");
        assertEquals(MainV2Activity.class, main.getClass());
    }
}
