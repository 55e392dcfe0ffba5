package com.obnonia.wealth.hq.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.SheetItem;

import java.util.List;

/**
 * 底部单选框(iOS 风格): 若干选项加"取消"
 */
public class SingleChoiceIosDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout llItems;

    public interface OnSheetItemClickListener {
        void onItemClick(int position, SheetItem item);
    }

    public SingleChoiceIosDialog(Context context) {
        this.context = context;
    }

    public SingleChoiceIosDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.ql_dialog_single_choice);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llItems = dialog.findViewById(R.id.ll_items);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        return this;
    }

    public SingleChoiceIosDialog setItems(List<SheetItem> items, final OnSheetItemClickListener listener) {
        llItems.removeAllViews();
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final SheetItem item = items.get(i);
            TextView tv = new TextView(context);
            tv.setText(item.getName());
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, padding, 0, padding);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onItemClick(position, item);
                }
            });
            llItems.addView(tv);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }
}
