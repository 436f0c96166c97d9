// Stand-in for the APM agent's trace unit handed to instrumented tasks; this agent records nothing.
package cn.norvero.bdlsspace.bdls.analyst;

public class AnalystTraceUnit {
}
