/*
 * A full-width drop-down listing holdings, one row per TradeListContentModel, with its columns
 * laid out by a table protocol config. setData copies the models into holdList, which backs both
 * the inner adapter and the click handler, so a row's position is its index in holdList. A tap
 * closes the window, then turns that row's exchange, code, name and type fields into a
 * TradeSearchBean for the listener. getHoldCount uses the same field lookup to count rows per
 * trade market.
 */
package com.obnonia.hktrade.widget;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_EXCHANGE;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_STOCK_CODE;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_STOCK_NAME;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_STOCK_TYPE;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.common.utils.TradeHqMarketUtil;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.obnonia.hktrade.trade.bean.TradeSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓弹框: 每行按列表协议 (如 holdstock_protocol) 显示一条持仓的各列; 点一行把该证券
 * (183 代码、184 名称、22 交易市场, 行情市场由交易市场配置得出) 交给监听并关闭
 */
public class HoldStockPopWindow extends PopupWindow {
    private final Context context;
    private final TableProtocolConfigBean config;
    private final List<TradeListContentModel> holdList = new ArrayList<>();
    private final HoldAdapter adapter = new HoldAdapter();
    private OnHoldStockItemClickListener onHoldStockItemClickListener;

    public interface OnHoldStockItemClickListener {
        void onItemClick(TradeSearchBean searchBean);
    }

    /**
     * @param config 列表协议, 为空时按 key 从配置中取
     */
    public HoldStockPopWindow(Context context, TableProtocolConfigBean config, String key) {
        super(context);
        this.context = context;
        // An explicit config wins. Otherwise the config is looked up by key in the shared map; an
        // absent key leaves it null, and then rows are drawn with no cells.
        this.config = config != null ? config : JsonConfig.getInstance().getTableProtocolMap().get(key);
        View view = LayoutInflater.from(context).inflate(R.layout.ql_pop_hold_stock, null);
        ListView listView = view.findViewById(R.id.lv_hold);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The window closes before the listener runs, and without a listener a tap only closes
            // it.
            dismiss();
            if (onHoldStockItemClickListener != null) {
                onHoldStockItemClickListener.onItemClick(toSearchBean(holdList.get(position)));
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_main_bg)));
    }

    public void setOnHoldStockItemClickListener(OnHoldStockItemClickListener onHoldStockItemClickListener) {
        this.onHoldStockItemClickListener = onHoldStockItemClickListener;
    }

    /**
     * The caller's list is copied, so later changes to it don't show until setData is called
     * again; null clears all rows.
     */
    public void setData(List<TradeListContentModel> list) {
        holdList.clear();
        if (list != null) {
            holdList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /** 该交易市场的持仓条数 */
    public int getHoldCount(int marketId) {
        int count = 0;
        for (TradeListContentModel model : holdList) {
            // The field is compared as trimmed text, so marketId 1 matches "1" or " 1" but not
            // "01".
            if (String.valueOf(marketId).equals(field(model, F_EXCHANGE))) {
                count++;
            }
        }
        return count;
    }

    public void showAsDropDownOf(View anchor) {
        showAsDropDown(anchor);
    }

    private TradeSearchBean toSearchBean(TradeListContentModel model) {
        // A missing or non-numeric exchange field becomes 0, as does the stock type below.
        int tradeMarket = parseInt(field(model, F_EXCHANGE));
        // The quote market id from the market config is narrowed to a byte, which keeps only its
        // low 8 bits.
        byte market = (byte) TradeHqMarketUtil.findMarketConfigByTradeMid(context, tradeMarket).getHq_mid();
        return new TradeSearchBean(field(model, F_STOCK_NAME), field(model, F_STOCK_CODE), market, tradeMarket,
                parseInt(field(model, F_STOCK_TYPE)));
    }

    /**
     * Looks a column up by field number in the model's full data map and returns it as trimmed
     * text, or null when the field is absent.
     */
    private static String field(TradeListContentModel model, int fieldNo) {
        Object value = model.getFieldAllDataMap().get(fieldNo);
        return value == null ? null : String.valueOf(value).trim();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so both give
     * 0 here.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class HoldAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return holdList.size();
        }

        @Override
        public TradeListContentModel getItem(int position) {
            return holdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TradeListContentModel model = holdList.get(position);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(12, 8, 12, 8);
            List<TradeListContentModel.ContentItemModel> columns = model.getAllContent();
            // Draws only as many cells as both the row's content and the config provide; e.g. 5
            // content items with 4 configured columns give 4 cells, and a null config gives an
            // empty row.
            for (int i = 0; i < columns.size() && config != null && i < config.getColumn_config().size(); i++) {
                TableProtocolConfigBean.ColumnConfigEntity column = config.getColumn_config().get(i);
                NewHVItemView itemView = new NewHVItemView(context);
                itemView.applyColumnConfig(column, columns.get(i).getType(), false);
                itemView.setData(columns.get(i), model, column);
                // A width of 0 with weight 1 splits the row equally among the cells.
                row.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
