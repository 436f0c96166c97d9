// Stand-in for the APM agent's activity start/stop monitor: the calls record nothing.
package cn.norvero.bdlsspace.bdls.analyst;

public class ApplicationStateMonitor {
    public static void activityStarted(String name) {
    }

    public static void activityStopped(String name) {
    }
}
