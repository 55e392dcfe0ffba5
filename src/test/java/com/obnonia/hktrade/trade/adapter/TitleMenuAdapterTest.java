/*
 * Puts TitleMenuAdapter in a vertical RecyclerView inside a bare activity and feeds it an ordered
 * map from section titles to entries. Each title should become its own row holding a four-column
 * grid of entries. Taps on any grid should reach the listener at most once per second.
 */
package com.obnonia.hktrade.trade.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.bean.NextTradeEntryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleMenuAdapterTest {

    @Test
    public void showsAGridPerTitleAndReportsATapOncePerSecond() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TitleMenuAdapter adapter = new TitleMenuAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        // LinkedHashMap keeps insertion order, which the rows follow: 港股 at position 0 and 美股 at
        // 1.
        LinkedHashMap<String, List<NextTradeEntryBean>> menu = new LinkedHashMap<>();
        menu.put("港股", Arrays.asList(new NextTradeEntryBean("买入"), new NextTradeEntryBean("卖出")));
        menu.put("美股", Arrays.asList(new NextTradeEntryBean("撤单")));
        List<String> tapped = new ArrayList<>();
        adapter.setOnMenuItemClickListener(bean -> tapped.add(bean.name));
        adapter.setData(menu);
        // Idling runs the pending layout pass, so the rows and their inner grids have child views
        // to read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("美股", ((TextView) list.getChildAt(1).findViewById(R.id.tvMenuTitle)).getText().toString());
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Each grid child is itself the TextView holding the entry's name.
        assertEquals("卖出", ((TextView) grid.getChildAt(1)).getText().toString());

        // The first tap is recorded, while the tap in the other section's grid within the same
        // second is dropped, so the one-second window is shared across all sections.
        grid.getChildAt(1).performClick();
        ((RecyclerView) list.getChildAt(1).findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("卖出"), tapped);
        // Waiting out the second lets the next tap through.
        Thread.sleep(1000);
        grid.getChildAt(0).performClick();
        assertEquals(Arrays.asList("卖出", "买入"), tapped);
    }
}
