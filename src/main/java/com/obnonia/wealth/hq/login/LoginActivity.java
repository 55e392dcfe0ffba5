/*
 * Shows an account/password form and posts it to LOGIN_URL through RequestFactory. A reply with
 * Code 100 stores the user id, nickname, avatar and token, then closes the page. Any other Code
 * shows the server's Msg and keeps the page open, and a transport failure shows a fixed toast.
 */
package com.obnonia.wealth.hq.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.RequestFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.newlogin.TokenManager;
import com.obnonia.wealth.hq.newlogin.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情账号登录页: 账号密码登录, 成功后保存用户信息与令牌
 */
public class LoginActivity extends AppCompatActivity {
    private static final String LOGIN_URL = "http://www.stockapp.example/SecurityInterface/UserLogin.ashx";
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_activity_login);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The account is trimmed, but the password is sent exactly as typed; neither is checked
        // for empty before posting.
        final String userId = etAccount.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("password", etPassword.getText().toString());
        RequestFactory.getInstance().post(LOGIN_URL, params, new IRequestCallback() {
            @Override
            public void onSuccess(String response) {
                JsonObject resp = new JsonParser().parse(response).getAsJsonObject();
                if (resp.get("Code").getAsInt() != 100) {
                    Toast.makeText(LoginActivity.this, resp.get("Msg").getAsString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed account typed here is stored, not a value from the reply.
                UserManager.getInstance().setUserId(userId);
                UserManager.getInstance().setNickName(resp.get("NickName").getAsString());
                UserManager.getInstance().setHeadUrl(resp.get("HeadUrl").getAsString());
                // The token is written last. LoginManager treats a non-empty token as logged in,
                // so the profile fields are already in place when that becomes true.
                TokenManager.getInstance().setToken(resp.get("Token").getAsString());
                // Returns to the page that opened login; no result is set.
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
