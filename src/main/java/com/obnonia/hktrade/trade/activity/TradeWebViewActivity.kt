/*
 * Shows a web page in a WebView, taking a title, url and int value from the launch intent.
 * initView wires the close button and the WebView before loading the url. Page script can reach
 * signSubmit and finishEvaluation through the "android" bridge. Every exit except finishEvaluation
 * posts LoginEvent(5) carrying the saved value on EventBus, then finishes.
 */
package com.obnonia.hktrade.trade.activity

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.obnonia.hktrade.base.TradeBaseActivity
import com.gallenor.base.resp.LoginEvent
import com.gallenor.hktrade.R
import org.greenrobot.eventbus.EventBus

/**
 * 交易使用的WebView页面
 */
class TradeWebViewActivity : TradeBaseActivity() {
    /**
     * Status copied into every posted LoginEvent. It is 0 when the intent has no "value" extra.
     */
    private var eventValue: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.hk_activity_web_view
    }

    override fun initView() {
        setupCloseButton()
        setupWebView()
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        eventValue = intent.getIntExtra("value", 0)
        // Loads only when a url extra exists; without one the WebView stays blank.
        intent.extras?.getString("url")?.let {
            val webView = findViewById<WebView>(R.id.webview)
            webView.loadUrl(it)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webView = findViewById<WebView>(R.id.webview)
        // 设置WebView的属性，使H5页面可以在WebView中正常显示
        val setting = webView.getSettings()
        setting.setJavaScriptEnabled(true)
        // 开启 DOM storage API 功能
        setting.setDomStorageEnabled(true)

        // 支持缩放
        setting.setBuiltInZoomControls(true)

        // 自适应屏幕大小
        setting.setUseWideViewPort(true)
        setting.setLoadWithOverviewMode(true)
        // KITKAT and later get TEXT_AUTOSIZING; older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
        } else {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        }

        // 设置WebViewClient，响应URL的跳转
        webView.setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val tvTitle = findViewById<TextView>(R.id.tv_title)
                // Fills in the page's own title only when the intent supplied none, so an intent
                // title always wins.
                if (TextUtils.isEmpty(tvTitle.text)) {
                    tvTitle.text = view?.title
                }
            }

            // Returning true after loadUrl keeps every link inside this WebView instead of handing
            // it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (null != url && view != null) {
                    view.loadUrl(url)
                }
                return true
            }
        })
        webView.setWebChromeClient(WebChromeClient())
        // Only methods marked @JavascriptInterface are callable from page script, and those calls
        // arrive on a WebView bridge thread rather than the main thread.
        webView.addJavascriptInterface(this, "android")
    }

    @JavascriptInterface
    fun signSubmit() {
        val event = LoginEvent(5)
        event.setStatus(eventValue)
        EventBus.getDefault().post(event)
        finish()
    }

    @JavascriptInterface
    fun finishEvaluation() {
        finish()
    }

    /**
     * The back key sends the same status event as signSubmit and the close button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val event = LoginEvent(5)
        event.setStatus(eventValue)
        EventBus.getDefault().post(event)
        finish()
    }

    fun setupCloseButton() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val event = LoginEvent(5)
                event.setStatus(eventValue)
                EventBus.getDefault().post(event)
                finish()
            }
        })
    }
}
