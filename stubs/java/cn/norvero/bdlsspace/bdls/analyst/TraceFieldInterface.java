// Stand-in for the APM agent's interface through which a trace unit is handed to an instrumented
// object. Some implementers (ForgetV3Activity, MainMineFragment's WeChatLoginTask) define no setter, so
// the method has an empty default; this agent hands out no trace units anyway.
package cn.norvero.bdlsspace.bdls.analyst;

public interface TraceFieldInterface {
    default void _nbs_setTrace(AnalystTraceUnit traceUnit) {
    }
}
