/*
 * Checks the grey-market (AnPan) listing screen after a login. Its indicator has a today tab and a
 * future tab, and each ViewPager page fills its own list asynchronously. Tapping the second tab
 * moves the pager to that page, and the back button finishes the activity.
 */
package com.obnonia.hktrade.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;
import com.obnonia.hktrade.widget.TradeSubIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeAnPanActivityTest extends TradeTestBase {

    /**
     * Reads the first adapter item of the list on the given pager page as a string. The page must
     * exist and its list must have at least one row, or getItem(0) fails.
     */
    private static String firstRow(ViewPager pager, int page) {
        ListView list = pager.getChildAt(page).findViewById(R.id.listview);
        return String.valueOf(list.getAdapter().getItem(0));
    }

    @Test
    public void pagesListTodaysAndFutureAnPanStocks() throws Exception {
        login("80001234", "123456");
        TradeAnPanActivity activity = Robolectric.buildActivity(TradeAnPanActivity.class).setup().visible().get();
        TradeSubIndicator indicator = activity.findViewById(R.id.indicator);
        ViewPager pager = activity.findViewById(R.id.nomarl_vp);
        assertEquals("今日暗盘", ((TextView) indicator.getChildAt(0)).getText().toString());
        assertEquals("未来暗盘", ((TextView) indicator.getChildAt(1)).getText().toString());

        // Both pages and both lists load asynchronously. The row checks therefore wait until the
        // pager has two children and each list holds at least one row.
        waitFor(() -> pager.getChildCount() == 2
                && ((ListView) pager.getChildAt(0).findViewById(R.id.listview)).getCount() > 0
                && ((ListView) pager.getChildAt(1).findViewById(R.id.listview)).getCount() > 0);
        assertTrue(firstRow(pager, 0).startsWith("02598"));
        assertTrue(firstRow(pager, 1).startsWith("02616"));

        indicator.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.back).performClick();
        // Idling the main looper runs the work posted by the back click, so isFinishing is only
        // checked after it has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
