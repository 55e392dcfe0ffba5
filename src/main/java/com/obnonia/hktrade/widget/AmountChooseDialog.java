/*
 * Dropdown of position-size choices, shown in a PopupWindow under an anchor view. init builds the
 * list container and the window once. setData rebuilds the rows from the given items each time it
 * is called, and show anchors the popup under a view. Tapping an enabled row closes the popup,
 * then reports the row's index and bean.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.hktrade.common.utils.DigitFormatUtil;
import com.obnonia.hktrade.trade.bean.TradeItemBean;

import java.util.List;

/**
 * 仓位选择框: 各档名称和数量, 数量为 0 的档不可选
 */
public class AmountChooseDialog {
    private final Context context;
    private LinearLayout content;
    private PopupWindow popupWindow;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, TradeItemBean item);
    }

    public AmountChooseDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before setData or show, because both use content and popupWindow; dismiss alone
     * tolerates a missing window.
     */
    public void init() {
        content = PopupItems.list(context);
        popupWindow = PopupItems.window(content, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setData(List<TradeItemBean> list, String currentAmount) {
        content.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final TradeItemBean bean = list.get(i);
            // A row is disabled only when the normalized value string is exactly "0".
            boolean enabled = !"0".equals(DigitFormatUtil.toNumberString(bean.value));
            // Selection compares text with commas removed, so "1,000" matches "1000"; an empty
            // current amount selects no row.
            boolean selected = !TextUtils.isEmpty(currentAmount)
                    && DigitFormatUtil.removeComma(currentAmount).equals(DigitFormatUtil.removeComma(bean.value));
            TextView item = PopupItems.item(context, bean.title + "  " + bean.value, selected, enabled);
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position, bean);
                }
            });
            content.addView(item);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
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
