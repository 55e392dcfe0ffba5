/*
 * Bottom sheet with a title, a cancel button and one row per SingleSelectItem, ticking the
 * selected ones. Items and title go in through arguments in newInstance, while the click listener
 * is a plain field the caller sets and reports only the row position. Picking a row does not
 * dismiss the sheet; that is left to the listener.
 */
package com.obnonia.hktrade.trade.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.hktrade.trade.bean.SingleSelectItem;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部圆角的底部单选框: 标题与各选项, 已选项打勾
 */
public class TopCornerBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Not stored in arguments, so after recreation it is null until set again and row taps do
     * nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static TopCornerBottomSheetDialogFragment newInstance(List<SingleSelectItem> items, String title) {
        TopCornerBottomSheetDialogFragment fragment = new TopCornerBottomSheetDialogFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because the Bundle stores a Parcelable list only in that type.
        args.putParcelableArrayList("items", new ArrayList<>(items));
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_dialog_bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString("title"));
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        LinearLayout llItems = view.findViewById(R.id.llItems);
        List<SingleSelectItem> items = getArguments().getParcelableArrayList("items");
        for (int i = 0; i < items.size(); i++) {
            View row = inflater.inflate(R.layout.trade_item_single_select, llItems, false);
            ((TextView) row.findViewById(R.id.tvName)).setText(items.get(i).itemName);
            // INVISIBLE rather than GONE keeps the tick's space, so selected and unselected rows
            // keep the same layout.
            row.findViewById(R.id.ivSelected).setVisibility(items.get(i).isSelected ? View.VISIBLE : View.INVISIBLE);
            // Copied to a final local so each click lambda reports its own row index.
            final int position = i;
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            llItems.addView(row);
        }
        return view;
    }
}
