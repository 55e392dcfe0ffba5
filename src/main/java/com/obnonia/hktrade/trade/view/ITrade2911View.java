/*
 * Delivers a VerifyInfo result, or an error message when verification fails.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.VerifyInfo;

public interface ITrade2911View {
    void onVerifyResult(VerifyInfo verifyInfo);

    void onVerifyError(String msg);
}
