/*
 * Robolectric tests that open MainActivity and check which bottom tab is selected and which tab
 * fragment shows. The triggers are clicks, a mode extra, EventBus posts, a handler message and
 * back presses. setUp starts ShopApi and sets a device location before each test. open stores the
 * controller that tearDown destroys, so each test must open at least one activity. Tab state is
 * read from outside: a tab's text color, and whether its tagged fragment is added and not hidden.
 */
package com.obtavel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obtavel.shop.personal.view.LoginActivity;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds only the last opened activity's controller; tearDown destroys just this one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        ShopApi.start();
        ShopApi.setDeviceLocation(39.9087, 116.3975);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MainActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    static boolean selected(MainActivity main, int textId) {
        // A tab counts as selected when its text uses R.color.red_dark.
        return ((TextView) main.findViewById(textId)).getCurrentTextColor() == main.getResources().getColor(R.color.red_dark);
    }

    static boolean shows(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Tabs are switched by hiding fragments, so an added but hidden fragment counts as not
        // shown.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    private static void assertLoginFor(MainActivity main, String tab) {
        // Consumes the next started intent, so each call checks the launch from the click just
        // before it.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("goHome", false));
        assertEquals(tab, login.getStringExtra("tab"));
    }

    @Test
    public void opensTheBuyTabAndSendsSignedOutUsersToSignIn() {
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(selected(main, R.id.tv_good));
        assertTrue(shows(main, "ShopMainFragment"));
        // With no saved user, these tabs start LoginActivity with goHome and the tab key instead
        // of switching.
        main.findViewById(R.id.ll_order).performClick();
        assertLoginFor(main, "ORDER_KEY");
        main.findViewById(R.id.ll_personal).performClick();
        assertLoginFor(main, "PERSONAL_KEY");
        // The refused click must not have created the personal fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("PersonalMainFragment"));
        main.findViewById(R.id.ll_category).performClick();
        assertTrue(selected(main, R.id.tv_category));
        assertTrue(shows(main, "CategoryMainFragment"));
        assertFalse(shows(main, "ShopMainFragment"));
    }

    @Test
    public void modeExtraAndEventsPickTheTab() {
        MainActivity main = open(new Intent().putExtra("mode", 2));
        assertTrue(selected(main, R.id.tv_news));
        assertTrue(shows(main, "OrderMainFragment"));
        // The first activity is destroyed here because open overwrites controller, and tearDown
        // would miss it.
        controller.pause().stop().destroy();
        main = open(new Intent().putExtra("mode", 0));
        assertTrue(selected(main, R.id.tv_shop));
        assertTrue(shows(main, "LocationMainFragment"));

        Map<String, String> event = new HashMap<>();
        event.put("type", "3");
        event.put("tab", "ORDER_KEY");
        EventBus.getDefault().post(event);
        // A map event of type 3 leaves the tab unchanged here; type 4 with the same tab key
        // switches to it.
        assertTrue(shows(main, "LocationMainFragment"));
        event.put("type", "4");
        EventBus.getDefault().post(event);
        assertTrue(selected(main, R.id.tv_news));
        assertTrue(shows(main, "OrderMainFragment"));
        assertFalse(shows(main, "LocationMainFragment"));
        // An Integer post of 5 keeps the order tab, and 2 switches to the goods tab.
        EventBus.getDefault().post(5);
        assertTrue(shows(main, "OrderMainFragment"));
        EventBus.getDefault().post(2);
        assertTrue(selected(main, R.id.tv_good));
        assertTrue(shows(main, "ShopMainFragment"));
        assertFalse(shows(main, "OrderMainFragment"));
        main.handler.sendEmptyMessage(1);
        // The message is only queued, and idling the main looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main, "OrderMainFragment"));
        assertTrue(selected(main, R.id.tv_news));
        assertFalse(selected(main, R.id.tv_good));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity main = open(new Intent().putExtra("mode", 2));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.main_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After three seconds the next press counts as a first press again, so only the press
        // after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
