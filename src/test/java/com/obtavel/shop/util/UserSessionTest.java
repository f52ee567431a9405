/*
 * Tests how UserSession keeps the logged-in User in shared preferences under an encoding layer and
 * reads the user, ssid and id back. It also checks that a user is flagged new only when the id
 * differs from the last stored account, and that JSON login replies reach a LoginCallback
 * according to their flag. All tests share the Robolectric application context and its
 * preferences.
 */
package com.obtavel.shop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.obtavel.shop.personal.callback.LoginCallback;
import com.obtavel.shop.personal.model.User;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static User user(long userid, String name) {
        User user = new User();
        user.setSsid("ssid" + userid);
        user.setUserid(userid);
        user.setUsername(name);
        return user;
    }

    /**
     * Reads the private new_user field from the user that UserSession reads back, so the test sees
     * what was persisted rather than the object it passed in.
     */
    private boolean storedAsNewUser() throws Exception {
        Field field = User.class.getDeclaredField("new_user");
        field.setAccessible(true);
        return field.getBoolean(UserSession.getUser(context));
    }

    @Test
    public void userIsStoredEncryptedAndReadBack() {
        assertEquals("北京 ssid=1&x", UserSession.decode(UserSession.encode("北京 ssid=1&x")));
        assertEquals("", UserSession.decode(""));
        UserSession.saveUser(context, user(1001, "alice"));
        String stored = PrefsUtils.getString(context, "user_info", "");
        // rO0AB is how Base64 of a Java serialization stream begins. Plain Base64 decoding of the
        // stored text does not reach it but decode does, so the serialized user sits under one
        // more layer. ISO-8859-1 maps each byte to one char, so no byte is lost in the comparison.
        String once = new String(Base64.decode(stored, Base64.DEFAULT), StandardCharsets.ISO_8859_1);
        assertFalse(once.startsWith("rO0AB"));
        assertTrue(UserSession.decode(stored).startsWith("rO0AB"));
        // The id is stored encoded as well, not as plain digits.
        assertNotEquals("1001", PrefsUtils.getString(context, "user_id", ""));
        assertEquals("1001", UserSession.decode(PrefsUtils.getString(context, "user_id", "")));
        User read = UserSession.getUser(context);
        assertEquals("alice", read.getUsername());
        assertEquals("ssid1001", UserSession.getSsid(context));
        assertEquals("1001", UserSession.getUserId(context));

        // Unreadable stored text reads back as null; saving null then clears the user, and ssid
        // and id read as empty strings rather than null.
        PrefsUtils.putString(context, "user_info", "not a stored user");
        assertNull(UserSession.getUser(context));
        UserSession.saveUser(context, null);
        assertNull(UserSession.getUser(context));
        assertEquals("", UserSession.getSsid(context));
        assertEquals("", UserSession.getUserId(context));
    }

    @Test
    public void onlyAnotherAccountThanTheLastIsMarkedNew() throws Exception {
        UserSession.saveUser(context, user(1001, "alice"));
        assertFalse(storedAsNewUser());
        UserSession.saveUser(context, null);
        // The last account survives saving null, so logging the same id in again is not new, while
        // a different id is.
        UserSession.saveUser(context, user(1001, "alice"));
        assertFalse(storedAsNewUser());
        UserSession.saveUser(context, user(1002, "bob"));
        assertTrue(storedAsNewUser());
    }

    @Test
    public void checkResultCallsBackByFlag() {
        List<String> calls = new ArrayList<>();
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(String result) {
                calls.add("ok " + result);
            }

            @Override
            public void onFailure(String msg) {
                calls.add("fail " + msg);
            }
        };
        UserSession.checkResult(" {\"flag\":\"1\",\"info\":{\"ssid\":\"s\"}} ", callback);
        // Flag 1 may come as a string and 0 as a number. The reply is trimmed before onSuccess,
        // and the failure message is trimmed too. Without msg, or for text that is not JSON,
        // onFailure still gets some message.
        UserSession.checkResult("{\"flag\":0,\"msg\":\" 用户名或密码错误 \"}", callback);
        UserSession.checkResult("{\"flag\":0}", callback);
        UserSession.checkResult("not json", callback);
        assertEquals(4, calls.size());
        assertEquals("ok {\"flag\":\"1\",\"info\":{\"ssid\":\"s\"}}", calls.get(0));
        assertEquals("fail 用户名或密码错误", calls.get(1));
        assertTrue(calls.get(2), calls.get(2).startsWith("fail "));
        assertTrue(calls.get(3), calls.get(3).startsWith("fail "));
        // substring(3) drops the "ok " prefix; parseInfo takes the whole reply and gives its info
        // object.
        assertEquals("s", UserSession.parseInfo(calls.get(0).substring(3)).optString("ssid"));
    }
}
