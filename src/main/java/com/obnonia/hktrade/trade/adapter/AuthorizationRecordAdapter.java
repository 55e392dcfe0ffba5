/*
 * RecyclerView adapter that shows authorization records as rows of bank name, account number,
 * status name and remark, with no click handling. setData copies the given items into a private
 * list. Later changes to the caller's list therefore do not appear until setData is called again.
 */
package com.obnonia.hktrade.trade.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.hktrade.trade.bean.AuthorizationRecordItem;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权记录列表: 银行、账号、状态、备注
 */
public class AuthorizationRecordAdapter extends RecyclerView.Adapter<AuthorizationRecordAdapter.ViewHolder> {
    private final List<AuthorizationRecordItem> data = new ArrayList<>();

    /**
     * Replaces all rows and redraws the whole list. The argument must not be null because addAll
     * is called on it.
     */
    public void setData(List<AuthorizationRecordItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trade_item_authorization_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AuthorizationRecordItem item = data.get(position);
        holder.tvBankName.setText(item.BankName);
        holder.tvBankAccount.setText(item.BAccount);
        holder.tvStatus.setText(item.StatusName);
        holder.tvRemark.setText(item.Remark);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the four text views once per inflated row, so binding does no repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvBankName;
        final TextView tvBankAccount;
        final TextView tvStatus;
        final TextView tvRemark;

        ViewHolder(View itemView) {
            super(itemView);
            tvBankName = itemView.findViewById(R.id.tvBankName);
            tvBankAccount = itemView.findViewById(R.id.tvBankAccount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvRemark = itemView.findViewById(R.id.tvRemark);
        }
    }
}
