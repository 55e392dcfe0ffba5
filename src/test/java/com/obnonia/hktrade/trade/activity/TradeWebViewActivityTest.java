/*
 * Checks the web page screen. It loads the url extra and shows the title extra, taking the page's
 * title when no title extra is given. Both the sign-submit call and the back arrow post a
 * LoginEvent and finish the screen. The test subscribes to EventBus around every test and keeps
 * only events of type 5.
 */
package com.obnonia.hktrade.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallenor.base.resp.LoginEvent;
import com.gallenor.hktrade.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradeWebViewActivityTest {
    /**
     * Filled only by onEvent, with type-5 events, and read by the assertions after each action.
     */
    private final List<LoginEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(LoginEvent event) {
        // screens left open by other tests may answer type 5 with events of their own
        if (event.getType() == 5) {
            events.add(event);
        }
    }

    @Before
    public void register() {
        // Registering in @Before and unregistering in @After keeps the default bus free of this
        // instance even when a test fails.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private TradeWebViewActivity start(String title) {
        Intent intent = new Intent()
                .putExtra("title", title)
                .putExtra("url", "http://www.stockapp.example/agreement.html")
                .putExtra("value", 1);
        return Robolectric.buildActivity(TradeWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsPageAndSignSubmitPostsEvent() {
        TradeWebViewActivity activity = start("用户协议");
        WebView webView = activity.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the requested url instead of fetching it, so this
        // checks what was asked for.
        assertEquals("http://www.stockapp.example/agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.signSubmit();

        assertEquals(1, events.size());
        assertEquals(5, events.get(0).getType());
        assertEquals(1, events.get(0).getStatus());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void untitledPageTakesThePageTitle() {
        TradeWebViewActivity activity = start(null);
        WebView webView = activity.findViewById(R.id.webview);
        // Called by hand because no page actually loads under Robolectric; the screen must then
        // copy the WebView's title into its title bar.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.stockapp.example/agreement.html");
        assertEquals(webView.getTitle(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backArrowPostsEventAndFinishes() {
        // An empty title rather than null, so the title comes from the extra; only the back
        // arrow's event and finish are checked.
        TradeWebViewActivity activity = start("");
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getStatus());
        assertTrue(activity.isFinishing());
    }
}
