/*
 * A wrap-content drop-down of price-following options, built from PopupItems, that highlights the
 * current option and reports the chosen SubType. init must be called before setData or show, since
 * content and popupWindow are created there; only dismiss checks for a missing window.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.hktrade.trade.bean.SubType;

import java.util.List;

/**
 * 跟价方式选择框(指定价、跟最新、跟买一、跟卖一)
 */
public class PriceChooseDialog {
    private final Context context;
    private LinearLayout content;
    private PopupWindow popupWindow;
    private OnSingleItemClickListener listener;

    public interface OnSingleItemClickListener {
        void onItemClick(SubType subType);
    }

    public PriceChooseDialog(Context context) {
        this.context = context;
    }

    public void init() {
        content = PopupItems.list(context);
        popupWindow = PopupItems.window(content, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setData(List<SubType> list, SubType current) {
        content.removeAllViews();
        for (SubType subType : list) {
            // The current option is matched by id, so a copy of current with the same id is
            // highlighted; a null current highlights nothing.
            TextView item = PopupItems.item(context, subType.name, current != null && subType.id == current.id, true);
            item.setOnClickListener(v -> {
                // The popup closes before the listener runs, and the listener is read at tap time,
                // so one set after setData still applies.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(subType);
                }
            });
            content.addView(item);
        }
    }

    public void setOnSingleItemClickListener(OnSingleItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
