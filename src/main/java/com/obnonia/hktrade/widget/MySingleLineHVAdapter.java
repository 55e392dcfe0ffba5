/*
 * A ListView adapter that shows each TradeListContentModel as an HJTradeListContentViewModel row.
 * It passes along the table config, the number of columns per screen and whether the list sits in
 * a popup. A recycled view of that type is reused; otherwise a new row is built with a reference
 * to this adapter.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.trade.bean.HJTradeListContentViewModel;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易列表(持仓等)的适配器: 每行一个 HJTradeListContentViewModel
 */
public class MySingleLineHVAdapter extends BaseAdapter {
    private final Context context;
    private final TableProtocolConfigBean config;
    private final int lineItemCount;
    private final boolean isPop;
    private List<TradeListContentModel> list = new ArrayList<>();

    /**
     * @param lineItemCount 一屏显示的列数
     * @param isPop         是否在弹框中(两侧留白更宽)
     */
    public MySingleLineHVAdapter(Context context, TableProtocolConfigBean config, int lineItemCount, boolean isPop) {
        this.context = context;
        this.config = config;
        this.lineItemCount = lineItemCount;
        this.isPop = isPop;
    }

    public void setData(List<TradeListContentModel> list) {
        // The caller's list is kept by reference, not copied, so later changes to it show after
        // the next notifyDataSetChanged; null becomes an empty list.
        this.list = list == null ? new ArrayList<TradeListContentModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TradeListContentModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradeListContentModel model = list.get(position);
        // A recycled row is refreshed in place with setData instead of being rebuilt.
        if (convertView instanceof HJTradeListContentViewModel) {
            ((HJTradeListContentViewModel) convertView).setData(model, null, null, null);
            return convertView;
        }
        return new HJTradeListContentViewModel(context, this, model, config, lineItemCount, isPop);
    }
}
