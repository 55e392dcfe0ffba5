/*
 * A row of three radio buttons for order validity, where each button's array index, tag and type
 * constant are the same number. User choices reach the listener through the group's check-change
 * callback. Every selection made in code goes through select, which raises the silent flag so the
 * listener is not told. set_GTC_GTD_Gray_enable either resets to day orders with all options open
 * or locks the row to one type.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.bean.SubType;

import java.util.List;

/**
 * 委托有效期: 当日有效 (TYPE_DAY)、GTC (长期有效)、GTD (指定日期前有效); 用户选择时把类型交给监听
 */
public class StrategyTypeView extends LinearLayout {
    public static final int TYPE_DAY = 0;
    public static final int TYPE_GTC = 1;
    public static final int TYPE_GTD = 2;

    private final RadioGroup group;
    private final RadioButton[] buttons = new RadioButton[3];
    private OnStrategyTypeChooseListener strategyTypeListener;
    /** 程序改选中项时不通知监听 */
    private boolean silent;

    public interface OnStrategyTypeChooseListener {
        void onStrategyTypeChoose(int strategyType);
    }

    public StrategyTypeView(Context context) {
        this(context, null);
    }

    public StrategyTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView title = new TextView(context);
        title.setText("有效期");
        title.setTextColor(getResources().getColor(R.color.color_second_main_text));
        addView(title);
        group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        addView(group);
        String[] names = {"当日有效", "GTC", "GTD"};
        for (int type = 0; type < names.length; type++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(names[type]);
            // The tag holds the boxed type, which the check-change callback reads back; ids are
            // generated because RadioGroup.check works by id.
            button.setTag(type);
            buttons[type] = button;
            group.addView(button);
        }
        // Day orders are preselected before any listener can be set.
        select(TYPE_DAY);
        group.setOnCheckedChangeListener((g, checkedId) -> {
            View button = g.findViewById(checkedId);
            if (!silent && button != null && strategyTypeListener != null) {
                strategyTypeListener.onStrategyTypeChoose((Integer) button.getTag());
            }
        });
    }

    public void setStrategyTypeListener(OnStrategyTypeChooseListener strategyTypeListener) {
        this.strategyTypeListener = strategyTypeListener;
    }

    /** 换了市场的策略设置: 回到当日有效, 三项都可选 */
    public void setStrategyInfo(List<SubType> strategyInfo) {
        set_GTC_GTD_Gray_enable(true, true, true);
    }

    /**
     * reset 为 true: 回到当日有效, 三项都可选 (不看前两个参数).
     * 否则为改单时订单的有效期已定: GTD 可选时选中 GTD, 否则 GTC 可选时选中 GTC, 否则当日有效; 其余项不可选
     */
    public void set_GTC_GTD_Gray_enable(boolean gtcEnable, boolean gtdEnable, boolean reset) {
        if (reset) {
            for (RadioButton button : buttons) {
                button.setEnabled(true);
            }
            select(TYPE_DAY);
            return;
        }
        // GTD takes priority over GTC; e.g. gtcEnable true and gtdEnable false give TYPE_GTC (1),
        // so only the GTC button stays enabled and checked, while both false leave only day
        // orders.
        int type = gtdEnable ? TYPE_GTD : gtcEnable ? TYPE_GTC : TYPE_DAY;
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setEnabled(i == type);
        }
        select(type);
    }

    private void select(int type) {
        // check fires the change callback during the call, so the flag has to be on around it and
        // cleared right after.
        silent = true;
        group.check(buttons[type].getId());
        silent = false;
    }
}
