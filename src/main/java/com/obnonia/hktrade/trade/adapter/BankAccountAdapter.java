/*
 * Shows a user's bank accounts in a RecyclerView and reports hide toggles, deletes and row taps to
 * a single OnClickListener. The adapter only reads each item's isHide flag and never changes it.
 * For the masked number and the eye icon to update, the listener must flip the flag and then call
 * setData or a notify method. Rows come from a private copy filled by setData.
 */
package com.obnonia.hktrade.trade.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnonia.hktrade.trade.bean.BankAccountItem;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行账户列表: 图标、银行名称、账号 (可隐藏)、授权状态, 删除
 */
public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountAdapter.ViewHolder> {
    private final List<BankAccountItem> data = new ArrayList<>();
    private OnClickListener onClickListener;

    /**
     * Toggle and delete receive the row's adapter position at click time, while a row tap receives
     * the bound item itself.
     */
    public interface OnClickListener {
        void onToggleHide(int position);

        void onDelete(int position);

        void onItemClick(BankAccountItem item);
    }

    public void setData(List<BankAccountItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /** 隐藏时只留最后 4 位 */
    static String maskAccount(String account) {
        // Null, empty and accounts of four characters or fewer are returned unchanged. For
        // example, 1234567890 becomes **** 7890.
        if (TextUtils.isEmpty(account) || account.length() <= 4) {
            return account;
        }
        return "**** " + account.substring(account.length() - 4);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_item_bank_account, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BankAccountItem item = data.get(position);
        holder.tvBankName.setText(item.BankName);
        holder.tvBankAccount.setText(item.isHide ? maskAccount(item.BAccount) : item.BAccount);
        holder.tvStatus.setText(item.StatusName);
        holder.ivHide.setImageResource(item.isHide ? R.drawable.trade_ic_eye_close : R.drawable.trade_ic_eye_open);
        // Glide shows the bundled bank logo until LogoImage has loaded.
        Glide.with(holder.itemView.getContext()).load(item.LogoImage).placeholder(R.drawable.trade_ic_bank_logo)
                .into(holder.ivLogo);
        holder.ivHide.setOnClickListener(v -> {
            if (onClickListener != null) {
                // The position is read when the row is clicked, not when it is bound, so it stays
                // correct after items above it are inserted or removed. It can be
                // RecyclerView.NO_POSITION while the row is being removed.
                onClickListener.onToggleHide(holder.getAdapterPosition());
            }
        });
        holder.tvDelete.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onDelete(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                // Uses the item captured at bind time. setData always calls notifyDataSetChanged,
                // so rows are rebound and the captured item is refreshed.
                onClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivLogo;
        final ImageView ivHide;
        final TextView tvBankName;
        final TextView tvBankAccount;
        final TextView tvStatus;
        final TextView tvDelete;

        ViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            ivHide = itemView.findViewById(R.id.ivHide);
            tvBankName = itemView.findViewById(R.id.tvBankName);
            tvBankAccount = itemView.findViewById(R.id.tvBankAccount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDelete = itemView.findViewById(R.id.tvDelete);
        }
    }
}
