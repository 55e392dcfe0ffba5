/*
 * Bottom sheet asking to delete one bank account: it shows bank name and account, hands the item
 * to the delete listener and dismisses on cancel. The item travels in arguments as a Parcelable,
 * while the listener is a field the caller sets and is not restored on recreation. Delete does not
 * dismiss the sheet, leaving that to the listener.
 */
package com.obnonia.hktrade.trade.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.hktrade.trade.bean.BankAccountItem;
import com.gallenor.hktrade.R;

/**
 * 顶部圆角的底部删除框: 显示银行与账号, 删除 / 取消
 */
public class TopCornerDelBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private OnDeleteClickListener onDeleteClickListener;

    public interface OnDeleteClickListener {
        void onDelete(BankAccountItem item);
    }

    public static TopCornerDelBottomSheetDialogFragment newInstance(BankAccountItem item) {
        TopCornerDelBottomSheetDialogFragment fragment = new TopCornerDelBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        onDeleteClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_dialog_bottom_sheet_delete, container, false);
        final BankAccountItem item = getArguments().getParcelable("item");
        ((TextView) view.findViewById(R.id.tvTitle)).setText(item.BankName + " " + item.BAccount);
        // With no listener set, delete does nothing and the sheet stays open.
        view.findViewById(R.id.tvDelete).setOnClickListener(v -> {
            if (onDeleteClickListener != null) {
                onDeleteClickListener.onDelete(item);
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
