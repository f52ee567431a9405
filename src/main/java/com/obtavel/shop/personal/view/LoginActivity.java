/*
 * Login screen. The submit button sends the trimmed user name and the password as a signed
 * request, and the response goes to UserSession.checkResult with this activity as the
 * LoginCallback. On success the parsed User is saved, an event may ask for a tab switch, and the
 * activity closes; on failure the message is shown as a toast.
 */
package com.obtavel.shop.personal.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.net.HttpRequest;
import com.obtavel.shop.personal.callback.LoginCallback;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.util.ApiSigner;
import com.obtavel.shop.util.JsonUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginCallback {

    private EditText userNameEdit, passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameEdit = (EditText) findViewById(R.id.login_user_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both values are URI-encoded, so characters such as & or = inside them cannot split the
        // query. Only the user name is trimmed, so spaces in the password are kept.
        String params = "userName=" + Uri.encode(userNameEdit.getText().toString().trim())
                + "&password=" + Uri.encode(passwordEdit.getText().toString());
        // ApiSigner builds the signed query for the named API method from these params, and the
        // result is appended to the base path.
        String url = "https://api.shop.example/shop_api/"
                + ApiSigner.buildSignedUrl(params, "ShopApp.My.Login.login", null);
        HttpRequest.sendRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                UserSession.checkResult(response.toString(), LoginActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error shows the same generic message; the error itself is
                // not inspected.
                ToastUtil.show(LoginActivity.this, getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onSuccess(String result) {
        // UserSession parses the result, which is turned back into JSON text and mapped onto User
        // before saving.
        UserSession.saveUser(this, JsonUtils.parseObject(UserSession.parseInfo(result).toString(), User.class));
        // When the activity was started with goHome, an event map of type 4 carries the tab extra
        // to EventBus subscribers; the tab is null if the caller did not pass it.
        if (getIntent().getBooleanExtra("goHome", false)) {
            Map<String, String> event = new HashMap<>();
            event.put("type", "4");
            event.put("tab", getIntent().getStringExtra("tab"));
            EventBus.getDefault().post(event);
        }
        finish();
    }

    @Override
    public void onFailure(String msg) {
        ToastUtil.show(this, msg);
    }
}
