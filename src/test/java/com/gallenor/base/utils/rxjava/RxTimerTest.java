package com.gallenor.base.utils.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RxTimerTest {

    /** Runs the main looper for about ms milliseconds of real time (RxJava ticks on its own threads). */
    private static void runMainLooper(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void timerTicksOnceOnTheMainThread() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        final Thread main = Thread.currentThread();
        RxTimer.startTimer(50, () -> {
            assertEquals(main, Thread.currentThread());
            ticks.incrementAndGet();
        });
        runMainLooper(400);
        assertEquals(1, ticks.get());
    }

    @Test
    public void intervalTicksUntilCancelled() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        RxTimer.startInterval(0, 30, ticks::incrementAndGet);
        runMainLooper(300);
        RxTimer.cancelTimer();
        int afterCancel = ticks.get();
        assertTrue(afterCancel >= 3);
        runMainLooper(200);
        assertEquals(afterCancel, ticks.get());
    }

    @Test
    public void anEarlierTimerOrIntervalLeavesTheLatestRunning() throws Exception {
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        RxTimer.startTimer(30, first::incrementAndGet);
        RxTimer.startTimer(150, second::incrementAndGet);
        runMainLooper(400);
        assertEquals(1, first.get());
        assertEquals(1, second.get());

        AtomicInteger old = new AtomicInteger();
        AtomicInteger latest = new AtomicInteger();
        RxTimer.startInterval(0, 5, old::incrementAndGet);
        runMainLooper(50);
        RxTimer.startInterval(0, 5, latest::incrementAndGet);
        runMainLooper(1200);
        int ticks = latest.get();
        runMainLooper(200);
        assertTrue(latest.get() > ticks);
        RxTimer.cancelTimer();
    }

    @Test
    public void rxJavaUtilsWorksInTheBackgroundAndAnswersOnTheMainThread() throws Exception {
        final Thread main = Thread.currentThread();
        final Thread[] worker = new Thread[1];
        final String[] result = new String[1];
        new RxJavaUtils<String>().execute(new RxScheduler<String>() {
            public String doInBackground() { worker[0] = Thread.currentThread(); return "rows"; }
            public void onResult(String r) { assertEquals(main, Thread.currentThread()); result[0] = r; }
        });
        runMainLooper(300);
        assertEquals("rows", result[0]);
        assertTrue(worker[0] != main);
    }
}
