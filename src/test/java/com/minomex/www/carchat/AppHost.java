package com.minomex.www.carchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chatlead.servicespro.R;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;

import com.minomex.www.carchat.UI.Splash.SplashV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's host under Robolectric, doing the part the Android system does and no more: Robolectric
 * builds CWApplication from the manifest; this starts SplashV2Activity, runs the main looper,
 * starts each activity the app asks for, then prints the screen that shows with its visible texts
 * and saves a screenshot to target/screen.png. Run by the README's start command; the tests use
 * its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        // with no -Dcarchat.server the backend stand-in starts in this JVM, as in the tests
        if (System.getProperty("carchat.server") == null) {
            Backend.fresh();
        }
        Activity screen = settle(Robolectric.buildActivity(SplashV2Activity.class).setup().get());
        // -Dcarchat.user and -Dcarchat.password: the user types them into the login screen
        String user = System.getProperty("carchat.user");
        if (user != null && screen instanceof LoginV2Activity) {
            screen = logInOn(screen, user, System.getProperty("carchat.password", ""));
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** The user types the name and password into the login screen and taps login; returns the screen that shows. */
    public static Activity logInOn(Activity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.text_username_v2)).setText(user);
        ((EditText) login.findViewById(R.id.text_password_v2)).setText(password);
        login.findViewById(R.id.btn_login_v2).performClick();
        return settle(login);
    }

    /**
     * Runs the main looper, its clock going five times faster than the real one so that delayed
     * posts come soon, and starts each activity that the app starts, until no new one comes for a
     * four seconds (or 30 seconds have passed); returns the screen that shows last.
     */
    public static Activity settle(Activity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
        return screen;
    }

    /**
     * Runs the main looper (its clock five times faster than the real one) until the condition
     * holds or the seconds have passed; tells whether it held (the condition may take something,
     * so it is not asked again once it holds).
     */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * The default EventBus keeps the last test's subscribers, and its main-thread poster can be left
     * waiting on a message of that test's looper, so no later post reaches a screen. Tests drop it
     * after each test, as the next test's application takes the default EventBus when it starts.
     */
    public static void dropEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The texts (and hints of empty fields) of the views that show on the screen. */
    public static List<String> visibleTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
