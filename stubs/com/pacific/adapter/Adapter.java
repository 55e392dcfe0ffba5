/*
 * Stand-in for com.pacific.adapter.Adapter (a ListView adapter library that no registry serves): a BaseAdapter over
 * a list of items, one of the given item layouts per row, filled by convert(AdapterHelper, item). Called members only.
 */
package com.pacific.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class Adapter<T> extends BaseAdapter {
    private final Context context;
    private final int[] layoutResIds;
    private final List<T> data = new ArrayList<>();

    public Adapter(Context context, int... layoutResIds) {
        this.context = context;
        this.layoutResIds = layoutResIds;
    }

    protected abstract void convert(AdapterHelper helper, T item);

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only layoutResIds[0] is inflated here; the library can pick among the given layouts
            // per item.
            convertView = LayoutInflater.from(context).inflate(layoutResIds[0], parent, false);
        }
        convert(new AdapterHelper(convertView, position), getItem(position));
        return convertView;
    }
}
