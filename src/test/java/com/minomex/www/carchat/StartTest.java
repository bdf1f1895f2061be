/*
 * Launches the splash activity with no session stored and checks that the screen AppHost.settle
 * hands back is the login activity, with its username field shown, its password field an EditText
 * and its login button shown.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.chatlead.servicespro.R;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;
import com.minomex.www.carchat.UI.Splash.SplashV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoStoredSessionTheLauncherShowsTheLoginScreen() throws Exception {
        // setup() takes the splash activity through create, start and resume before settle is
        // asked for the screen that ends up in front.
        Activity screen = AppHost.settle(Robolectric.buildActivity(SplashV2Activity.class).setup().get());

        assertEquals(LoginV2Activity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.text_username_v2).isShown());
        assertTrue(screen.findViewById(R.id.text_password_v2) instanceof EditText);
        assertTrue(((Button) screen.findViewById(R.id.btn_login_v2)).isShown());
    }
}
