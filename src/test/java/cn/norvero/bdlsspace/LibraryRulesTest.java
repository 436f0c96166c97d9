/*
 * Pins down how the profile parser, JIDObject and RequestFactory behave, since the job tests
 * depend on it. Profile parsing is checked against partial and null input, and JIDObject equality
 * through a HashSet. The request path is checked through a callback that records every answer as
 * one string, first against the local server and then with the network switched off.
 */
package cn.norvero.bdlsspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.VolleyError;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.UserProfileParser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the library and the request layer that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    /** A profile that carries only some fields parses, with the rest empty and no throw. */
    @Test
    public void profileWithMissingFieldsParses() throws Exception {
        // Only id and name are given, yet the hobbies list must come back empty rather than null,
        // with no exception.
        UserProfileModel profile = UserProfileParser.parseProfile(RuntimeEnvironment.getApplication(),
                new JSONObject("{\"id\": 7, \"name\": \"Ann\"}"));
        assertEquals("Ann", profile.getName());
        assertTrue(profile.getHobbiesList().isEmpty());
        // Null input yields null rather than an exception.
        assertNull(UserProfileParser.parseProfile(RuntimeEnvironment.getApplication(), null));
    }

    /** Two objects for the same person, from two of their devices, are one person in a set. */
    @Test
    public void samePersonIsOneInASet() {
        Set<JIDObject> people = new HashSet<>();
        people.add(new JIDObject("u3@127.0.0.1/phone", null, null));
        people.add(new JIDObject("u3@127.0.0.1/tablet", null, null));
        assertEquals(1, people.size());
    }

    /** Without a network nothing is sent and the caller hears so; a refused call reports its status. */
    @Test
    public void requestErrorsReachTheCaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback record into a variable the test reads;
        // each callback writes the tag followed by what happened.
        final String[] heard = new String[1];
        NetworkResponseInterface callback = new NetworkResponseInterface() {
            public void onError(String tag, Object object, int status, VolleyError error) {
                heard[0] = tag + " " + status;
            }
            public void onSuccess(String tag, Object object, String response) {
            }
            public void onSuccess(String tag, Object object, JSONObject response) {
                heard[0] = tag + " ok";
            }
            public void onSuccess(String tag, Object object, JSONArray response) {
            }
            public void onNetworkUnAvailable(String tag, Object object, boolean available) {
                heard[0] = tag + " offline";
            }
        };
        AppHost.server.port();
        String url = ServerRequest.getClientUserProfileUriBuilder().toString();

        RequestFactory.makeObjectRequest(app, 0, url, null, callback, "profile", null);
        // The answer arrives asynchronously, so the test polls until some callback has written.
        AppHost.waitFor(() -> heard[0] != null);
        // The request carries no login, so the server refuses it with 401 and onError passes that
        // status on.
        assertEquals("profile 401", heard[0]);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app must treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // There is no wait here: the offline path returns null and calls onNetworkUnAvailable
        // before makeObjectRequest returns.
        assertNull(RequestFactory.makeObjectRequest(app, 0, url, null, callback, "again", null));
        assertEquals("again offline", heard[0]);
    }
}
