// Stands in for the JMessage SDK (cn.jpush.im): the result callback of client calls.
package cn.jpush.im.api;

/** Result of a client call: responseCode 0 is success, anything else a failure described by responseMessage. */
public abstract class BasicCallback {
    private final boolean runInUIThread;

    public BasicCallback() {
        this(true);
    }

    /** @param runInUIThread false lets the result arrive on a worker thread instead of the main looper. */
    public BasicCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public boolean isRunInUIThread() {
        return runInUIThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
