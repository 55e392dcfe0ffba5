/*
 * Renders one holdings row through MySingleLineHVAdapter from the holdstock_protocol table config
 * and a hand-built TradeListContentModel, then reads the drawn cells back. The app singleton is
 * first given broker 101 and a VIP account. column() appends one content item per cell in call
 * order, so the first call fills the frozen group and the other three fill the moving group.
 * Selecting the model shows the row's second view.
 */
package com.obnonia.hktrade.trade.bean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.widget.MySingleLineHVAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HJTradeListContentViewModelTest {

    /**
     * Each string becomes one line of the cell, in order; the item is appended to the model, so
     * call order sets column order.
     */
    private static TradeListContentModel.ContentItemModel column(TradeListContentModel model, int type, String... rows) {
        TradeListContentModel.ContentItemModel item = new TradeListContentModel.ContentItemModel(type, 0, true);
        item.stockItems.addAll(Arrays.asList(rows));
        model.getAllContent().add(item);
        return item;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowShowsEachColumnOfTheTableProtocol() {
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        app.brokerId = 101;
        // A fresh AccountInfo is set before the isVIP flag is written through mBasicInfo.
        app.accountInfo = new AccountInfo();
        app.accountInfo.mBasicInfo.isVIP = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Taken from the shared JsonConfig, so the column layout comes from the shipped protocol
        // rather than from the test.
        TableProtocolConfigBean config = JsonConfig.getInstance().getTableProtocolMap().get("holdstock_protocol");
        TradeListContentModel model = new TradeListContentModel(config, 1);
        column(model, 0, "腾讯控股", "00700");
        column(model, 1, "2,000", "00700|4|9|7");
        column(model, 2, "买入|", "已成");
        column(model, 3, "380.20", "375.00", "+1.39%");
        model.getFieldAllDataMap().put(1921, "已成");
        // Selected so that the row shows its secondView, which the last assertion checks.
        model.setSelected(true);
        ListView list = new ListView(activity);
        // Four columns to draw, which the assertions see as one frozen cell and three moving ones.
        MySingleLineHVAdapter adapter = new MySingleLineHVAdapter(activity, config, 4, false);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setData(Arrays.asList(model));
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(0);
        ViewGroup frozen = row.findViewById(R.id.ll_frozengroup);
        ViewGroup moving = row.findViewById(R.id.ll_movegroup);
        assertEquals(1, frozen.getChildCount());
        assertEquals(3, moving.getChildCount());
        assertEquals("腾讯控股", text(frozen.getChildAt(0), R.id.tv1));
        assertEquals("00700 HKD", text(moving.getChildAt(0), R.id.tv2));
        ImageView marketIcon = moving.getChildAt(0).findViewById(R.id.img);
        assertEquals(R.mipmap.market_icon_hk, shadowOf(marketIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, moving.getChildAt(0).findViewById(R.id.img2).getVisibility());
        TextView side = moving.getChildAt(1).findViewById(R.id.tv1);
        assertEquals("买入", side.getText().toString());
        // The trailing separator in "买入|" is dropped from the shown text, and the side is coloured
        // qlColorUp.
        assertEquals(activity.getResources().getColor(R.color.qlColorUp), side.getCurrentTextColor());
        ImageView status = moving.getChildAt(1).findViewById(R.id.img);
        // The status line 已成 is drawn as the trade_status_done image rather than as text.
        assertEquals(R.drawable.trade_status_done, shadowOf(status.getDrawable()).getCreatedFromResId());
        // The price column's second and third lines are joined with a space in tv2.
        assertEquals("375.00 +1.39%", text(moving.getChildAt(2), R.id.tv2));
        assertEquals(View.VISIBLE, row.findViewById(R.id.secondView).getVisibility());
    }
}
