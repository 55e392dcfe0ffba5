/*
 * Each button press calls one of these two methods; neither gets any arguments.
 */
package com.obnonia.hktrade.trade.view;

/**
 * 确认框的确定、取消
 */
public interface IClickCallBack {
    void onConfirm();

    void onCancel();
}
