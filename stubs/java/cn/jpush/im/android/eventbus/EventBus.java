// Stands in for the JMessage SDK (cn.jpush.im): the event bus that JMessageClient's receivers are registered on.
package cn.jpush.im.android.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Receivers are plain objects: an event goes to each of their public one-argument methods named
 * onEvent (called on the posting thread) or onEventMainThread (called on the main looper) whose
 * parameter type accepts it.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * Registering an already registered object is ignored here, whereas greenrobot's EventBus 2,
     * which this SDK's bus builds on, throws.
     */
    public synchronized void register(Object subscriber) {
        for (Object o : subscribers) {
            if (o == subscriber) return;
        }
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscribers.size() - 1; i >= 0; i--) {
            if (subscribers.get(i) == subscriber) subscribers.remove(i);
        }
    }

    public void post(final Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Object target : targets) {
            for (final Method m : target.getClass().getMethods()) {
                if (m.getParameterTypes().length != 1 || !m.getParameterTypes()[0].isInstance(event)) continue;
                // Only onEvent and onEventMainThread are matched: onEventBackgroundThread and
                // onEventAsync methods, which greenrobot's EventBus 2 also serves, get nothing
                // here.
                if ("onEvent".equals(m.getName()) || ("onEventMainThread".equals(m.getName()) && onMain)) {
                    invoke(target, m, event);
                } else if ("onEventMainThread".equals(m.getName())) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(target, m, event);
                        }
                    });
                }
            }
        }
    }

    private void invoke(Object target, Method m, Object event) {
        synchronized (this) {
            if (!subscribers.contains(target)) return;
        }
        try {
            m.setAccessible(true);
            m.invoke(target, event);
        } catch (InvocationTargetException e) {
            Log.e("EventBus", "Could not dispatch " + event.getClass().getName() + " to " + target.getClass().getName(), e.getCause());
        } catch (IllegalAccessException e) {
            Log.e("EventBus", "Could not dispatch " + event.getClass().getName() + " to " + target.getClass().getName(), e);
        }
    }
}
