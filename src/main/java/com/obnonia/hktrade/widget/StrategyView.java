/*
 * A row of radio buttons, one per SubType strategy, each holding its strategy as its tag.
 * setStrategyInfo replaces the buttons and checks the first one, which reports that strategy to
 * the listener if one is set. Later user choices are reported through the same check-change
 * callback.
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
 * 策略单的策略选择: 市场给出的策略各一个单选按钮, 选中的交给监听; 设新策略表时选中第一个
 */
public class StrategyView extends LinearLayout {
    private final RadioGroup group;
    private OnStrategyChooseListener strategyListener;
    /** RadioGroup.check 对同一选中会通知两次, 只报一次 */
    private int reportedId = View.NO_ID;

    public interface OnStrategyChooseListener {
        void onStrategyChoose(SubType strategy);
    }

    public StrategyView(Context context) {
        this(context, null);
    }

    public StrategyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView title = new TextView(context);
        title.setText("策略");
        title.setTextColor(getResources().getColor(R.color.color_second_main_text));
        addView(title);
        group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        addView(group);
        group.setOnCheckedChangeListener((g, checkedId) -> {
            View button = g.findViewById(checkedId);
            // Repeats of the last reported id are dropped; e.g. with strategies A and B, checking
            // A reports A, tapping B reports B, and a second notice for B is ignored.
            if (checkedId == reportedId) {
                return;
            }
            reportedId = checkedId;
            if (button != null && button.getTag() instanceof SubType && strategyListener != null) {
                strategyListener.onStrategyChoose((SubType) button.getTag());
            }
        });
    }

    public void setStrategyListener(OnStrategyChooseListener strategyListener) {
        this.strategyListener = strategyListener;
    }

    public void setStrategyInfo(List<SubType> strategyInfo) {
        group.removeAllViews();
        // Reset along with the old buttons, so the new list's first check is always reported.
        reportedId = View.NO_ID;
        // A null list leaves the group empty and reports nothing; an empty list ends the same way
        // through the child-count check below.
        if (strategyInfo == null) {
            return;
        }
        for (SubType strategy : strategyInfo) {
            RadioButton button = new RadioButton(getContext());
            // Generated ids let RadioGroup track and check buttons added at runtime.
            button.setId(View.generateViewId());
            button.setText(strategy.name);
            button.setTag(strategy);
            group.addView(button);
        }
        if (group.getChildCount() > 0) {
            // Checking the first button triggers the callback, so a listener set beforehand
            // receives the first strategy right away.
            group.check(group.getChildAt(0).getId());
        }
    }
}
