package com.obnonia.hktrade.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.hktrade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SetOrderInfoActivityTest {

    private SetOrderInfoActivity start() {
        return Robolectric.buildActivity(SetOrderInfoActivity.class).setup().get();
    }

    @Test
    public void choosingOpenStoresItAndReturnsItsName() {
        SetOrderInfoActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_selected_close).getVisibility());

        activity.findViewById(R.id.rl_open).performClick();

        assertTrue(QLSpUtils.getInstance().getBoolean("save_info"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(100, shadow.getResultCode());
        assertEquals("开启", shadow.getResultIntent().getStringExtra("value"));
        assertTrue(activity.isFinishing());

        // 再次打开时显示已保存的选择, 选"关闭"后存回 false
        SetOrderInfoActivity again = start();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_selected_open).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_selected_close).getVisibility());
        again.findViewById(R.id.rl_close).performClick();
        assertFalse(QLSpUtils.getInstance().getBoolean("save_info"));
        assertEquals("关闭", shadowOf(again).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void backArrowFinishesWithoutResult() {
        SetOrderInfoActivity activity = start();
        activity.findViewById(R.id.iv_back).performClick();
        // butterknife's debounce lets the next click through once the main looper has run
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
    }
}
