// Stand-in for the APM agent's URL connection wrapper: hands the connection back unchanged.
package cn.norvero.bdlsspace.bdls.analyst;

import java.net.URLConnection;

public class Instrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
