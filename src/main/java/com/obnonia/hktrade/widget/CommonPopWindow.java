/*
 * Shows a list of SubType names as a drop-down under an anchor, highlighting the current one;
 * tapping an item closes the window and hands that SubType to the listener. PopupItems builds the
 * list container and the window once in the constructor. setData rebuilds the rows, and showAt
 * displays whatever rows were last set.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.hktrade.trade.bean.SubType;

import java.util.List;

/**
 * 选项列表下拉框, 选中后关闭并回调
 */
public class CommonPopWindow {
    private final Context context;
    private final LinearLayout content;
    private final PopupWindow popupWindow;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(SubType data);
    }

    public CommonPopWindow(Context context, int width, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        content = PopupItems.list(context);
        popupWindow = PopupItems.window(content, width);
    }

    public void setData(List<SubType> list, SubType selected) {
        content.removeAllViews();
        for (SubType subType : list) {
            // The current item is matched by reference, so selected must be one of the objects in
            // list to be highlighted; an equal copy is not.
            TextView item = PopupItems.item(context, subType.name, subType == selected, true);
            item.setOnClickListener(v -> {
                // The window closes before the listener runs. The listener is called without a
                // null check, so the constructor needs a non-null one.
                popupWindow.dismiss();
                listener.onItemClick(subType);
            });
            content.addView(item);
        }
    }

    public void showAt(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
