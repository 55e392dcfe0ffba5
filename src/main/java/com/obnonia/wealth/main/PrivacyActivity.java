package com.obnonia.wealth.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlgHqApp;

/**
 * 协议页(隐私协议、用户协议): 标题为 extra "label", 网页地址为 ini [agreement] 中该名称的值
 */
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_activity_privacy);
        String label = getIntent().getStringExtra("label");
        ((TextView) findViewById(R.id.tv_title)).setText(label);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(QlgHqApp.getInstance().getMIniFile().readString("agreement", label, ""));
    }
}
