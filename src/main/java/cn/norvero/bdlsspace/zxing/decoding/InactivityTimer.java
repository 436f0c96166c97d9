/*
 * Holds at most one pending finish task on a single daemon scheduler thread. onActivity cancels
 * the pending task and schedules a new one, so only the latest call counts. The task hops to the
 * UI thread to finish the activity. After shutdown, the executor is stopped and onActivity no
 * longer schedules anything.
 */
package cn.norvero.bdlsspace.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner's activity after five minutes without a scan, so the camera does not run on
 * unattended. Each scan (onActivity) starts the five minutes again.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 = 300 seconds.
     */
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "qr-inactivity");
            // As a daemon thread, a pending timeout does not keep the process's JVM alive on its
            // own.
            thread.setDaemon(true);
            return thread;
        }
    });
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        // Cancelling first keeps at most one timeout pending.
        cancel();
        // After shutdown the executor would reject new tasks, so scheduling is skipped instead.
        if (!executor.isShutdown()) {
            inactivityFuture = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An activity that is already finishing is left alone, so finish is
                            // not requested twice.
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    });
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public void shutdown() {
        cancel();
        // shutdownNow also interrupts a task that is already running; from here on, onActivity is
        // a no-op.
        executor.shutdownNow();
    }

    private void cancel() {
        if (inactivityFuture != null) {
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }
}
