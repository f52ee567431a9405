/*
 * Checks the splash screen's timing and the application's start-up work under Robolectric. The
 * first test advances the paused main looper in two steps, which pins the 2 s delay from both
 * sides. The second calls MApplication.onCreate again by hand. It shows that the stored user is
 * wiped only while the clear-user flag in the user-info preferences is false, and that the flag is
 * set again afterwards.
 */
package com.obtavel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.util.UserSession;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsItsImageThenOpensMainAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.iv).getBackground());
        // 1900 ms is just short of the delay, so no activity may have started yet; the next 100 ms
        // reach 2000 ms and must start MainActivity and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void applicationSetsDeviceInfoAndClearsTheStoredUserOnFirstRunOnly() {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MApplication.getInstance());
        assertTrue(ScreenMetrics.screenWidth > 0 && ScreenMetrics.density > 0);
        // The digits form is the version name with its dots removed, so 1.2.3 gives 123.
        assertEquals(MApplication.versionName.replace(".", ""), MApplication.versionDigits);
        assertTrue(MApplication.isUserInfoCleared(app));

        User user = new User();
        user.setUserid(1001);
        user.setUsername("alice");
        // The flag is already set at this point, so running onCreate again must keep the saved
        // user.
        UserSession.saveUser(app, user);
        app.onCreate();
        assertEquals("alice", UserSession.getUser(app).getUsername());

        // commit writes synchronously, unlike apply, so the next onCreate reads false and clears
        // the user.
        app.getSharedPreferences(MApplication.userInfoPrefsName, Context.MODE_PRIVATE).edit()
                .putBoolean(MApplication.clearUserInfoFlag, false).commit();
        app.onCreate();
        assertNull(UserSession.getUser(app));
        assertTrue(MApplication.isUserInfoCleared(app));
    }
}
