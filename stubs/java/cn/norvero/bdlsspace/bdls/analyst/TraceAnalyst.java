// Stand-in for the APM agent's method tracer: the tracing calls record nothing.
package cn.norvero.bdlsspace.bdls.analyst;

import java.util.ArrayList;

public class TraceAnalyst {
    public static void startTracing(String name) {
    }

    public static void enterMethod(AnalystTraceUnit traceUnit, String name, ArrayList<String> annotations) {
    }

    public static void exitMethod() {
    }

    public static void unloadTraceContext(Object owner) {
    }
}
