/*
 * A single-choice string list shown in a focusable popup below an anchor, with a tap closing the
 * popup and then reporting the row's string. init builds the list and the popup, and it must run
 * before setData or show, because those use the fields without null checks. Only dismiss tolerates
 * a popup that was never built.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallenor.hktrade.R;

import java.util.List;

/**
 * 二次验证的选择弹窗 (联系方式或国家区号): 列表显示在锚点控件下方, 当前所选打勾, 点选一项后关闭并回调
 */
public class FaAccountChooseDialog {
    private final Context context;
    private final AccountClickListener listener;
    private PopupWindow popupWindow;
    private ListView listView;

    public FaAccountChooseDialog(Context context, AccountClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setBackgroundColor(context.getResources().getColor(R.color.color_main_bg));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // getItemAtPosition reads from the ArrayAdapter set in setData, so the string is the
            // tapped entry of items.
            listener.onAccountClick((String) parent.getItemAtPosition(position));
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setData(List<String> items, String selected) {
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        // The checked row is found with indexOf, so selected is matched by equals against items.
        listView.setItemChecked(items.indexOf(selected), true);
    }

    public void show(View anchor) {
        // The popup takes the anchor's width only once the anchor has been laid out; before that
        // getWidth is 0 and the wrap-content width from init stays.
        if (anchor.getWidth() > 0) {
            popupWindow.setWidth(anchor.getWidth());
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface AccountClickListener {
        void onAccountClick(String item);
    }
}
