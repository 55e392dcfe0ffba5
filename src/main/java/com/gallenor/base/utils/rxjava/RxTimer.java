package com.gallenor.base.utils.rxjava;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Holds only the latest subscription; startTimer and startInterval share it, so cancelTimer stops
 * whichever was started last. An earlier interval stops at its next tick.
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
                    private Subscription own;

                    @Override
                    public void onSubscribe(Subscription s) {
                        // One item is requested at a time, and the next only after tick returns.
                        own = s;
                        s.request(1L);
                        timerSubscription = s;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Terminal signals clear the shared field while it still holds this timer, so
                        // cancelTimer has nothing left to cancel; a later start's timer stays there.
                        if (timerSubscription == own) {
                            cancelTimer();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (timerSubscription == own) {
                            cancelTimer();
                        }
                    }

                    @Override
                    public void onNext(Long value) {
                        scheduler.tick();
                        // If tick called cancelTimer, the field is null and no further item is
                        // requested; if a later start took the field, this one stops.
                        if (timerSubscription == own) {
                            own.request(1L);
                        } else {
                            own.cancel();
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
                    private Subscription own;

                    @Override
                    public void onSubscribe(Subscription s) {
                        own = s;
                        s.request(1L);
                        timerSubscription = s;
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (timerSubscription == own) {
                            cancelTimer();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (timerSubscription == own) {
                            cancelTimer();
                        }
                    }

                    @Override
                    public void onNext(Long value) {
                        scheduler.tick();
                        if (timerSubscription == own) {
                            own.request(1L);
                        } else {
                            own.cancel();
                        }
                    }
                });
    }
}
