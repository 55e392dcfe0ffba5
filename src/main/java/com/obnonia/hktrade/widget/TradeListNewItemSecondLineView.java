/*
 * Builds a horizontal row in code: a price text that takes the spare width and a VIP tag on the
 * right. The whole row stays hidden until updateSelectState(true). The list item drives it:
 * setTrendData writes the latest price from the StockInfo, showVipView reveals the tag, and init
 * or setModel store the row's model.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.hktrade.R;

import java.util.List;

/**
 * 交易列表行选中时展开的第二行: 所选合约的最新价, VIP 标识
 */
public class TradeListNewItemSecondLineView extends LinearLayout {
    private final TextView quoteView;
    private final TextView vipView;
    private TradeListContentModel model;

    /**
     * 当日五档挂单
     */
    public static class TodayBarBean {
    }

    public TradeListNewItemSecondLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        quoteView = new TextView(context);
        quoteView.setTextColor(getResources().getColor(R.color.color_main_text));
        vipView = new TextView(context);
        vipView.setText("VIP");
        vipView.setTextColor(getResources().getColor(R.color.color_blue_text));
        // The tag starts hidden, and no method here hides it again once showVipView has run, so a
        // reused view keeps it.
        vipView.setVisibility(GONE);
        addView(quoteView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(vipView);
        // The whole second line stays hidden until the row is selected.
        setVisibility(GONE);
    }

    public void init(MySingleLineHVAdapter adapter, TableProtocolConfigBean config, TradeListContentModel model) {
        this.model = model;
    }

    public void setTodayBarData(List<TodayBarBean> todayBars) {
    }

    public void setTrendData(TrendData trendData, StockInfo stockInfo) {
        // A null stockInfo shows "--"; otherwise the price is formatted with the stock's own
        // priceDecimals.
        quoteView.setText(stockInfo == null ? "--"
                : "最新 " + NumConverter.toDecimalString(stockInfo.nowPrice, stockInfo.priceDecimals, stockInfo.priceDecimals));
    }

    public void setModel(TradeListContentModel model) {
        this.model = model;
    }

    public void showVipView() {
        vipView.setVisibility(VISIBLE);
    }

    public void updateSelectState(boolean selected) {
        setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
