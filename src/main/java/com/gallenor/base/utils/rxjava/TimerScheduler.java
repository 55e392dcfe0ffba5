/*
 * Single-method callback for each timer tick.
 */
package com.gallenor.base.utils.rxjava;

/**
 * RxTimer 的回调, 在主线程执行
 */
public interface TimerScheduler {
    void tick();
}
