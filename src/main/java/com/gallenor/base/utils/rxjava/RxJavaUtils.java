/*
 * Runs an RxScheduler's doInBackground on the io scheduler and hands its value to onResult on the
 * Android main thread; each call starts an independent task.
 */
package com.gallenor.base.utils.rxjava;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 在 io 线程执行任务, 结果回到主线程
 */
public class RxJavaUtils<T> {

    public void execute(final RxScheduler<T> scheduler) {
        // RxJava 不允许 null 结果: 任务返回 null 或抛出异常时不回调 onResult
        Observable.fromCallable(scheduler::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scheduler::onResult, Throwable::printStackTrace);
    }
}
