package com.obnonia.hktrade.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.hktrade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The price line of the order screen: text, direction (0 up, -1 flat, -2 down) and colour. */
@RunWith(RobolectricTestRunner.class)
public class StockUtilsTest {
    @Test
    public void priceAndChangeItems() {
        Context context = RuntimeEnvironment.getApplication();
        StockItemData up = StockUtils.getPriceItem(context, 380200, 375200, 3, 3);
        assertEquals("380.200", up.text);
        assertEquals(0, up.trend);
        assertEquals(context.getResources().getColor(R.color.qlColorUp), up.color);
        StockItemData down = StockUtils.getValueItem(context, -133, 2, 2, true);
        assertEquals("-1.33", down.text);
        assertEquals(-2, down.trend);
        assertEquals(context.getResources().getColor(R.color.qlColorDown), down.color);
        assertEquals("+5.000", StockUtils.getValueItem(context, 5000, 3, 3, true).text);
        assertEquals(-1, StockUtils.getPriceItem(context, 375200, 375200, 3, 3).trend);
        StockItemData none = StockUtils.getPriceItem(context, 0, 375200, 3, 3);
        assertEquals("--", none.text);
        assertEquals(-1, none.trend);
        assertEquals("380.20", HqDataUtils.formatPrice(38020, 2));
    }
}
