/*
 * Checks under Robolectric that the running application is the instance SandboxApp.getInstance()
 * returns, and that the REST and static page URLs are built from the configured server.
 */
package cn.norvero.bdlsspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.caltevan.akario.model.InstanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithTheServerSettings() {
        SandboxApp app = (SandboxApp) RuntimeEnvironment.getApplication();
        assertSame(app, SandboxApp.getInstance());
        // The bdls.server system property wins; without it the instance_server string resource
        // gives the server.
        String server = System.getProperty("bdls.server", app.getString(R.string.instance_server));
        assertEquals(server + "/api", InstanceModel.getRESTApiUrl());
        assertEquals(server + "/m/beans", HtmlStaticUrls.WHATH_IS_CHIDOU);
    }
}
