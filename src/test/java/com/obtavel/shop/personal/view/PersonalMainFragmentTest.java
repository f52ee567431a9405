/*
 * Checks the personal tab against the saved session. A signed-in user opens the tab without being
 * sent to sign in and sees their name, and the tab label is highlighted. The name is re-read
 * whenever the tab is shown again. With no session, mode 3 shows the tab with an empty name.
 */
package com.obtavel.shop.personal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obtavel.shop.MainActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonalMainFragmentTest {

    @Test
    public void signedInUserSeesThePersonalTabWithTheirName() {
        User user = new User();
        user.setSsid("ssid-dora");
        user.setUserid(1004);
        user.setUsername("dora");
        // Saved before MainActivity is built, so the session is present when the tab first reads
        // it.
        UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("mode", 2)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.ll_personal).performClick();
        // No activity started: a signed-in user is not redirected to LoginActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("PersonalMainFragment").isVisible());
        assertEquals(main.getString(R.string.personal_signed_in_as, "dora"),
                ((TextView) main.findViewById(R.id.personal_user_name)).getText().toString());
        // The selected tab's label turns red_dark.
        assertEquals(main.getResources().getColor(R.color.red_dark), ((TextView) main.findViewById(R.id.tv_personal)).getCurrentTextColor());

        // another user signs in while the tab is hidden: shown again, it names the new one
        main.findViewById(R.id.ll_buy).performClick();
        // The same User is renamed and saved while another tab shows; reshowing the personal tab
        // picks up the new name.
        user.setUsername("eve");
        UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
        main.findViewById(R.id.ll_personal).performClick();
        assertEquals(main.getString(R.string.personal_signed_in_as, "eve"),
                ((TextView) main.findViewById(R.id.personal_user_name)).getText().toString());
        // The first activity is destroyed before the second is built.
        controller.pause().stop().destroy();

        // signed out, mode 3 shows the tab without a name
        UserSession.saveUser(RuntimeEnvironment.getApplication(), null);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("mode", 3)).setup().get();
        assertEquals("", ((TextView) main.findViewById(R.id.personal_user_name)).getText().toString());
    }
}
