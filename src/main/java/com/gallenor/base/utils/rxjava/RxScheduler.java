/*
 * One subclass per task; doInBackground must return non-null for onResult to run.
 */
package com.gallenor.base.utils.rxjava;

/**
 * RxJavaUtils 的任务: doInBackground 在后台线程执行, 其结果交给主线程的 onResult
 */
public abstract class RxScheduler<T> {
    public abstract T doInBackground();

    public abstract void onResult(T result);
}
