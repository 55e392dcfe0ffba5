/*
 * Receives the looked-up VerificationUserInfo, or an error message when the query fails.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.VerificationUserInfo;

public interface ITrade2910View {
    void onUserInfoResult(VerificationUserInfo userInfo);

    void onUserInfoError(String msg);
}
