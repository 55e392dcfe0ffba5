/*
 * Covers two settings pickers, TradelockActivity for the clear setting and TradeTimeLinessActvity
 * for the login time limit, each started with its row object from the trade_setting_config.json
 * asset. The helpers build a row through the adapter to read its tick's visibility, or to tap it.
 * The tests then check what each picker stores in SPUtils, returns as the activity result, or
 * posts on EventBus. Within one test the stored values carry over between screens, so the reopened
 * login-time picker ticks the earlier choice.
 */
package com.obnonia.hktrade.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.google.gson.Gson;
import com.obnonia.hktrade.common.event.TradePwdClearSetEvent;
import com.obnonia.hktrade.common.jsonbean.SettingConfigBean.SupportRowsBean;
import com.obnonia.hktrade.common.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradeSettingActivitiesTest {
    /**
     * Collects what the bus delivers to onEvent; it fills only while a test has registered this
     * instance.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(TradePwdClearSetEvent event) {
        events.add(event);
    }

    /** The rows as the settings config ships them. */
    private static SupportRowsBean rows(int index) throws Exception {
        // The whole asset is parsed as an array on each call; index 0 is used for the
        // clear-setting picker and index 1 for the login-time picker.
        InputStreamReader reader = new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("trade_setting_config.json"), "UTF-8");
        return new Gson().fromJson(reader, SupportRowsBean[].class)[index];
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int tick(ListView list, int position, int tickId) {
        // getView is called with no convertView, so a fresh row is built from the adapter's
        // current state instead of reading a laid-out child; the result is the visibility of that
        // row's tick image.
        return list.getAdapter().getView(position, null, list).findViewById(tickId).getVisibility();
    }

    private static void tap(ListView list, int position) {
        // The freshly built row is passed as the clicked view, with the position doubling as the
        // id, so the listener gets a real row view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void clearSettingShowsStoredChoiceAndReturnsTheTappedRow() throws Exception {
        // Stored values map to rows by position, A, B and C to 0, 1 and 2: the stored B ticks row
        // 1, and tapping row 2 stores C.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putString("setting_clear", "B");
        TradelockActivity activity = start(TradelockActivity.class, new Intent().putExtra("value", rows(0)));
        ListView list = activity.findViewById(R.id.lv_setting);
        assertEquals("清空设置", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.INVISIBLE, tick(list, 0, R.id.iv));
        assertEquals(View.VISIBLE, tick(list, 1, R.id.iv));

        tap(list, 2);

        assertEquals("C", SPUtils.getInstance(activity).getString("setting_clear"));
        // The result carries code 100 and the tapped row's label under "value".
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("从不", shadowOf(activity).getResultIntent().getStringExtra("value"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearSettingPostsEventInsteadOfResultWhenAsked() throws Exception {
        // The test itself subscribes, and the finally block unregisters it so a failed assertion
        // does not leave it on the default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            TradelockActivity activity = start(TradelockActivity.class,
                    new Intent().putExtra("value", rows(0)).putExtra("needsend", 1));
            ListView list = activity.findViewById(R.id.lv_setting);
            // Row 0 is ticked here, since this test stores nothing before opening the screen.
            assertEquals(View.VISIBLE, tick(list, 0, R.id.iv));

            tap(list, 0);

            assertEquals(1, events.size());
            assertEquals("A", SPUtils.getInstance(activity).getString("setting_clear"));
            // With needsend set to 1, the choice is still stored and the screen still finishes,
            // but a TradePwdClearSetEvent is posted instead of a result intent.
            assertNull(shadowOf(activity).getResultIntent());
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void loginTimeDefaultsToDefaultRowAndStoresTheTappedMinutes() throws Exception {
        TradeTimeLinessActvity activity = start(TradeTimeLinessActvity.class, new Intent().putExtra("value", rows(1)));
        ListView list = activity.findViewById(R.id.listview);
        // Row 1 is ticked before anything has been stored.
        assertEquals(View.VISIBLE, tick(list, 1, R.id.iv_click));
        assertEquals(View.INVISIBLE, tick(list, 0, R.id.iv_click));
        assertTrue(((TextView) activity.findViewById(R.id.tv_tishi)).getText().length() > 0);

        tap(list, 2);

        // Tapping row 2 stores 60 minutes under loginingTime and returns that row's label.
        assertEquals(60, SPUtils.getInstance(activity).getInt("loginingTime"));
        assertEquals("1小时", shadowOf(activity).getResultIntent().getStringExtra("value"));

        // 再次打开: 已保存的时效被勾选
        ListView again = start(TradeTimeLinessActvity.class, new Intent().putExtra("value", rows(1)))
                .findViewById(R.id.listview);
        // The reopened screen reads the stored minutes back and moves the tick from row 1 to row
        // 2.
        assertEquals(View.VISIBLE, tick(again, 2, R.id.iv_click));
        assertEquals(View.INVISIBLE, tick(again, 1, R.id.iv_click));
    }
}
