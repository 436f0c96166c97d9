// Stand-in for the APM agent's fragment session tracker: the calls record nothing.
package cn.norvero.bdlsspace.bdls.analyst;

public class FragmentSession {
    public static void fragmentSessionStarted(String name) {
    }

    public static void fragmentSessionStopped(String name, boolean visible) {
    }
}
