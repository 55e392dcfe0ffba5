/*
 * One title-over-value cell built in code. init sets the title and mode once, and setValue can
 * then be called again to refresh the text. Empty values become "--", the rest go through
 * thousands formatting, money values get a currency code, and an optional suffix goes last.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.hktrade.common.utils.DigitFormatUtil;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.gallenor.hktrade.R;

/**
 * 买卖页数据栏的一项: 标题在上, 数值在下
 */
public class TradeRelatedView extends LinearLayout {
    private TextView titleView;
    private TextView valueView;
    private String value;
    /**
     * Set only by init, so setValue uses whatever mode the last init chose, which is false before
     * any init.
     */
    private boolean isMoney;

    public TradeRelatedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.trade_related_padding);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.color_second_main_text));
        valueView = new TextView(context);
        valueView.setTextColor(getResources().getColor(R.color.color_main_text));
        addView(titleView);
        addView(valueView);
    }

    /**
     * @param isOrderValue 委托金额、费用等随委托变化的数值, 用强调色
     * @param isMoney      金额(两位小数加币种), 否则为数量
     */
    public void init(String title, String value, boolean isOrderValue, String moneyType, boolean isMoney, String suffix) {
        this.isMoney = isMoney;
        titleView.setText(title);
        if (isOrderValue) {
            // The color is only ever switched to blue here; a later init with isOrderValue false
            // keeps the earlier color.
            valueView.setTextColor(getResources().getColor(R.color.color_blue_text));
        }
        setValue(value, moneyType, suffix);
    }

    public void setTvGravityRight() {
        titleView.setGravity(Gravity.RIGHT);
        valueView.setGravity(Gravity.RIGHT);
        setGravity(Gravity.RIGHT);
    }

    public void setValue(String value, String moneyType, String suffix) {
        this.value = TextUtils.isEmpty(value) ? "--" : value;
        StringBuilder text = new StringBuilder(DigitFormatUtil.formatThousands(this.value, isMoney));
        String currency = HkTradeGlobalUtil.getCurrencyCode(moneyType);
        // Currency is skipped for "--" and when getCurrencyCode gives an empty result; otherwise a
        // money value shows the formatted number, one space, then the code.
        if (isMoney && !TextUtils.isEmpty(currency) && !"--".equals(this.value)) {
            text.append(' ').append(currency);
        }
        // The suffix follows directly with no space, after any currency.
        if (suffix != null) {
            text.append(suffix);
        }
        valueView.setText(text);
    }

    /**
     * 设置的原始数值(可带千分位)
     */
    public String getValue() {
        return value;
    }
}
