/*
 * Delivers a bank list tagged with a request code, or an error message to show.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.BankListBean;

import java.util.List;

public interface ITrade0811View {
    void onBankListLoaded(List<BankListBean> list, int requestCode);

    void showError(String errorMsg);
}
