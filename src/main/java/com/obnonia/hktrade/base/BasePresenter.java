/*
 * Lets any thread hand a trade-connection reply to every registered presenter on the main thread:
 * postEvent queues one runnable on the main looper, and that runnable loops over a static list
 * that register and unregister edit.
 */
package com.obnonia.hktrade.base;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 交易 presenter 基类: register() 后在主线程收到交易连接的每个应答, 由子类按 msgType/msgSubType 过滤
 */
public abstract class BasePresenter {
    private static final List<BasePresenter> PRESENTERS = new CopyOnWriteArrayList<>();

    /**
     * @param event     8 = 交易数据应答
     * @param result    100 成功 (data 为 MDBFNew), 102 失败 (data 为错误文字)
     * @param contextId 请求时带的请求号, 原样带回
     */
    public abstract void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId);

    public void register() {
        // The contains check keeps each presenter in the list once, so calling register again does
        // not make its onEvent fire twice.
        if (!PRESENTERS.contains(this)) {
            PRESENTERS.add(this);
        }
    }

    public void unregister() {
        PRESENTERS.remove(this);
    }

    /** 交易连接收到应答时调用 (任意线程), 在主线程分发给所有已注册的 presenter */
    public static void postEvent(final int event, final int result, final int msgType, final int msgSubType,
                                 final Object data, final int contextId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Copy-on-write iteration walks a snapshot, so an onEvent that unregisters itself
            // during the loop does not throw.
            for (BasePresenter presenter : PRESENTERS) {
                presenter.onEvent(event, result, msgType, msgSubType, data, contextId);
            }
        });
    }
}
