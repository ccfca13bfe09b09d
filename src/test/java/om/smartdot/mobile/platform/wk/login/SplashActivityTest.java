/*
 * Checks that the app's launcher entry is the splash screen, that the splash shows its title text
 * once set up, and that with no stored session it finishes itself after a short stretch of
 * main-looper time.
 */
package om.smartdot.mobile.platform.wk.login;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.base.SmartDotApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsSplashThenLeavesWithoutSession() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SmartDotApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the package's launch intent rather than being named directly, so
        // the test also pins what the manifest launches.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, launcher);

        // setup() runs create, start and resume, so the layout's texts are in place for
        // visibleTexts.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity splash = controller.get();
        assertTrue(TestScreens.visibleTexts(splash).contains("移动办公"));

        // Advances the paused main looper's clock by 200 ms so delayed work runs; the splash must
        // have finished within that time.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }
}
