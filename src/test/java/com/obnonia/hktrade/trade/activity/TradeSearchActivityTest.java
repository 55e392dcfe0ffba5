/*
 * Drives the security search screen under Robolectric: StandIns are started, the screen is opened
 * with the extras a buy order page passes, queries are typed into the search box, and the result
 * list is polled until it holds the expected number of rows. Finally a row is tapped and the
 * result handed back is read. waitForCount is the only synchronisation point, because results
 * arrive after the text changes rather than at once.
 */
package com.obnonia.hktrade.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.bean.MarketSubBean;
import com.obnonia.hktrade.trade.bean.TradeSearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 下单页打开搜索页 (requestCode 101 的 extras), 按名称找到该市场的证券, 点选后带回下单页
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSearchActivityTest {

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper on each round so posted list
     * updates can run; returns at once if the count already matches, and fails with the count seen
     * so far once the deadline passes.
     */
    private static void waitForCount(ListView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.getCount() != count) {
            assertTrue("expected " + count + " results, have " + list.getCount(), System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void findsTheMarketsStocksByNameOrCodeAndReturnsTheChosenOne() throws Exception {
        // Started before the activity is built so that the typed queries can be answered.
        standin.StandIns.startAll();
        // The broker offers two markets, while marketid 9 picks the one searched; the AAPL query
        // below checks that the other market's securities stay out.
        MarketSubBean markets = new MarketSubBean();
        markets.markets.add(9);
        markets.markets.add(32);
        Intent intent = new Intent().putExtra("title", "港股买入").putExtra("marketid", 9)
                .putExtra("tradeType", "nt001").putExtra("markets", markets);
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        ActivityController<TradeSearchActivity> controller = Robolectric.buildActivity(TradeSearchActivity.class, intent).setup();
        TradeSearchActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_search);
        ((EditText) activity.findViewById(R.id.et_search)).setText("控股");
        // 腾讯控股、汇丰控股 (港股); 名称不含"控股"的不列出
        waitForCount(list, 2);
        // 券商支持的其他市场 (美股) 的证券也不列出
        ((EditText) activity.findViewById(R.id.et_search)).setText("AAPL");
        // A count of 0 is reached only once the previous two rows have been replaced, so this also
        // checks that the old results are cleared.
        waitForCount(list, 0);
        ((EditText) activity.findViewById(R.id.et_search)).setText("0070");
        // A partial code matches too: 0070 leaves the single row for 00700.
        waitForCount(list, 1);
        // The list's own click path runs with no row view, position 0 and id 0.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        // The screen answers with result code 200 rather than RESULT_OK.
        assertEquals(200, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        TradeSearchBean bean = (TradeSearchBean) result.getSerializableExtra("searchBean");
        // Joined into one string so that a failure shows all four fields at once; tradeMarket 9
        // matches the marketid extra.
        assertEquals("00700 腾讯控股 9 3", bean.zqdm + " " + bean.zqmc + " " + bean.tradeMarket + " " + bean.market);
        assertEquals("nt001", result.getStringExtra("tradeType"));
    }
}
