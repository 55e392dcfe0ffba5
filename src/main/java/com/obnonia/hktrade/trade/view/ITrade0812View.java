/*
 * Both commit outcomes carry the request code that identifies which commit finished.
 */
package com.obnonia.hktrade.trade.view;

public interface ITrade0812View {
    void onCommitSuccess(int requestCode);

    void onCommitFailed(String errorMsg, int requestCode);
}
