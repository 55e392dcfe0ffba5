package com.gallenor.base.utils.rxjava;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Holds only the latest subscription; startTimer and startInterval share it, so cancelTimer stops
 * whichever was started last.
 */
public class RxTimer {
    private static Subscription timerSubscription;

    /**
     * Does nothing when none is held, and clears the field so a repeated call is a no-op.
     */
    public static void cancelTimer() {
        Subscription subscription = timerSubscription;
        if (subscription != null) {
            subscription.cancel();
            timerSubscription = null;
        }
    }

    /**
     * delay is in milliseconds. A null scheduler returns without subscribing and leaves any
     * running timer untouched.
     */
    public static void startTimer(long delay, final TimerScheduler scheduler) {
        if (scheduler == null) {
            return;
        }

        Flowable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // One item is requested at a time, and the next only after tick returns.
                        s.request(1L);
                        timerSubscription = s;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Terminal signals clear the shared field so cancelTimer has nothing left
                        // to cancel.
                        cancelTimer();
                    }

                    @Override
                    public void onComplete() {
                        cancelTimer();
                    }

                    @Override
                    public void onNext(Long value) {
                        scheduler.tick();
                        // If tick called cancelTimer, the field is null and no further item is
                        // requested.
                        if (timerSubscription != null) {
                            timerSubscription.request(1L);
                        }
                    }
                });
    }

    /**
     * delay and period are in milliseconds.
     */
    public static void startInterval(long delay, long period, final TimerScheduler scheduler) {
        if (scheduler == null) {
            return;
        }

        Flowable.interval(delay, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(1L);
                        timerSubscription = s;
                    }

                    @Override
                    public void onError(Throwable t) {
                        cancelTimer();
                    }

                    @Override
                    public void onComplete() {
                        cancelTimer();
                    }

                    @Override
                    public void onNext(Long value) {
                        scheduler.tick();
                        if (timerSubscription != null) {
                            timerSubscription.request(1L);
                        }
                    }
                });
    }
}
