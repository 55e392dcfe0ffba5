/*
 * Lists the entries of one menu category as centred text rows built in code, without a layout
 * file, and passes the tapped NextTradeEntryBean to the listener. Unlike the other adapters,
 * setData keeps the caller's list itself rather than copying it. Changes the caller makes to that
 * list afterwards show up after the next notify.
 */
package com.obnonia.hktrade.trade.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.hktrade.trade.bean.NextTradeEntryBean;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下的菜单项, 每项显示入口名称
 */
public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.ViewHolder> {
    private List<NextTradeEntryBean> list = new ArrayList<>();
    private OnMenuItemClickListener listener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(NextTradeEntryBean bean);
    }

    public void setData(List<NextTradeEntryBean> list) {
        // A null list becomes an empty one, so getItemCount and binding never meet null.
        this.list = list == null ? new ArrayList<NextTradeEntryBean>() : list;
        notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER);
        // Sets the minimum row height from a dimension resource. The row grows taller if the name
        // wraps.
        tv.setMinHeight(parent.getResources().getDimensionPixelSize(R.dimen.trade_menu_item_height));
        tv.setTextColor(parent.getResources().getColor(R.color.color_main_text));
        // Uses RecyclerView.LayoutParams so each row fills the list's width.
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NextTradeEntryBean bean = list.get(position);
        holder.nameView.setText(bean.name);
        // The listener field is read at click time, so a listener set after binding still takes
        // effect.
        holder.nameView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ViewHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
