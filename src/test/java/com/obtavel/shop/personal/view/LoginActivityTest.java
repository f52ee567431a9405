/*
 * Signs in through LoginActivity's form against ShopApi. One test checks the saved session and
 * return to the requesting tab, the other that a refused sign-in shows the server's message.
 * Sign-in finishes asynchronously, so each test polls with ShopApi.waitFor before asserting.
 */
package com.obtavel.shop.personal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obtavel.shop.MainActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // ShopApi is started before every test so sign-in requests get answers.
        ShopApi.start();
    }

    private static LoginActivity signIn(Intent intent, String name, String password) {
        // Returns right after submit; the outcome is awaited by the caller.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    @Test
    public void signInKeepsTheUserAndReturnsToTheTabThatAsked() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("mode", 2)).setup();
        MainActivity main = controller.get();
        // goHome with tab PERSONAL_KEY sends the user back to the personal tab; the padded name is
        // stored trimmed.
        LoginActivity login = signIn(new Intent().putExtra("goHome", true).putExtra("tab", "PERSONAL_KEY"), " alice ", "alice123");
        ShopApi.waitFor(login::isFinishing);
        User user = UserSession.getUser(RuntimeEnvironment.getApplication());
        assertEquals("alice", user.getUsername());
        // The user id is stored and read back as the string "1001".
        assertEquals("1001", UserSession.getUserId(RuntimeEnvironment.getApplication()));
        assertFalse(UserSession.getSsid(RuntimeEnvironment.getApplication()).isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("PersonalMainFragment").isVisible());
        assertEquals(main.getString(R.string.personal_signed_in_as, "alice"),
                ((TextView) main.findViewById(R.id.personal_user_name)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void refusedSignInShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn(new Intent(), "bob", "wrong");
        // A refusal leaves the activity open, so the test waits for the toast instead of
        // finishing.
        ShopApi.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing is saved after a refusal.
        assertNull(UserSession.getUser(RuntimeEnvironment.getApplication()));
    }
}
