// Stand-in for the APM agent's marker annotation put on instrumented classes; it carries no data.
package cn.norvero.bdlsspace.bdls.analyst;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AnalystInstrumented {
}
