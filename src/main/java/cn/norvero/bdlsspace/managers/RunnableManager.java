/*
 * Singleton that runs a Runnable once after a delay: a Timer waits, then posts it to a Handler.
 * Pending runnables are keyed by toString, so a second request with the same key is dropped until
 * the first has fired.
 */
package cn.norvero.bdlsspace.managers;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RunnableManager {

    public static final String TAG = RunnableManager.class.getSimpleName();
    /**
     * The no-argument Handler binds to the Looper of whichever thread first calls getInstance, and
     * that thread is where runnables run.
     */
    private Handler handler = new Handler();
    private Map<String, Runnable> runnableMaps = new HashMap<>();

    public static RunnableManager instance = null;

    public synchronized static RunnableManager getInstance() {
        if (instance == null) {
            instance = new RunnableManager();
        }

        return instance;
    }

    public synchronized void postDelayed(final Runnable runnable, long waitTime) {

        if(runnable == null) {
            return;
        }

        if(!runnableMaps.containsKey(runnable.toString())) {
            runnableMaps.put(runnable.toString(), runnable);
            final Timer timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. Removing the key afterwards allows the same
                    // runnable to be scheduled again, and cancel ends this one-shot timer's
                    // thread.
                    handler.post(runnable);
                    synchronized (RunnableManager.this) {
                        runnableMaps.remove(runnable.toString());
                    }
                    timer.cancel();
                }
            }, waitTime);
        }
    }
}
