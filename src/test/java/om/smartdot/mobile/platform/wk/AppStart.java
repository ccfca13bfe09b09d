package om.smartdot.mobile.platform.wk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts the stand-in servers, then the app from its launcher under Robolectric, follows the screens
 * it opens by itself, and prints the one it lands on. Not part of the test suite (run with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in servers at " + TestServers.start().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("screen: " + cls.getName() + " " + TestScreens.visibleTexts(screen));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                intent = Shadows.shadowOf(screen).getNextStartedActivity();
            }
        }
        System.out.println("landed on: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished: no screen to go to yet)" : ""));
        System.out.println("visible texts: " + TestScreens.visibleTexts(screen));
    }
}
