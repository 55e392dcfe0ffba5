/*
 * Shows one row per category of a LinkedHashMap, in insertion order. Each row holds the category
 * title and a nested four-column grid of entries driven by MenuItemAdapter. Taps from every nested
 * grid pass through one shared 1000 ms guard on the outer adapter before reaching the listener set
 * with setOnMenuItemClickListener. setData swaps the whole map and redraws all rows.
 */
package com.obnonia.hktrade.trade.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.hktrade.trade.bean.NextTradeEntryBean;
import com.gallenor.hktrade.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

//按标题分类的菜单列表适配器
public class TitleMenuAdapter extends RecyclerView.Adapter<TitleMenuAdapter.ViewHolder> {

    private LinkedHashMap<String, List<NextTradeEntryBean>> categories;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Shared by all rows because ViewHolder is an inner class, so a tap in one category also
     * blocks taps in any other category for a second.
     */
    private long lastClickTime; // 上次点击时间

    public interface OnMenuItemClickListener {
        void onMenuItemClick(NextTradeEntryBean bean);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trade_menu_title_item, parent, false);
        return new ViewHolder(view);
    }

    public void setData(LinkedHashMap<String, List<NextTradeEntryBean>> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Set<String> keys = categories.keySet();
        if (keys == null) {
            return;
        }
        // The key set follows insertion order, so with keys A, B, C position 1 binds B. The array
        // is rebuilt on every bind.
        String title = (String) keys.toArray()[position];
        holder.titleView.setText(title);
        holder.bind(categories.get(title));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView recyclerView;
        private MenuItemAdapter menuAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvMenuTitle);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        }

        public void bind(List<NextTradeEntryBean> list) {
            // A fresh adapter per bind means a recycled holder never keeps the previous category's
            // list or listener.
            menuAdapter = new MenuItemAdapter();
            recyclerView.setAdapter(menuAdapter);
            menuAdapter.setData(list);
            menuAdapter.setOnMenuItemClickListener(bean-> {

                long currentTime = System.currentTimeMillis();
                // Ignored taps do not move lastClickTime: after a tap at 4000 ms, one at 4500 is
                // dropped and one at 5000 passes.
                if (currentTime - lastClickTime < 1000) {
                    // 点击间隔小于 1000ms，直接忽略这次点击事件
                    return;
                }
                lastClickTime = currentTime;

                // Without a listener, an accepted tap still resets the timer but does nothing
                // else.
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(bean);
                }
            });
        }
    }
}
