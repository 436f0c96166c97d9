// Stand-in for the JPush core service's clock: the report time is this device's time, in seconds.
package cn.jiguang.api;

public class JCoreInterface {
    public static long getReportTime() {
        return System.currentTimeMillis() / 1000;
    }
}
