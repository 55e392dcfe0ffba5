/*
 * Builds the shared pieces of the trade drop-downs: a vertical list container with the popup
 * background, a focusable PopupWindow around it, and text rows styled by selection and enablement.
 * CommonPopWindow and PriceChooseDialog combine them in the same way.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallenor.hktrade.R;

/**
 * 下拉选择框(跟价、仓位、条件单类型)的列表和选项
 */
class PopupItems {

    static LinearLayout list(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.trade_popup_bg);
        return content;
    }

    static PopupWindow window(LinearLayout content, int width) {
        // The true argument makes the window focusable, and setOutsideTouchable lets it respond to
        // touches outside its bounds.
        PopupWindow window = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * 选中项用选中色, 不可选的项用灰色且不响应点击
     */
    static TextView item(Context context, String text, boolean selected, boolean enabled) {
        TextView tv = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.trade_popup_item_padding);
        // Horizontal padding is twice the vertical; e.g. a 10 px dimension gives 20 px left and
        // right and 10 px top and bottom.
        tv.setPadding(padding * 2, padding, padding * 2, padding);
        tv.setText(text);
        tv.setEnabled(enabled);
        // Disabled wins over selected, so a disabled item is grey even when it is the current
        // choice.
        int color = !enabled ? R.color.color_second_main_text : selected ? R.color.color_selected : R.color.color_main_text;
        tv.setTextColor(context.getResources().getColor(color));
        return tv;
    }
}
