/*
 * Shows a list of authorization records, or shows a message as a toast.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.AuthorizationRecordItem;

import java.util.List;

public interface ITrade0817View {
    void showRecords(List<AuthorizationRecordItem> records);

    void showToast(String message);
}
